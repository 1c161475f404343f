/*
 * Shows the photos a blur detector has flagged, grouped by date, and lets the user choose and
 * delete them. onCreate takes the shared detector from the scanner singleton, builds the list from
 * the detector's current photos, then subscribes so that photos found later are added and counted
 * while the scan runs. The scanned flag records that the final grouped view has been built,
 * whether the scan ended before this screen opened or afterwards, and it gates deletion. The
 * photos list and totalSize are shared by the detector listener, the adapter callbacks and the
 * delete flow. Each selection change ends by recomputing the delete button's total from the items'
 * checked flags.
 */
package mobi.calnotro.cleaner.modules.photomanager.blurryphoto;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ads.mediation.AppContext;
import com.ads.mediation.BaseActivity;
import com.ads.mediation.MediaItem;
import com.ads.mediation.Prefs;
import com.ads.mediation.SizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.calnotro.cleaner.junkclean.view.PinnedHeaderExpandableListView;
import mobi.calnotro.cleaner.modules.photomanager.DeletePhotoDialog;
import mobi.calnotro.cleaner.modules.photomanager.PhotoScanner;
import mobi.calnotro.cleaner.modules.photomanager.recyclephoto.PhotoDateUtils;
import mobi.calnotro.cleaner.modules.photomanager.recyclephoto.RecyclePhotoActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.FontUtil;
import mobi.calnotro.space.boost.cleaner.R;

public class BlurryPhotoActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView sizeText;
    private TextView unitText;
    private TextView countText;
    private TextView hintText;
    private Button backButton;
    private LinearLayout recycleLayout;
    private PinnedHeaderExpandableListView photoList;
    private RelativeLayout emptyLayout;
    private RelativeLayout noticeLayout;
    private TextView noticeText;

    /**
     * Set only in updateHeader, from the detector's photo count rather than from this list's size.
     */
    private int selectedCount;
    /**
     * Running sum of the sizes of all listed photos, chosen or not. It grows in onPhotoFound and
     * shrinks by the deleted size after a delete.
     */
    private long totalSize;
    private TextView deleteText;
    private BlurryPhotoAdapter adapter;
    /**
     * Rebuilt by regroupPhotos and handed to the adapter, which keeps its own copy of the outer
     * list.
     */
    private List<PhotoGroup> groups = new ArrayList<>();
    private List<MediaItem> photos = new ArrayList<>();
    private BlurryDetector repository;
    private BlurryDetector.BlurryListener listener;
    /**
     * Becomes true once the final view is built, either in setupList or in onScanCompleted, and
     * stays true.
     */
    private boolean scanned = false;
    /**
     * Set after a delete so that onBackPressed reports result 10002.
     */
    private boolean deleted = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);

        // Fetched first because setupList and registerListener both read it.
        repository = PhotoScanner.getInstance().getBlurryDetector();

        initToolbar();
        initViews();
        setupList();
        // Registered after the initial list is shown. onPhotoFound skips photos already in the
        // list, so a photo that was in the first snapshot and is reported again is not counted
        // twice.
        registerListener();

        AppUtils.logEvent("show_resultpage_blurry_photo");
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.il);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.lw));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        sizeText = findViewById(R.id.qb);
        unitText = findViewById(R.id.qc);
        countText = findViewById(R.id.sz);
        hintText = findViewById(R.id.hp);

        recycleLayout = findViewById(R.id.ng);
        emptyLayout = findViewById(R.id.ru);
        noticeText = findViewById(R.id.a0d);
        noticeLayout = findViewById(R.id.s5);
        backButton = findViewById(R.id.dm);
        deleteText = findViewById(R.id.yl);
        photoList = findViewById(R.id.i8);

        sizeText.setTypeface(FontUtil.getPrimaryTypeface());
        countText.setTypeface(FontUtil.getSecondaryTypeface());
        unitText.setTypeface(FontUtil.getSecondaryTypeface());

        deleteText.setVisibility(View.GONE);
        recycleLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    private void setupList() {
        // Replaces the list with the detector's photos. The result may be null, and later code
        // checks for that.
        photos = repository.getPhotos();

        // The pinned header uses the same layout as the adapter's group rows, so
        // configurePinnedHeader can find the same child views in it.
        View headerView = getLayoutInflater().inflate(R.layout.d0, photoList, false);

        photoList.setHeaderView(headerView);
        adapter = new BlurryPhotoAdapter(this, photoList);
        photoList.setAdapter(adapter);
        photoList.setEnabled(true);

        adapter.setSelectionListener(new BlurryPhotoAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                updateTotalSize();
            }
        });

        adapter.setPhotoSelectListener(new BlurryPhotoAdapter.OnPhotoSelectedListener() {
            @Override
            public void onPhotoSelected(MediaItem photo) {
                // The adapter flips the item's flag before calling this, so isChecked() true here
                // means the photo was just chosen.
                if (photo.isChecked()) {
                    AppUtils.logEvent("choose_photo_blurry_photo");
                } else {
                    AppUtils.logEvent("cancel_choice_blurry_photo");
                }

                updateTotalSize();
            }
        });

        // Every photo starts chosen, and totalSize starts as the sum of all sizes. For example,
        // photos of 1, 2 and 3 MB give 6 MB.
        if (photos != null && photos.size() > 0) {
            selectAll();
            for (MediaItem photo : photos) {
                totalSize += photo.getSize();
            }
        }

        // If the scan has already ended, the final view is built now. Otherwise only the running
        // total is shown, and onScanCompleted builds the final view later.
        if (repository.isScanFinished()) {
            scanned = true;
            if (repository.getPhotoCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                updateHeader(null, true);
                regroupPhotos();
                updateTotalSize();
            }
        } else {
            updateHeader(null, false);
        }

        // The delete button appears only once the final view exists.
        if (scanned) {
            deleteText.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(this);
    }

    private void registerListener() {
        listener = new BlurryDetector.BlurryListener() {
            @Override
            public void onPhotoFound(MediaItem photo) {
                // The list can still be null here if the detector returned null in setupList.
                if (photos == null) {
                    photos = new ArrayList<>();
                }

                if (!photos.contains(photo)) {
                    totalSize += photo.getSize();
                    photos.add(photo);
                    updateHeader(photo, false);
                }
            }

            @Override
            public void onPhotoUpdated(MediaItem photo) {
                updateHeader(photo, false);
            }

            @Override
            public void onScanCompleted() {
                // Skipped if setupList already built the final view. selectAll runs first so that
                // photos found during the scan also start chosen.
                if (!scanned) {
                    selectAll();
                    scanned = true;
                    if (repository.getPhotoCount() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        deleteText.setVisibility(View.VISIBLE);
                        updateHeader(null, true);
                        regroupPhotos();
                        updateTotalSize();
                    }
                }
            }
        };
        repository.addListener(listener);
    }

    /**
     * With isDone and no photo, the header shows the final count from the detector. Otherwise it
     * shows the running size and, for a given photo, that photo's path as scan progress.
     */
    private void updateHeader(MediaItem photo, boolean isDone) {
        if (isDone && photo == null) {
            // The count comes from the detector, not from photos.size().
            selectedCount = repository.getPhotoCount();
            countText.setText(getString(R.string.mh, selectedCount));
            String[] text = SizeFormatter.splitSize(totalSize);
            sizeText.setText(text[0]);
            unitText.setText(text[1]);
            hintText.setText(R.string.mi);
        } else {
            String[] text = SizeFormatter.splitSize(totalSize);

            // While scanning, the count line shows the current photo's path instead of a count. A
            // null photo leaves the count line unchanged.
            if (photo != null) {
                countText.setText(AppContext.getContext().getString(R.string.oq, photo.getPath()));
            }
            sizeText.setText(text[0]);
            unitText.setText(text[1]);
            hintText.setText(R.string.mi);
        }


    }

    /**
     * Sums only the photos whose isChecked() is true, which is how this class reads "chosen", and
     * puts the total on the delete button. A null or empty list gives 0.
     */
    private void updateTotalSize() {
        long size = 0L;

        if (photos != null) {
            for (MediaItem photo : photos) {
                if (photo.isChecked()) {
                    size += photo.getSize();
                }
            }
        }
        // The formatted size is inserted into a string resource that is then parsed as HTML.
        deleteText.setText(Html.fromHtml(getString(R.string.m0, SizeFormatter.formatSize(size))));
    }

    /**
     * Marks every listed photo chosen. A null list does nothing.
     */
    private void selectAll() {
        if (photos != null) {
            for (MediaItem photo : photos) {
                photo.setChecked(true);
            }
        }
    }

    // Sorts photos newest first and groups consecutive photos sharing the same formatted date.
    private void regroupPhotos() {
        if (groups == null) {
            groups = new ArrayList<>();
        } else {
            groups.clear();
        }

        PhotoGroup group;
        if (photos != null && photos.size() > 0) {
            // Comparing p2 to p1 sorts by date taken, newest first. For example, dates 100, 300
            // and 200 become 300, 200 and 100.
            Collections.sort(photos, new Comparator() {
                public int compare(Object o1, Object o2) {
                    MediaItem p1 = (MediaItem) o1;
                    MediaItem p2 = (MediaItem) o2;
                    return compareByDate(p1, p2);
                }

                public int compareByDate(MediaItem p1, MediaItem p2) {
                    return ((Long) p2.getDateTaken()).compareTo(p1.getDateTaken());
                }
            });

            int size = photos.size();
            MediaItem headPhoto;
            String date;
            // i is the first photo of a run. The inner loop extends the run while the formatted
            // date matches, advancing i on each match. On the first mismatch it sets i to j - 1,
            // so the outer i++ lands on that photo. Example with dates A, A, B: i=0 starts the
            // run, j=1 matches and i becomes 1, j=2 mismatches and i stays 1, so the next pass
            // starts a new run at 2.
            for (int i = 0; i < size; i++) {
                headPhoto = photos.get(i);
                List<MediaItem> theSameDatePhotos = new ArrayList<>();
                date = PhotoDateUtils.formatDate(headPhoto.getDateTaken());
                // Every photo gets its formatted date as a label, both the run head here and each
                // later photo checked in the inner loop.
                headPhoto.setLabel(date);
                theSameDatePhotos.add(headPhoto);

                for (int j = i + 1; j < size; j++) {
                    MediaItem photo = photos.get(j);
                    String tmpTime = PhotoDateUtils.formatDate(photo.getDateTaken());
                    photo.setLabel(tmpTime);

                    // A null date never matches, so a photo whose date formats to null forms a
                    // group of its own.
                    if (date != null && date.equals(tmpTime)) {
                        theSameDatePhotos.add(photo);
                        i++;
                    } else {
                        i = j - 1;
                        break;
                    }
                }

                // Groups start flagged as chosen. The adapter recomputes the flag from the photos
                // with refreshSelected when it draws the group.
                group = new PhotoGroup(date, true, theSameDatePhotos);
                groups.add(group);
            }
        }

        // Called even when there are no groups, so the list empties once nothing remains.
        adapter.setGroups(groups);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dm:
                onBackPressed();
                break;

            case R.id.ng:
                startActivity(new Intent(this, RecyclePhotoActivity.class));
                AppUtils.logEvent("click_button_photo_trash");
                break;

            case R.id.yl:
                // Taps on delete do nothing until the final view exists.
                if (scanned) {
                    deleteSelected();
                    AppUtils.logEvent("click_delete_blurry_photo");
                }
                break;
        }
    }

    private void deleteSelected() {
        if (photos == null) {
            return;
        }

        // Final because the dialog callback captures it to remove exactly these photos from the
        // photo store.
        final List<MediaItem> selected = new ArrayList<>();

        for (MediaItem photo : photos) {
            if (photo.isChecked()) {
                selected.add(photo);
            }
        }

        // When nothing is chosen, a toast is shown and no dialog opens.
        if (selected.size() < 1) {
            Toast.makeText(this, getString(R.string.mg), Toast.LENGTH_SHORT).show();
            return;
        }

        DeletePhotoDialog dialog = new DeletePhotoDialog(this, R.style.eq, selected);
        dialog.setDeleteCallback(new DeletePhotoDialog.DeleteCallback() {
            @Override
            public void onDelete(long size, final boolean justRecycled) {
                // The stored total is reduced only when it would not go below zero. A stored 500
                // with 200 deleted becomes 300; a stored 100 with 200 deleted stays 100.
                long prevSize = Prefs.getLong("blurry_photo_size", 0L);
                if (prevSize >= size) {
                    Prefs.putLong("blurry_photo_size", prevSize - size);
                }

                AppUtils.logEvent("ensure_delete_blurry_photo");
                // The list is reloaded from the detector before regrouping, so the groups and
                // totals reflect what is left.
                photos = repository.getUpdatedPhotos();
                PhotoScanner.getInstance().getPhotoStore().removePhotos(selected);
                // The size reported by the dialog is subtracted from the running total shown in
                // the header.
                totalSize -= size;

                updateHeader(null, true);
                regroupPhotos();
                updateTotalSize();

                deleted = true;

                // When no photos remain, the empty view is shown. The notice with the freed size
                // appears only when justRecycled is false, and it is hidden again after 3000 ms.
                if (photos == null || photos.size() == 0) {
                    AppUtils.logEvent("no_photos_found_blurry_photo");
                    emptyLayout.setVisibility(View.VISIBLE);
                    noticeLayout.setVisibility(View.GONE);

                    if (!justRecycled) {
                        noticeLayout.setVisibility(View.VISIBLE);
                        noticeText.setText(Html.fromHtml(getString(R.string.m6, SizeFormatter.formatSize(size))));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                noticeLayout.setVisibility(View.GONE);
                            }
                        }, 3000L);
                    }
                }

            }

            @Override
            public void onCancel() {
                AppUtils.logEvent("cancel_delete_blurry_photo");
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Result 10002 tells the caller that something was deleted. The listener is removed here and
     * again in onDestroy, so the detector stops calling into this screen after it closes.
     */
    @Override
    public void onBackPressed() {
        if (deleted) {
            setResult(10002);
        }

        // Sets every photo in this screen's list back to chosen before leaving.
        selectAll();
        repository.removeListener(listener);
        super.onBackPressed();
        AppUtils.logEvent("back_result_page_from_blurry_photo");
    }

    @Override
    protected void onDestroy() {
        // Removed here as well in case the screen is destroyed without passing through
        // onBackPressed.
        repository.removeListener(listener);
        super.onDestroy();
    }
}
