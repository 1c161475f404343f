package com.ads.mediation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Common screen base: keeps the paused/background state, asks for the storage permission, runs the
 * start-up hook, and treats the toolbar's home button as leaving the screen.
 */
public class BaseActivity extends AppCompatActivity {
    private static final int REQUEST_STORAGE = 1001;
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected String tag = getClass().getSimpleName();
    protected boolean paused;
    private boolean inBackground;

    @Override
    protected void onStart() {
        super.onStart();
        inBackground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        inBackground = true;
    }

    /** True once the screen is no longer visible, until it is started again. */
    public boolean isInBackground() {
        return inBackground;
    }

    public boolean needsAgreement() {
        return false;
    }

    public void refreshContent() {
        onStartup();
    }

    protected void onStartup() {
    }

    /** Calls onPermissionGranted at once when storage access is already granted. */
    public void requestStoragePermission() {
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, REQUEST_STORAGE);
                return;
            }
        }
        onPermissionGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (grantResults.length > 0) {
            onPermissionGranted();
        }
    }

    protected void onPermissionGranted() {
    }

    @Override
    public void onBackPressed() {
        onExitRequested();
    }

    /** Back key; by default the screen closes. */
    protected void onExitRequested() {
        super.onBackPressed();
    }

    /** Toolbar home (up) button; by default the same as back. */
    protected void onLeaveRequested() {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onLeaveRequested();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
