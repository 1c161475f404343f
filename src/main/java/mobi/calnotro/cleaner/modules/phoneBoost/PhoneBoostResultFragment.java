/*
 * Lists running apps from a scan and lets the user toggle which to clean. It returns control to
 * the host after the clean button is pressed. The host passes the list through setItems and the
 * callback through setCallback before the view is created. On first layout the list container
 * resizes to a fixed height, then rows are added one at a time. The fragment list and the adapter
 * list share the same item objects, so row toggles change what updateSummary and getItems see.
 * Pressing clean slides rows away, expands the container and fires the callback.
 */
package mobi.calnotro.cleaner.modules.phoneBoost;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.mediation.ListItemAnimator;
import com.ads.mediation.RunningAppItem;
import com.ads.mediation.AppContext;
import com.ads.mediation.BaseFragment;
import com.ads.mediation.SizeFormatter;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.FontUtil;
import mobi.calnotro.cleaner.util.SystemInfoUtils;
import mobi.calnotro.cleaner.view.ProportionTextView;
import mobi.calnotro.space.boost.cleaner.R;

public class PhoneBoostResultFragment extends BaseFragment {

    /**
     * Invoked 800 ms after the clean button is pressed.
     */
    private BoosterPhoneActivity.StepCallback callback;
    private RelativeLayout listContainer;
    private ProportionTextView memoryText;
    private TextView boostPercent;
    private TextView unitText;
    private TextView statusText;
    private TextView countText;
    private TextView cleanButton;
    private RecyclerView appList;
    private ItemAdapter adapter;
    /**
     * Starts empty and is replaced by setItems; the header total and getItems both read selection
     * from this list.
     */
    private List<RunningAppItem> items = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cq, container, false);
    }

    private void bindViews(View view) {
        listContainer = view.findViewById(R.id.wh);
        boostPercent = view.findViewById(R.id.qb);
        unitText = view.findViewById(R.id.qc);
        statusText = view.findViewById(R.id.hp);
        memoryText = view.findViewById(R.id.a1c);
        countText = view.findViewById(R.id.sk);
        appList = view.findViewById(R.id.c2);
        cleanButton = view.findViewById(R.id.cz);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        initViews();
        AppUtils.logEvent("Enter_PhoneBoost_Scan_ResultA");
    }

    public void setCallback(BoosterPhoneActivity.StepCallback callback) {
        this.callback = callback;
    }

    private void initViews() {

        if (getView() == null) return;

        boostPercent.setTypeface(FontUtil.getPrimaryTypeface());
        statusText.setTypeface(FontUtil.getSecondaryTypeface());
        countText.setTypeface(FontUtil.getSecondaryTypeface());

        // Reads the selection of the items present now, which is why setItems has to come before
        // onViewCreated.
        updateSummary();
        countText.setText(String.valueOf(items.size()));

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabled so a second tap cannot restart the exit animation or queue another
                // callback.
                cleanButton.setEnabled(false);

                LinearLayoutManager layoutManager = (LinearLayoutManager) appList.getLayoutManager();

                // Only rows on screen have views to animate; off-screen positions are skipped.
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();

                // Slide the visible rows out one after another
                for (int index = first; index <= last; index++) {
                    View v = layoutManager.findViewByPosition(index);
                    if (v != null) {
                        // Each row moves left by four widths while fading over 900 ms, with a
                        // start delay that grows by 100 ms per row; for visible rows 2 to 5 the
                        // delays are 0, 100, 200 and 300 ms.
                        ViewCompat.animate(v)
                                .translationX(-v.getWidth() * 4)
                                .alpha(0)
                                .setDuration(900)
                                .setStartDelay(100 * (index - first))
                                .start();
                    }
                }

                // Grows the container to the fragment's full height, starting at 400 ms and ending
                // at 800 ms, the same moment the callback below fires.
                ValueAnimator anim = ValueAnimator.ofInt(listContainer.getHeight(), getView().getHeight());
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (Integer) valueAnimator.getAnimatedValue();
                        // Height is changed through layout params each frame; setLayoutParams
                        // requests a new layout so the container actually resizes.
                        ViewGroup.LayoutParams layoutParams = listContainer.getLayoutParams();
                        layoutParams.height = value;
                        listContainer.setLayoutParams(layoutParams);
                        listContainer.invalidate();

                    }
                });
                anim.setDuration(400);
                anim.setStartDelay(400);
                anim.start();

                listContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStepFinished();
                    }
                }, 800);

                AppUtils.logEvent("Click_PhoneBoost_Scan_ResultA");
            }
        });

        // Used memory is total minus available, shown as "used/total".
        long total = SystemInfoUtils.getTotalMemory();
        long available = SystemInfoUtils.getAvailableMemory(AppContext.getContext());
        String memory = SizeFormatter.formatSize(total - available) + "/" + SizeFormatter.formatSize(total);
        memoryText.setText(memory);

        appList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The RecyclerView's own size does not depend on how many rows have been inserted, so
        // inserts need no relayout of the list itself.
        appList.setHasFixedSize(true);
        appList.setItemAnimator(new ListItemAnimator());

        // The adapter starts with no rows; they arrive only after the container animation below
        // ends.
        adapter = new ItemAdapter();
        appList.setAdapter(adapter);

        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The view may already be gone by the time this layout callback runs.
                if (getView() == null) return;

                getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The container animates over 600 ms from its laid-out height to this dimension.
                final int targetHeight = getResources().getDimensionPixelSize(R.dimen.d7);
                ValueAnimator anim = ValueAnimator.ofInt(listContainer.getHeight(), targetHeight);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = listContainer.getLayoutParams();
                        layoutParams.height = value;
                        listContainer.setLayoutParams(layoutParams);
                        listContainer.invalidate();
                    }
                });
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Add the items one by one so each row animates in
                        for (int i = 0; i < items.size(); i++) {
                            final RunningAppItem item = items.get(i);
                            appList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.addItem(item);
                                }
                            }, 100 * i);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
                anim.setDuration(600);
                anim.start();


            }
        });
    }

    public void setItems(List<RunningAppItem> items) {
        // Stores the caller's list itself, so later selection changes are visible through that
        // same reference.
        this.items = items;
    }

    private void updateSummary() {
        // Sums the sizes of the selected items only.
        long memory = 0;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) memory += items.get(i).getSize();
        }

        String[] summary = SizeFormatter.splitSize(memory);
        // A "0" number part, as with no selection, switches the header to the free-memory
        // percentage. For example, with 1.5 GB available of 4 GB, 1.5 * 100 / 4 = 37.5, and the
        // int cast gives "37%".
        if (summary[0].equals("0")) {
            long available = SystemInfoUtils.getAvailableMemory(AppContext.getContext());
            long total = SystemInfoUtils.getTotalMemory();
            boostPercent.setText((int) (available * 100f / total) + "%");
            unitText.setText("");
            statusText.setText(R.string.rk);
            cleanButton.setText(getString(R.string.dh));

        } else {
            // The button label gains the selected total, for example the base string followed by
            // the number and unit parts.
            cleanButton.setText(getString(R.string.dh) + " " + summary[0] + summary[1]);
            boostPercent.setText(summary[0]);
            unitText.setText(summary[1]);
            statusText.setText(R.string.im);
        }
    }

    public List<RunningAppItem> getItems() {
        return items;
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {
        /**
         * Fed only through addItem, so rows appear step by step while the fragment keeps the full
         * list.
         */
        private List<RunningAppItem> items = new ArrayList<>();

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bm, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {

            final RunningAppItem item = items.get(position);

            holder.icon.setImageBitmap(item.getIcon());
            holder.nameText.setText(item.getName());
            // The badge is hidden on every row.
            holder.badgeText.setVisibility(View.GONE);
            holder.sizeText.setText(SizeFormatter.formatSize(item.getSize()));
            holder.toggleIcon.setImageResource(item.isSelected() ? R.drawable.i6 : R.drawable.i7);

            holder.toggleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips selection on the shared item, redraws every row to update its toggle
                    // icon, then recomputes the header and button label.
                    item.setSelected(!item.isSelected());
                    notifyDataSetChanged();
                    updateSummary();
                }
            });

        }

        public void addItem(RunningAppItem item) {
            // The old size is the new row's index; notifying a single insertion lets the item
            // animator animate only that row.
            int size = items.size();
            items.add(item);
            notifyItemInserted(size);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Looks up each row's child views once, when the holder is created, so binding reuses them.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rowLayout;
        private ImageView icon;
        private ImageView toggleIcon;
        private TextView sizeText;

        public ItemHolder(View itemView) {
            super(itemView);

            bindViews(itemView);

        }

        private void bindViews(View view) {
            rowLayout = view.findViewById(R.id.mp);
            icon = view.findViewById(R.id.m0);
            toggleIcon = view.findViewById(R.id.u0);
            sizeText = view.findViewById(R.id.ha);
            detailLayout = view.findViewById(R.id.e6);
            nameText = view.findViewById(R.id.e7);
            badgeText = view.findViewById(R.id.bp);
        }

        private TextView nameText;
        private TextView badgeText;
        private LinearLayout detailLayout;
    }
}
