/*
 * Shares one list with PhotoAdapter, and the checked flag on each MediaItem is the only selection
 * state. Adapter toggles, the select-all loop, the three scan methods and removeCheckedPhotos all
 * read or write that same flag. onCreate must run bindViews before loadPhotos and loadPhotos
 * before setListeners, because loadPhotos fills the grid and empty views and setListeners needs
 * the adapter. photoCount tracks how many photos remain and drives the switch to the empty view.
 */
package mobi.calnotro.cleaner.modules.photomanager.recyclephoto;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ads.mediation.BaseActivity;
import com.ads.mediation.MediaItem;
import com.ads.mediation.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.cleaner.modules.photomanager.PhotoRecycleManager;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * Screen listing recycled photos, where checked photos are deleted for good or restored. A photo
 * counts as checked when isChecked() is true, the flag the adapter toggles through setChecked().
 */
public class RecyclePhotoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout photoListLayout;
    private RelativeLayout emptyView;
    private Button cancelButton;
    private ImageView selectAllIcon;
    private Button deleteButton;
    private Button recoverButton;
    private GridView gridView;
    private PhotoRecycleManager photoRepository;
    private List<MediaItem> photos;
    private PhotoAdapter adapter;
    /**
     * Set from the adapter's count in loadPhotos and decremented once per removed photo. Reaching
     * 0 shows the empty view.
     */
    private int photoCount = 0;
    /**
     * Follows the select-all icon. It is flipped by a tap on the icon, and the check listener also
     * sets it when one toggle leaves every photo checked or none checked.
     */
    private boolean selectAllChecked = false;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw);

        setupToolbar();
        bindViews();
        loadPhotos();
        setListeners();

        AppUtils.logEvent("show_photo_trash");
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.il);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.mj));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void bindViews() {
        photoListLayout = findViewById(R.id.rb);
        emptyView = findViewById(R.id.ru);
        cancelButton = findViewById(R.id.dm);
        selectAllIcon = findViewById(R.id.k6);
        gridView = findViewById(R.id.qg);
        deleteButton = findViewById(R.id.dt);
        recoverButton = findViewById(R.id.e1);

        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value is applied to every photo whatever the current mix. With 2 of 5
                // checked and the flag false, a tap checks all 5.
                selectAllChecked = !selectAllChecked;

                setAllChecked(selectAllChecked);

                if (selectAllChecked) {
                    selectAllIcon.setImageResource(R.drawable.kv);
                    AppUtils.logEvent("choose_time_photo_trash");
                } else {
                    selectAllIcon.setImageResource(R.drawable.nl);
                    AppUtils.logEvent("cancel_choose_time_photo_trash");
                }
            }
        });
    }

    private void loadPhotos() {

        photoRepository = PhotoRecycleManager.getInstance(this);
        // This same list object goes to the adapter, so checks made in the grid are visible here
        // without copying.
        photos = photoRepository.listRecycled();

        adapter = new PhotoAdapter(this, photos);
        gridView.setAdapter(adapter);
        // Taken from the adapter, which reports 0 when the list is null.
        photoCount = adapter.getCount();

        // Only the empty case changes visibility here. A non-empty list keeps the layouts' initial
        // visibility.
        if (photoCount == 0) {
            emptyView.setVisibility(View.VISIBLE);
            photoListLayout.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        recoverButton.setOnClickListener(this);

        adapter.setOnPhotoCheckListener(new PhotoAdapter.PhotoCheckListener() {
            @Override
            public void onPhotoChecked(MediaItem item) {

                // Called after the toggle, so isChecked() already holds the new state: true means
                // the photo was just checked.
                if (item.isChecked()) {
                    AppUtils.logEvent("choose_photo_photo_trash");
                } else {
                    AppUtils.logEvent("cancel_choice_photo_trash");
                }

                if (allChecked()) {
                    selectAllIcon.setImageResource(R.drawable.kv);
                    selectAllChecked = true;
                } else if (noneChecked())  {
                    selectAllIcon.setImageResource(R.drawable.nl);
                    selectAllChecked = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dm: {
                finish();
            }
            break;

            // Recover and delete run the same check. With nothing checked they only show a toast;
            // otherwise the dialog opens in restore mode (false) or delete mode (true).
            case R.id.e1: {
                if (!hasCheckedPhoto()) {
                    Toast.makeText(this, getString(R.string.mg), Toast.LENGTH_SHORT).show();
                } else {
                    showConfirmDialog(false);

                    AppUtils.logEvent("click_recover_photo_trash");
                }
            }
            break;

            case R.id.dt: {
                if (!hasCheckedPhoto()) {
                    Toast.makeText(this, getString(R.string.mg), Toast.LENGTH_SHORT).show();
                } else {
                    showConfirmDialog(true);

                    AppUtils.logEvent("click_delete_photo_trash");
                }
            }
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setAllChecked(boolean checked) {
        // Writes the flag on every item in the shared list without calling the check listener,
        // then redraws so each cell's icon follows.
        for (MediaItem item : photos) {
            item.setChecked(checked);
        }
        adapter.notifyDataSetChanged();
    }

    public void showConfirmDialog(final boolean delete) {

        final Dialog dialog = new Dialog(this, R.style.eq);
        dialog.setContentView(R.layout.c_);
        final TextView dataText = dialog.findViewById(R.id.y8);
        Button cancel = dialog.findViewById(R.id.dn);
        Button confirm = dialog.findViewById(R.id.ds);

        // The count and total size of checked photos are taken when the dialog opens. Two checked
        // items of size 1000 and 2500 give count 2 and size 3500 before formatting.
        long size = 0;
        int count = 0;
        for (MediaItem item : photos) {
            if (item.isChecked()) {
                count++;
                size += item.getSize();
            }
        }
        String sizeString = SizeFormatter.formatSize(size);
        dataText.setText(getString(R.string.m7, count, sizeString));

        // Only the confirm button's background and label depend on the mode. The action it runs
        // comes from the delete flag captured by its listener.
        if (delete) {
            confirm.setBackgroundResource(R.drawable.dg);
            confirm.setText(getString(R.string.m3));
        } else {
            confirm.setBackgroundResource(R.drawable.df);
            confirm.setText(getString(R.string.me));
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (delete) {
                    AppUtils.logEvent("cancel_delete_photo_trash");
                } else {
                    AppUtils.logEvent("cancel_recover_photo_trash");
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Runs after dismiss, so the dialog is already closing while files are deleted or
                // restored.
                removeCheckedPhotos(delete, dataText);

                if (delete) {
                    AppUtils.logEvent("ensure_delete_photo_trash");
                } else {
                    AppUtils.logEvent("ensure_recover_photo_trash");
                }
            }
        });

        dialog.show();
    }

    private boolean hasCheckedPhoto() {
        // Stops at the first checked photo. An empty list returns false.
        for (MediaItem item : photos) {
            if (item.isChecked()) {
                return true;
            }
        }
        return false;
    }

    private boolean allChecked() {
        // An empty list returns true, as does noneChecked below.
        for (MediaItem item : photos) {
            if (!item.isChecked()) {
                return false;
            }
        }
        return true;
    }

    private boolean noneChecked() {
        for (MediaItem item : photos) {
            if (item.isChecked()) {
                return false;
            }
        }
        return true;
    }

    private void removeCheckedPhotos(boolean delete, TextView dataText) {
        // Checked items are collected first and removed after the loop, because removing from the
        // list inside a for-each loop fails with ConcurrentModificationException on standard list
        // types.
        List<MediaItem> removePhotos = new ArrayList<>();
        for (MediaItem item : photos) {
            if (item.isChecked()) {
                photoCount--;
                removePhotos.add(item);
                if (delete) {
                    // In delete mode each file is deleted by path as it is found. In restore mode
                    // the whole batch goes to restore once the loop ends.
                    photoRepository.deleteFile(item.getPath());
                }
            }
        }

        if (!delete) {
            photoRepository.restore(removePhotos);
        }

        // The matching items are removed from the shared list in place. Passing that same list to
        // setPhotos triggers the redraw.
        photos.removeAll(removePhotos);
        adapter.setPhotos(photos);

        if (photoCount == 0) {
            photoListLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            AppUtils.logEvent("no_photos_found_photo_trash");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        AppUtils.logEvent("back_from_photo_trash");
    }
}
