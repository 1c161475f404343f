/*
 * Builds the floating ball's panel in code as a full-width card centred in a frame, with the
 * used-memory percent and a boost button. The card is clickable, so taps on it stop there and
 * never reach the frame's listener; only a tap outside the card closes the panel and shows the
 * ball again. Boost reads the available memory before and after killing the other running
 * packages, then swaps this panel for the result view through FloatingBallManager, passing the
 * freed amount.
 */
package mobi.calnotro.cleaner.modules.floatingBall;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.mediation.AppContext;
import com.ads.mediation.AppListProvider;
import com.ads.mediation.DisplayUtils;
import com.ads.mediation.FloatingBallManager;

import mobi.calnotro.cleaner.util.SystemInfoUtils;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * The ball's panel: the memory use and a boost button. Boost stops the background apps and shows
 * the freed memory; a tap beside the card closes the panel and brings the ball back.
 */
public class FloatingBallActivityView extends FrameLayout {
    final Button boostButton;

    public FloatingBallActivityView(Context context) {
        super(context);
        int padding = DisplayUtils.dpToPx(context, 16);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setPadding(padding, padding, padding, padding);
        card.setBackgroundColor(getResources().getColor(R.color.ball_panel_bg));
        // Without this, taps on the card would fall through to the frame and close the panel.
        card.setClickable(true);
        TextView memoryText = new TextView(context);
        memoryText.setTextColor(Color.BLACK);
        // The percent is read once, when the view is built, and is not refreshed while the panel
        // is open.
        memoryText.setText(context.getString(R.string.ball_memory, FloatingBallView.usedMemoryPercent()));
        card.addView(memoryText);
        boostButton = new Button(context);
        boostButton.setText(R.string.ball_boost);
        card.addView(boostButton);
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        boostButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boost();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingBallManager.getInstance().removeActivityView();
                FloatingBallManager.getInstance().setWidgetVisible(true);
            }
        });
    }

    private void boost() {
        Context context = AppContext.getContext();
        long before = SystemInfoUtils.getAvailableMemory(context);
        for (String packageName : AppListProvider.getRunningPackages(context, true)) {
            // Skips this app's own package so the boost does not kill the process running it.
            if (!packageName.equals(context.getPackageName())) {
                AppListProvider.killProcess(packageName);
            }
        }
        // Clamped at zero: if the available memory drops from 900 to 850 in the meantime, the
        // result is 0, not -50.
        long freed = Math.max(0, SystemInfoUtils.getAvailableMemory(context) - before);
        // The panel is removed before the result view is added, so only one overlay is up.
        FloatingBallManager.getInstance().removeActivityView();
        FloatingBallManager.getInstance().addAdView(freed);
    }
}
