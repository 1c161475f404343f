/*
 * Hosts the scanning and consuming child fragments and passes the final battery time to a
 * ResultListener. onCreateView looks up both children and registers the scanning child and this
 * fragment as stage listeners of the consuming child. onViewCreated then starts the consuming
 * child's loading and hands the BatteryInfo to the scanning child. When the consuming child
 * reports its stage finished, the result time is forwarded 800 ms later, and onDestroyView
 * unregisters both listeners.
 */
package mobi.calnotro.cleaner.modules.powerOptimize.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.ads.mediation.AppPowerInfo;
import com.ads.mediation.BatteryInfo;
import com.ads.mediation.Logger;
import com.ads.mediation.BaseFragment;

import java.util.List;

import mobi.calnotro.space.boost.cleaner.R;

public class PowerCheckFragment extends BaseFragment implements PowerStageListener {
    private PowerScanningFragment scanningFragment;
    private PowerConsumingFragment consumingFragment;
    /**
     * Source of the reported result time; when null, updateFragments starts nothing and no result
     * is ever reported.
     */
    private BatteryInfo checkResult;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onStageStart(List<AppPowerInfo> list) {
    }

    @Override
    public void onStageFinished() {
        // The pause comes before reporting; the report is skipped if there is no listener or the
        // fragment has been detached by the time it runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null && !isDetached()) {

                    if (checkResult != null) {

                        // Index 0 is passed as hours and index 1 as minutes, the order
                        // onCheckResult takes.
                        int hours = checkResult.getResultTime().get(0);
                        int minutes = checkResult.getResultTime().get(1);

                        resultListener.onCheckResult(hours, minutes);
                    }
                }
            }
        }, 800);
    }


    public interface ResultListener {
        void onCheckResult(int hours, int minutes);
    }

    private ResultListener resultListener;


    public static PowerCheckFragment newInstance(ResultListener listener, BatteryInfo batteryInfo) {
        PowerCheckFragment fragment = new PowerCheckFragment();
        fragment.resultListener = listener;
        fragment.checkResult = batteryInfo;
        fragment.setFragmentName("PowerCheckFragment");
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cs, container, false);
        // The children are looked up right after inflating, so they must already be in the child
        // FragmentManager under these ids, or the addListener calls below throw.
        findFragments();

        // Registration order is notification order: the scanning child hears each stage before
        // this fragment does.
        consumingFragment.addListener(scanningFragment);
        consumingFragment.addListener(this);
        Logger.logValues(new Object[]{"myfragment", "PowerCheckFragment onCreateView"});
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.logValues(new Object[]{"myfragment", "PowerCheckFragment onViewCreated"});
        updateFragments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.logValues(new Object[]{"myfragment", "PowerCheckFragment onDestroyView"});

        consumingFragment.removeListener(scanningFragment);
        consumingFragment.removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logValues(new Object[]{"myfragment", "PowerCheckFragment onDestroy"});
    }

    public void updateFragments() {
        // Without a BatteryInfo neither child is started, so no stage callbacks and no result
        // follow.
        if (checkResult != null) {
            consumingFragment.loadItems();
            scanningFragment.setCheckResult(checkResult);
        }
    }

    private void findFragments() {
        FragmentManager fm = getChildFragmentManager();
        scanningFragment = (PowerScanningFragment) fm.findFragmentById(R.id.hn);
        consumingFragment = (PowerConsumingFragment) fm.findFragmentById(R.id.ho);
    }
}
