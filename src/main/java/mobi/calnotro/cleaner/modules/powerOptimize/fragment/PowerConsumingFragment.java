/*
 * Loads the list of power-consuming apps, shows them one at a time in a grid, runs a PowerCleaner
 * over them, and reports both stages to every registered PowerStageListener. loadItems emits at
 * most 40 apps from an RxJava computation thread and adds each to the adapter on the main thread.
 * On completion, listeners get onStageStart with the shown list and startCleaning begins. The
 * cleaner's completion leads, one second later, to onCleanFinished and onStageFinished. The column
 * count is computed in onCreateView, before onViewCreated hands it to the adapter and layout
 * manager.
 */
package mobi.calnotro.cleaner.modules.powerOptimize.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.schedulers.Schedulers;
import com.ads.mediation.MediaGridAdapter;
import com.ads.mediation.AppPowerInfo;
import com.ads.mediation.PowerConsumingApps;
import com.ads.mediation.AppContext;
import com.ads.mediation.Logger;
import com.ads.mediation.BaseFragment;
import com.ads.mediation.DisplayUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.cleaner.modules.powerOptimize.manager.PowerCleaner;
import mobi.calnotro.cleaner.modules.powerOptimize.manager.WrapContentGridLayoutManager;
import mobi.calnotro.space.boost.cleaner.R;

public class PowerConsumingFragment extends BaseFragment implements MediaGridAdapter.OnItemClickListener {

    /**
     * Listeners are notified in insertion order; addListener keeps out nulls and duplicates, and
     * onDestroy empties the list.
     */
    List<PowerStageListener> listeners = new ArrayList<>();
    /**
     * First holds the full fetched list on the background thread, then only the emitted selection.
     * On error it holds the adapter's items; that value is what listeners receive.
     */
    private List<AppPowerInfo> items;
    private View emptyView;
    private Handler handler = new Handler(Looper.getMainLooper());
    private MediaGridAdapter adapter;
    /**
     * Replaced by computeLineCount in onCreateView; 4 is only the value before that runs.
     */
    int lineCount = 4;
    int lastPosition = 0;
    /**
     * Cell width in dp used to divide the screen width into columns.
     */
    int itemWidth = 60;

    public RecyclerView recyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ct, container, false);
        computeLineCount();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.sm);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        emptyView = view.findViewById(R.id.fc);
        adapter = new MediaGridAdapter(getContext());
        adapter.setOnItemClickListener(this);

        adapter.setSpanCount(lineCount);

        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(getContext(), lineCount));
        recyclerView.setAdapter(adapter);
    }

    public void loadItems() {
        // The slow fetch and the paced emission run off the main thread. observeOn moves every
        // Observer callback, and so every adapter change, onto the main thread.
        Observable.create(new ObservableOnSubscribe<AppPowerInfo>() {
            @Override
            public void subscribe(ObservableEmitter<AppPowerInfo> emitter) throws Exception {
                items = PowerConsumingApps.create().getPowerConsumingApps();

                // Capped at 40 apps; with 40 the emission takes at least 40 × 32 ms = 1.28 s.
                int count = Math.min(40, items.size());

                List<AppPowerInfo> selection = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    selection.add(items.get(i));
                    emitter.onNext(items.get(i));
                    // The pause spaces out the grid additions so the apps appear one by one.
                    Thread.sleep(32);
                }
                items = selection;
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onNext(Object t) {
                showItem((AppPowerInfo)t);
            }

            public void showItem(final AppPowerInfo appInfo) {

                adapter.addItem(appInfo);
            }

            @Override
            public void onError(Throwable e) {
                // Goes on with the apps shown so far, so the screen still reaches its result.
                items = adapter.getItems();
                onComplete();
            }

            @Override
            public void onComplete() {
                // Listeners get the list before cleaning starts; the scanning fragment uses it to
                // play its scan animation.
                for (PowerStageListener listener : listeners) {
                    listener.onStageStart(items);
                }
                startCleaning();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }


    public void startCleaning() {

        PowerCleaner cleaner = new PowerCleaner(AppContext.getContext());

        // The completion goes through the main-looper handler with a one-second delay, so
        // onCleanFinished and every listener's onStageFinished run on the main thread.
        cleaner.clean(adapter.getItems(), new PowerCleaner.Callback() {
            @Override
            public void onComplete() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onCleanFinished();
                    }
                }, 1000);
            }
        });
    }

    public void onCleanFinished() {

        Logger.log("消失完毕");

        for (PowerStageListener listener : listeners) {
            listener.onStageFinished();
        }
    }

    public void addListener(PowerStageListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(PowerStageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Clearing the list here means a cleaner callback that arrives after destruction notifies no
     * one.
     */
    @Override
    public void onDestroy() {
        listeners.clear();
        super.onDestroy();
    }


    /**
     * Number of grid columns that fit into the screen width, at least one.
     */
    public int computeLineCount() {

        //屏幕的宽度
        int screenWidth = DisplayUtils.pxToDp(AppContext.getContext(), DisplayUtils.getScreenSize().x);
        // Integer division: a 360 dp wide screen gives 360 / 60 = 6 columns, while a screen
        // narrower than 60 dp gives 0, which the check below handles.
        lineCount = screenWidth / itemWidth;
        if (lineCount == 0) {
            lineCount = 1;
        }

        Logger.log("一行linesCount==" + lineCount);
        return lineCount;
    }

}
