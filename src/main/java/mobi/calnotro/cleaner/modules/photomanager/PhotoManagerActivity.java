/*
 * Drives the photo scan from the screen. onCreate builds the toolbar, the blurry grid and the
 * group list, registers listeners on the scanner from getInstance, and starts both the scan
 * animation and the scan. Callbacks add blurry photos to the grid adapter and similar groups to
 * the local groups list, refreshing the blurry line and the grand total each time. A return from
 * the blurry screen with result 10002 reloads both lists from the scanner. onDestroy stops the
 * scan and clears both listeners so later callbacks no longer reach this screen.
 */
package mobi.calnotro.cleaner.modules.photomanager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ads.mediation.BaseActivity;
import com.ads.mediation.MediaGroup;
import com.ads.mediation.MediaItem;
import com.ads.mediation.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.cleaner.modules.photomanager.blurryphoto.BlurryDetector;
import mobi.calnotro.cleaner.modules.photomanager.blurryphoto.BlurryPhotoActivity;
import mobi.calnotro.cleaner.modules.photomanager.similarphoto.SimilarDetector;
import mobi.calnotro.cleaner.modules.photomanager.view.ScanPhotoAnimationView;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * Photo manager: runs the photo scan, shows the groups of similar photos and the blurry photos
 * with their sizes, and opens the blurry-photo screen.
 */
public class PhotoManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * onActivityResult matches this request code to recognise a return from the blurry screen.
     */
    static final int REQUEST_BLURRY = 1;

    private ScanPhotoAnimationView scanView;
    private TextView blurryText;
    private PhotoAdapter blurryAdapter;
    private GroupAdapter groupAdapter;
    /**
     * onActivityResult replaces this list rather than changing it. GroupAdapter reads the field on
     * every call, so it follows the replacement.
     */
    private List<MediaGroup> groups = new ArrayList<>();
    private PhotoScanner scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_manager);

        Toolbar toolbar = findViewById(R.id.il);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.photo_manager_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scanView = findViewById(R.id.photo_manager_scan);
        blurryText = findViewById(R.id.photo_manager_blurry_text);
        blurryAdapter = new PhotoAdapter(this);
        ((GridView) findViewById(R.id.photo_manager_blurry_grid)).setAdapter(blurryAdapter);
        findViewById(R.id.photo_manager_blurry).setOnClickListener(this);
        groupAdapter = new GroupAdapter();
        ((ListView) findViewById(R.id.photo_manager_groups)).setAdapter(groupAdapter);

        // The listeners are set before startScan, so results for the first photos are not missed.
        scanner = PhotoScanner.getInstance();
        scanner.setSimilarListener(new SimilarDetector.SimilarListener() {
            @Override
            public void onGroupFound(MediaGroup group) {
                groups.add(group);
                // The adapter is notified right after the add, so the list view never sees a count
                // out of step with groups.
                groupAdapter.notifyDataSetChanged();
                showTotal();
            }

            // Nothing is done here; the blurry scan's completion marks the scan view as done.
            @Override
            public void onScanCompleted() {
            }
        });
        scanner.setBlurryListener(new BlurryDetector.BlurryListener() {
            @Override
            public void onPhotoFound(MediaItem photo) {
                blurryAdapter.addPhoto(photo);
                showBlurry();
            }

            @Override
            public void onPhotoUpdated(MediaItem photo) {
                // This is progress only: the path of every measured photo is shown, whether blurry
                // or not.
                scanView.setSearchPath(photo.getPath());
            }

            @Override
            public void onScanCompleted() {
                scanView.setScanDone(true);
                scanView.stopScanAnimation();
                showBlurry();
            }
        });
        // The animation starts before the scan, so it is already running when the first progress
        // callback arrives.
        scanView.startScanAnimation();
        scanner.startScan();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_manager_blurry) {
            startActivityForResult(new Intent(this, BlurryPhotoActivity.class), REQUEST_BLURRY);
        }
    }

    /**
     * Result 10002: photos were deleted on the blurry screen, so the lists are read again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as going back without deleting, leaves both lists as they are.
        if (requestCode == REQUEST_BLURRY && resultCode == 10002) {
            blurryAdapter.clear();
            // The adapter is emptied first and then refilled from the detector's current list, so
            // deleted photos disappear.
            blurryAdapter.addPhotos(scanner.getBlurryDetector().getPhotos());
            groups = scanner.getPhotoStore().getGroups();
            // notifyDataSetChanged is enough here because GroupAdapter reads the groups field,
            // which now points at the new list.
            groupAdapter.notifyDataSetChanged();
            showBlurry();
        }
    }

    /**
     * The count and size come from the detector's list, not the adapter's, so the text matches
     * what the detector holds. For example, 3 photos of 2 MB each show 3 and 6 MB.
     */
    private void showBlurry() {
        List<MediaItem> photos = scanner.getBlurryDetector().getPhotos();
        long size = 0;
        for (MediaItem photo : photos) {
            size += photo.getSize();
        }
        blurryText.setText(getString(R.string.photo_manager_blurry, photos.size(), SizeFormatter.formatSize(size)));
        showTotal();
    }

    /**
     * The total is the blurry photo sizes plus each similar group's full size. For example, 5 MB
     * of blurry photos and one 8 MB group give 13 MB, which splitSize divides up for the top
     * display.
     */
    private void showTotal() {
        long size = 0;
        for (MediaItem photo : scanner.getBlurryDetector().getPhotos()) {
            size += photo.getSize();
        }
        for (MediaGroup group : groups) {
            size += group.computeTotalSize();
        }
        scanView.setTopUISize(SizeFormatter.splitSize(size));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The scan is stopped and the listeners are cleared before super.onDestroy, so callbacks
        // that come later find no listener on this finished screen.
        scanView.stopScanAnimation();
        scanner.stop();
        scanner.setSimilarListener(null);
        scanner.setBlurryListener(null);
        super.onDestroy();
    }

    /**
     * One row per group of similar photos: date, count and size over up to four thumbnails.
     */
    private class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // A recycled row is reused as it is; only a new row is inflated.
                view = LayoutInflater.from(PhotoManagerActivity.this).inflate(R.layout.photo_manager_group, parent, false);
            }
            MediaGroup group = groups.get(position);
            ((TextView) view.findViewById(R.id.photo_manager_group_title)).setText(getString(R.string.photo_manager_group,
                    group.getItems().size(), SizeFormatter.formatSize(group.computeTotalSize())));
            // Each bind builds a fresh PhotoAdapter from this group's items, so a recycled row
            // never shows thumbnails from the group it held before.
            PhotoAdapter adapter = new PhotoAdapter(PhotoManagerActivity.this);
            adapter.addPhotos(group.getItems());
            ((GridView) view.findViewById(R.id.photo_manager_group_grid)).setAdapter(adapter);
            return view;
        }
    }
}
