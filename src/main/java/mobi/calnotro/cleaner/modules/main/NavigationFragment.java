/*
 * Side drawer shown on the main screen as three two-column grids of feature entries (main, tools,
 * bottom), each filled from a NavigationMenu built in onCreate. The host activity must implement
 * NavigationListener: the back button asks it to close, and a tapped entry hands it a
 * DrawerCloseCallback, so the target screen opens and its analytics event fires only inside
 * onDrawerClosed. Badges come from each item's flags; tapping the big-file or VIP entry clears its
 * in-memory flag and its pref, and notifyDataSetChanged redraws that grid without the badge.
 */
package mobi.calnotro.cleaner.modules.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.mediation.BaseFragment;
import com.ads.mediation.IabManager;
import com.ads.mediation.LikeHelper;
import com.ads.mediation.Prefs;
import com.ads.mediation.RatingHelper;

import java.util.ArrayList;
import java.util.List;

import mobi.appmanager.library.ui.main.AppManagerActivity;
import mobi.calnotro.cleaner.modules.cpuCooling.CpuCoolingActivity;
import mobi.calnotro.cleaner.modules.feedback.FeedbackActivity;
import mobi.calnotro.cleaner.modules.iab.VIPActivity;
import mobi.calnotro.cleaner.modules.iab.VIPResultActivity;
import mobi.calnotro.cleaner.modules.iab.util.Purchase;
import mobi.calnotro.cleaner.modules.netmaster.NetworkMasterActivity;
import mobi.calnotro.cleaner.modules.phoneBoost.BoosterPhoneActivity;
import mobi.calnotro.cleaner.modules.photomanager.PhotoManagerActivity;
import mobi.calnotro.cleaner.modules.powerBoost.PowerBoostActivity;
import mobi.calnotro.cleaner.modules.powerOptimize.activities.PowerOptimizationActivity;
import mobi.calnotro.cleaner.modules.scheduled.ScheduledBoostActivity;
import mobi.calnotro.cleaner.modules.setting.SettingActivity;
import mobi.calnotro.cleaner.modules.storage.StorageActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;
import mobi.supo.cleaner.bigfilemanager.ui.BigFileActivity;

public class NavigationFragment extends BaseFragment {

    private RecyclerView topGrid;
    private RecyclerView middleGrid;
    private RecyclerView bottomGrid;

    private ImageView backButton;

    private NavigationAdapter topAdapter;
    private NavigationAdapter middleAdapter;
    private NavigationAdapter bottomAdapter;

    /**
     * Built once per fragment, so visibility and badge states are read from Prefs and config when
     * the fragment is created, not on each resume.
     */
    private NavigationMenu menuProvider;

    private NavigationListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host activity does not implement
        // NavigationListener; a null activity yields a null listener, which the click handlers
        // check for.
        listener = (NavigationListener) getActivity();
        menuProvider = new NavigationMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cn, container, false);

        topGrid = root.findViewById(R.id.qv);
        middleGrid = root.findViewById(R.id.qu);
        bottomGrid = root.findViewById(R.id.qw);

        backButton = root.findViewById(R.id.ju);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        // Each grid needs its own layout manager, since a RecyclerView cannot share one. Each
        // adapter gets the already filtered list for its section, so hidden items take no cell.
        GridLayoutManager topLayout = new GridLayoutManager(getActivity(), 2);
        topGrid.setLayoutManager(topLayout);
        topAdapter = new NavigationAdapter(getActivity(),  menuProvider.getMainItems());
        topGrid.setAdapter(topAdapter);

        GridLayoutManager middleLayout = new GridLayoutManager(getActivity(), 2);
        middleGrid.setLayoutManager(middleLayout);
        middleAdapter = new NavigationAdapter(getActivity(),  menuProvider.getToolItems());
        middleGrid.setAdapter(middleAdapter);

        GridLayoutManager bottomLayout = new GridLayoutManager(getActivity(), 2);
        bottomGrid.setLayoutManager(bottomLayout);
        bottomAdapter = new NavigationAdapter(getActivity(),  menuProvider.getBottomItems());
        bottomGrid.setAdapter(bottomAdapter);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Declared with the raw Adapter type, so holders are cast to ItemHolder on bind; the cast
     * holds because every holder comes from createItemHolder. The list is the one NavigationMenu
     * returned, held by reference, so flag changes made on click show on the next bind.
     */
    private class NavigationAdapter extends RecyclerView.Adapter {

        private Context context;
        /**
         * The initializer is replaced by the constructor argument; a null list passed in would
         * fail in getItemCount.
         */
        private List<NavigationItem> items = new ArrayList<>();

        NavigationAdapter(Context context, List<NavigationItem> initItems) {
            this.items = initItems;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);
        }

        /**
         * Every position uses the same row layout; viewType is not consulted.
         */
        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.ei, parent, false);
            return new ItemHolder(view);
        }

        public void bindItem(ItemHolder holder, int position) {
            // An empty list has nothing to bind; with getItemCount at 0 RecyclerView does not call
            // this, so the guard only matters for direct calls.
            if(items.size() <= 0) {
                return;
            }

            NavigationItem item = items.get(position);
            holder.icon.setImageResource(item.iconRes);
            holder.title.setText(item.titleRes);


            // Holders are recycled across positions, so the badge starts hidden and only BIG_FILE,
            // SCHEDULED_BOOST and VIP turn it on.
            holder.badge.setVisibility(View.GONE);
            switch (item.type) {
                case BIG_FILE:
                    if(item.showBadge) {
                        holder.badge.setVisibility(View.VISIBLE);
                        holder.badge.setBackgroundResource(R.drawable.d8);
                        holder.badge.setText(R.string.kp);
                    } else {
                        holder.badge.setVisibility(View.GONE);
                    }
                    break;
                // Unlike BIG_FILE and VIP there is no else branch here; the reset above already
                // leaves the badge hidden when the flag is false.
                case SCHEDULED_BOOST:
                    if(item.showBoostBadge) {
                        holder.badge.setVisibility(View.VISIBLE);
                        holder.badge.setBackgroundResource(R.drawable.es);
                        holder.badge.setText(R.string.rp);
                    }
                    break;
                // For VIP users the title becomes "VIP " plus the same string; since the plain
                // title was set above, a recycled holder gets it back for non-VIP users.
                case FEEDBACK:
                    if(IabManager.getInstance().isVip()) {
                        holder.title.setText("VIP " + getContext().getResources().getString(item.titleRes));
                    }
                    break;
                case VIP:

                    if(item.showVipBadge) {
                        holder.badge.setVisibility(View.VISIBLE);
                        holder.badge.setBackgroundResource(R.drawable.d8);
                        holder.badge.setText(R.string.kq);
                    } else {
                        holder.badge.setVisibility(View.GONE);
                    }

                    // Monthly subscribers get a different icon; everyone else keeps the iconRes
                    // set above.
                    if (IabManager.getInstance().isMonthlyVip()) {
                        holder.icon.setImageResource(R.drawable.jk);
                    }

                    break;
            }


            // A new listener is set on every bind so the captured item always matches the row's
            // current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The action is deferred to the callback, so nothing opens until the
                        // listener calls onDrawerClosed.
                        listener.performAction(new MainActivity.DrawerCloseCallback() {
                            @Override
                            public void onDrawerClosed() {

                                // item is the list element captured at bind time. Types without a
                                // case here, such as CALL_BLOCK, go straight to the rebind below.
                                switch (item.type) {
                                    case JUNK_CLEANER:
                                        startActivity(new Intent().setClass(getActivity(), StorageActivity.class).putExtra("source", "Leftside"));
                                        AppUtils.logEvent("Click_CleanRubbish_Leftside");
                                        break;
                                    case APP_MANAGER:
                                        startActivity(new Intent().setClass(getActivity(), AppManagerActivity.class).putExtra("source", "Leftside"));
                                        AppUtils.logEvent("Click_AppManager_Leftside");
                                        // Stores the time of this tap under "am_last_use_time",
                                        // in milliseconds.
                                        Prefs.putLong("am_last_use_time", System.currentTimeMillis());
                                        break;
                                    case BIG_FILE:
                                        startActivity(new Intent().setClass(getActivity(), BigFileActivity.class).putExtra("source", "Leftside"));
                                        AppUtils.logEvent("Click_Leftside_BigFileClean");
                                        // Clears the pref, so a later NavigationMenu starts
                                        // without the badge, and the in-memory flag, so the rebind
                                        // below hides it now; getBigFilePopupState may set the
                                        // pref again on a later check.
                                        Prefs.putBoolean("is_trigger_big_file_red", false);
                                        item.showBadge = false;
                                        break;
                                    case PHOTO_CLEANER:
                                        startActivity(new Intent(getActivity(), PhotoManagerActivity.class).putExtra("source", "Leftside"));
                                        AppUtils.logEvent("Click_PhotoManager_Leftside");
                                        break;
                                    case SCHEDULED_BOOST:
                                        // Non-VIP users are sent to the purchase screen instead;
                                        // the event is logged either way.
                                        if(IabManager.getInstance().isVip()) {
                                            startActivity(new Intent().setClass(getActivity(), ScheduledBoostActivity.class).putExtra("source", "Leftside"));
                                        } else {
                                            startActivity(new Intent().setClass(getActivity(), VIPActivity.class).putExtra("source", "Leftside"));
                                        }
                                        AppUtils.logEvent("Click_ScheduledBoost_Leftside");
                                        break;
                                    case POWER_BOOST:
                                        startActivity(new Intent().setClass(getActivity(), PowerBoostActivity.class).putExtra("source", "Leftside"));
                                        AppUtils.logEvent("Click_PowerBoost_Leftside");
                                        break;
                                    case PHONE_BOOST:
                                        startActivity(new Intent().setClass(getActivity(), BoosterPhoneActivity.class).putExtra("source", "Leftside"));
                                        AppUtils.logEvent("Click_PhoneBoost_Leftside");
                                        break;
                                    case CPU_COOLER:
                                        startActivity(new Intent().setClass(getActivity(), CpuCoolingActivity.class).putExtra("source", "Leftside"));
                                        AppUtils.logEvent("Click_CPUCooler_Leftside");
                                        break;
                                    case BATTERY_SAVER:
                                        startActivity(new Intent().setClass(getActivity(), PowerOptimizationActivity.class).putExtra("source", "Leftside"));
                                        AppUtils.logEvent("Click_BatterySaver_Leftside");
                                        break;
                                    case NETWORK:
                                        startActivity(new Intent().setClass(getActivity(), NetworkMasterActivity.class).putExtra("source", "Leftside"));
                                        AppUtils.logEvent("Click_NetworkAnalysis_Leftside");
                                        break;
                                    case FEEDBACK:
                                        if(IabManager.getInstance().isVip()) {
                                            AppUtils.logEvent("Click_VIP_Feedback_Leftside");
                                        } else {
                                            AppUtils.logEvent("Click_Feedback_Leftside");
                                        }

                                        startActivity(new Intent().setClass(getActivity(), FeedbackActivity.class));
                                        break;
                                    case SETTING:
                                        AppUtils.logEvent("Click_Settings_Leftside");
                                        startActivity(new Intent().setClass(getActivity(), SettingActivity.class));
                                        break;
                                    case VIP:
                                        // An active purchase leads to the result screen, and a
                                        // missing or inactive one to the purchase screen.
                                        Purchase purchase = IabManager.getInstance().getVipPurchase();
                                        if(purchase != null && purchase.isActive()) {
                                            startActivity(new Intent().setClass(getActivity(), VIPResultActivity.class));
                                        } else {
                                            startActivity(new Intent().setClass(getActivity(), VIPActivity.class));
                                        }
                                        AppUtils.logEvent("Click_VIP_Leftside");
                                        // Writing false makes later NavigationMenu instances start
                                        // without the VIP badge, since they read this pref with a
                                        // default of true.
                                        Prefs.putBoolean("is_vip_show", false);
                                        item.showVipBadge = false;
                                        break;
                                    case LIKE:
                                        LikeHelper.open(getActivity());
                                        AppUtils.logEvent("Click_FaceBook_Like_Leftside");
                                        break;
                                    case UPDATE:
                                        RatingHelper.openStore(getActivity());
                                        AppUtils.logEvent("Click_Update_Leftside");
                                        break;
                                }

                                // Rebinds every row of this grid only, redrawing cleared badges;
                                // the other two grids are not refreshed.
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Looks up the three child views of the row layout once, so bindItem only sets values.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView badge;


        ItemHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.km);
            title = itemView.findViewById(R.id.a0l);
            badge = itemView.findViewById(R.id.yv);

        }
    }

    /**
     * Implemented by the host activity. performAction must call the callback for a tapped entry to
     * take effect; onClose serves the back button.
     */
    public interface NavigationListener {
        void performAction(MainActivity.DrawerCloseCallback callback);
        void onClose();
    }


}
