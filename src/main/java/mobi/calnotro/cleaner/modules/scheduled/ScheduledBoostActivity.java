/*
 * Hosts the two scheduled-boost tabs, periodic settings and stats, in a ViewPager with tab titles.
 * It also controls a full-screen view that appears while the periodic tab's list is in delete
 * mode. The periodic tab posts a ScheduleChangeEvent through EventBus, and the activity shows or
 * hides the view from the event's flag. Tapping the view calls exitDeleteMode on the kept fragment
 * and hides the view. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package mobi.calnotro.cleaner.modules.scheduled;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ads.mediation.BaseActivity;

import mobi.calnotro.space.boost.cleaner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScheduledBoostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ax);
        bindViews();
        setupToolbar();
        // The instance is kept so the exit view can call exitDeleteMode on it. The stats tab gets
        // a new fragment on each getItem call. After a recreation the pager restores the saved
        // fragment without calling getItem, so instantiateItem keeps that one instead.
        boostFragment = PeriodicBoostFragment.newInstance();
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // The count must match the cases in getItem. getItem returns null for any other
                // position.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return getString(R.string.dl);
                    case 1:
                        return getString(R.string.dj);
                }
                // Positions other than 0 and 1 fall back to the base class title.
                return super.getPageTitle(position);
            }

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return boostFragment;
                    case 1:
                        return BoostStatsFragment.newInstance();
                }
                return null;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The base call returns either the restored fragment or the one from getItem.
                // Keeping that result makes boostFragment point at the fragment actually on
                // screen.
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    boostFragment = (PeriodicBoostFragment) item;
                }
                return item;
            }
        });

        tabLayout.setupWithViewPager(viewPager);
        // The overlay starts hidden and appears only after an enabling ScheduleChangeEvent.
        emptyView.setVisibility(View.GONE);
        // Registration must come before the fragment can post an event, or the overlay would miss
        // it. It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boostFragment.exitDeleteMode();
                emptyView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Runs on the main thread because it changes view visibility. The event may be posted from any
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDone(ScheduleChangeEvent event) {
        if (event.isEnabled()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    private void bindViews() {
        toolbar = findViewById(R.id.il);
        tabLayout = findViewById(R.id.vb);
        viewPager = findViewById(R.id.a1l);
        emptyView = findViewById(R.id.yr);
    }

    private Toolbar toolbar;

    private TabLayout tabLayout;

    private PeriodicBoostFragment boostFragment;

    private ViewPager viewPager;

    private TextView emptyView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
