/*
 * Stage callbacks: onStageStart gets the loaded app list, onStageFinished follows cleaning.
 */
package mobi.calnotro.cleaner.modules.powerOptimize.fragment;

import com.ads.mediation.AppPowerInfo;

import java.util.List;

public interface PowerStageListener {

    void onStageFinished();

    void onStageStart(List<AppPowerInfo> list);

}
