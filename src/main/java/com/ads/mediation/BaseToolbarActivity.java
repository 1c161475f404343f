/*
 * Base activity that places a subclass's content under a shared toolbar. onCreate inflates the
 * frame layout, asks the subclass for its content view, adds it to the container and runs the
 * onContentViewReady hook. It then styles the toolbar and only afterwards hands it to
 * setupToolbar, so subclass setup can override the default title colour and navigation icon. Both
 * the toolbar and the content container finally get a layout direction that matches the app's RTL
 * setting.
 */
package com.ads.mediation;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import mobi.calnotro.cleaner.util.AppInitializer;
import mobi.calnotro.space.boost.cleaner.R;

public abstract class BaseToolbarActivity extends BaseActivity {
    private Toolbar toolbar;
    private RelativeLayout contentContainer;
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a6);
        toolbar = findViewById(R.id.we);
        FrameLayout container = findViewById(R.id.mb);
        contentContainer = findViewById(R.id.md);
        // The returned view must have no parent yet, because addView rejects a view that is
        // already attached elsewhere.
        contentView = createContentView(LayoutInflater.from(this), container, savedInstanceState);
        container.addView(contentView);
        onContentViewReady(contentView, savedInstanceState);
        toolbar.setTitleTextColor(getResources().getColor(R.color.gi));
        toolbar.setNavigationIcon(R.drawable.i2);
        setupToolbar(toolbar);

        applyRtlLayout(toolbar);
        applyRtlLayout(contentContainer);
    }

    protected void applyRtlLayout(View rootView) {
        // setLayoutDirection exists only from API 17, so older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (AppInitializer.isRtl(this)) {
                rootView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The navigation icon set above arrives as the home item and acts like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract void setupToolbar(Toolbar toolbar);

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

    protected void onContentViewReady(View contentView, Bundle bundle) {
    }
}
