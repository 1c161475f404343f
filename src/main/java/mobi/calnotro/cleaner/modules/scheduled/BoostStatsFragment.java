/*
 * Stats tab that reads two saved counters when its view is created and shows the boost count and
 * the average boost percent. refreshStats is public, so a caller can update the numbers later, but
 * only after onViewCreated has bound the views.
 */
package mobi.calnotro.cleaner.modules.scheduled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.mediation.BaseFragment;
import com.ads.mediation.Logger;
import com.ads.mediation.Prefs;

import mobi.calnotro.space.boost.cleaner.R;

public class BoostStatsFragment extends BaseFragment {
    public static BoostStatsFragment newInstance() {
        return new BoostStatsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cj, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        refreshStats();
    }

    private void bindViews(View view) {
        countView = view.findViewById(R.id.w6);
        averageView = view.findViewById(R.id.d1);
    }

    /**
     * Rereads both counters from Prefs on every call and overwrites the two text views.
     */
    public void refreshStats() {
        int allBoostPercent = Prefs.get("scheduled_boost_percent", 0);
        mBoostTimes = Prefs.get("scheduled_boost_times", 0);
        if (mBoostTimes != 0) {
            // Integer division drops the remainder. Example: 250 total percent over 3 boosts shows
            // 83. With zero boosts this step is skipped, which avoids a division by zero, and the
            // average keeps its earlier value, which starts at 0.
            mAverage = allBoostPercent / mBoostTimes;
        }
        Logger.debug("RVT_ allBoostPercent =" + allBoostPercent + " mBoostTimes=" + mBoostTimes);
        countView.setText(String.valueOf(mBoostTimes));
        averageView.setText(getString(R.string.dp, mAverage));
    }


    private int mBoostTimes = 0;
    private int mAverage = 0;
    private TextView countView;
    private TextView averageView;
}
