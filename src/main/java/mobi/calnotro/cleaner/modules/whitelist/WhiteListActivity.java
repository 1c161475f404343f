/*
 * Shows the launchable apps, minus this app's own entries, in a grid where the user picks apps to
 * keep, and saves the picks to the "white_list" preferences when the confirm button is clicked.
 * Each onResume starts a background load. queryLaunchableApps reads the launcher activities, the
 * task drops this package's entries and sorts by label, and showApps marks apps whose flattened
 * component name is already stored and moves them to the top. The WhiteListAdapter built there
 * holds the live selection, and onClick reads it back as two sets. The load task and the
 * IconLoader are released in onDestroy.
 */
package mobi.calnotro.cleaner.modules.whitelist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.ads.mediation.AppContext;
import com.ads.mediation.AppInfo;
import com.ads.mediation.AsyncTaskBase;
import com.ads.mediation.BaseActivity;
import com.ads.mediation.IconLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.calnotro.space.boost.cleaner.R;

public class WhiteListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private Toolbar toolbar;
    private GridView gridView;
    private ProgressBar progressBar;
    private IconLoader iconLoader;
    /**
     * Reassigned on every resume; kept so onDestroy can cancel a load that is still running.
     */
    private AsyncTaskBase loadTask;
    private ImageView confirmButton;
    private ImageView secondaryButton;
    /**
     * Rebuilt by showApps to hold the stored picks first and then the rest of the list; it becomes
     * the adapter's data only when at least one stored pick matched.
     */
    private List<AppInfo> selectedApps = new ArrayList<>();
    /**
     * Assigned only in showApps; onClick relies on that having run.
     */
    private WhiteListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b7);
        initToolbar();
        initViews();
        // Obtained before onResume starts the first load, which hands it to every AppInfo;
        // released in onDestroy.
        iconLoader = IconLoader.getInstance();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.il);
        toolbar.setTitle(getString(R.string.kc));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WhiteListActivity.this.finish();
            }
        });
    }

    private void initViews() {
        gridView = findViewById(R.id.hz);
        progressBar = findViewById(R.id.pb);
        confirmButton = findViewById(R.id.k2);
        secondaryButton = findViewById(R.id.jy);
        confirmButton.setOnClickListener(this);
        // onTouch returns false, so the press effect does not consume the event and the click
        // still reaches onClick.
        confirmButton.setOnTouchListener(this);
    }

    /**
     * Runs on every resume, so coming back to this screen drops any unsaved toggles and restores
     * the stored picks.
     */
    private void loadApps() {
        loadTask = new AsyncTaskBase() {
            @Override
            protected void onPostExecute(Object result) {
                showApps((List<AppInfo>) result);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return queryApps((String[]) params);
            }

            @Override
            protected void onPreExecute() {
                // The grid and both buttons stay hidden behind the progress bar until showApps has
                // built the adapter.
                gridView.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            // Own-package entries are collected first and removed afterwards, because removing
            // from appInfoList inside its own for-each loop would throw
            // ConcurrentModificationException.
            protected List<AppInfo> queryApps(String[] params) {
                List<AppInfo> appInfoList = queryLaunchableApps();
                List<AppInfo> appInfos = new ArrayList<>();
                for (AppInfo appInfo : appInfoList) {
                    if (appInfo.componentName.getPackageName().equals(AppContext.getContext().getPackageName())) {
                        appInfos.add(appInfo);
                    }
                }
                appInfoList.removeAll(appInfos);
                sortByLabel(appInfoList);
                return appInfoList;
            }

            // Example: stored set {A's key} and result [A, B, C] in label order. A is flagged and
            // goes to selectedApps, B and C are unflagged, result shrinks to [B, C], and the
            // adapter gets [A, B, C].
            protected void showApps(List<AppInfo> result) {
                selectedApps.clear();
                SharedPreferences preferences = getSharedPreferences("white_list", Context.MODE_PRIVATE);
                Set<String> componentNames = preferences.getStringSet("selected_app_componentName_set", new HashSet<String>());
                HashSet<String> componentNameSet = new HashSet<>();
                // The set from getStringSet is copied because the adapter adds and removes keys in
                // the set it is given, and the instance returned by SharedPreferences must not be
                // modified.
                componentNameSet.addAll(componentNames);
                if (componentNameSet.size() != 0) {
                    for (AppInfo appInfo : result) {
                        if (componentNameSet.contains(appInfo.componentName.flattenToString())) {
                            // The adapter treats a cell as checked if either this flag is true or
                            // the key is in the set, so stored apps are checked from the start.
                            appInfo.selected = true;
                            selectedApps.add(appInfo);
                            sortByLabel(selectedApps);
                        } else {
                            appInfo.selected = false;
                            componentNameSet.remove(appInfo.componentName.flattenToString());
                        }
                    }
                    if (selectedApps != null && selectedApps.size() > 0) {
                        // removeAll before addAll keeps each app once: selected apps come first in
                        // label order, and the others follow in their existing label order.
                        result.removeAll(selectedApps);
                        selectedApps.addAll(result);
                        // Stored keys of apps that are no longer listed stay in componentNameSet,
                        // but the adapter's getters only report keys of listed apps, so confirming
                        // drops them.
                        adapter = new WhiteListAdapter(WhiteListActivity.this, selectedApps, componentNameSet);
                    } else {
                        adapter = new WhiteListAdapter(WhiteListActivity.this, result, componentNameSet);
                    }
                } else {
                    // Nothing was stored yet, so the adapter starts with an empty key set of its
                    // own.
                    adapter = new WhiteListAdapter(WhiteListActivity.this, result, new HashSet<String>());
                }
                gridView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                secondaryButton.setVisibility(View.VISIBLE);
            }
        }.execute(new String[0]);
    }

    /**
     * Returns one entry per activity answering ACTION_MAIN with CATEGORY_LAUNCHER, so an app with
     * two launcher activities appears twice, each with its own component name.
     */
    private List<AppInfo> queryLaunchableApps() {
        PackageManager pm = AppContext.getContext().getPackageManager();
        Intent filter = new Intent(Intent.ACTION_MAIN, null);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = AppContext.getContext().getPackageManager().queryIntentActivities(filter, 0);
        List<AppInfo> apps = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo resolveInfo = list.get(i);
            apps.add(new AppInfo(pm, resolveInfo, iconLoader, null));
        }
        return apps;
    }

    /**
     * Sorts in place by each label's own compareTo order.
     */
    private void sortByLabel(List<AppInfo> apps) {
        Collections.sort(apps, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareLabels((AppInfo) o1, (AppInfo) o2);
            }

            public int compareLabels(AppInfo app1, AppInfo app2) {
                return app1.label.compareTo(app2.label);
            }
        });
    }

    /**
     * The list is loaded here rather than in onCreate, so it is rebuilt each time the activity
     * returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadApps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadTask is still null if the activity is destroyed before its first resume.
        if (loadTask != null) {
            loadTask.cancel();
        }
        iconLoader.release();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.k2) {
            // Two sets are saved from the same selection. The flattened component names are what
            // showApps reads back to restore checks. The package names go under
            // "selected_app_name_set", which this class never reads.
            Set<String> componentNames = adapter.getSelectedComponentNames();
            Set<String> packageNames = adapter.getSelectedPackageNames();
            SharedPreferences sharedPreferences = getSharedPreferences("white_list", Context.MODE_PRIVATE);
            // Each remove and put uses its own editor and apply call, applied in call order, so
            // the stored value ends up as the new set.
            sharedPreferences.edit().remove("selected_app_componentName_set").apply();
            sharedPreferences.edit().putStringSet("selected_app_componentName_set", componentNames).apply();
            sharedPreferences.edit().remove("selected_app_name_set").apply();
            sharedPreferences.edit().putStringSet("selected_app_name_set", packageNames).apply();
            finish();
        }
    }

    /**
     * Shrinks the confirm button to 80% while it is pressed and restores full size on release or
     * cancel; other actions such as ACTION_MOVE leave the scale unchanged.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.k2) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    confirmButton.setScaleX(0.8f);
                    confirmButton.setScaleY(0.8f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    confirmButton.setScaleX(1.0f);
                    confirmButton.setScaleY(1.0f);
                    break;
            }
        }
        return false;
    }
}
