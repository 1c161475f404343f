/*
 * Builds the boost-result overlay in code: a wrapped card in the centre of a frame, with a
 * freed-memory line and a tap-to-close line. The memory line starts empty, so setCleanText must be
 * called before it shows anything. A tap anywhere removes the overlay through FloatingBallManager
 * and shows the ball again.
 */
package mobi.calnotro.cleaner.modules.floatingBall;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.mediation.DisplayUtils;
import com.ads.mediation.FloatingBallManager;
import com.ads.mediation.SizeFormatter;

import mobi.calnotro.space.boost.cleaner.R;

/**
 * The boost result over the screen: the freed memory; a tap closes it and brings the ball back.
 */
public class FloatingBallAdView extends FrameLayout {
    final TextView cleanText;

    public FloatingBallAdView(Context context) {
        super(context);
        int padding = DisplayUtils.dpToPx(context, 16);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setPadding(padding, padding, padding, padding);
        card.setBackgroundColor(getResources().getColor(R.color.cr));
        cleanText = new TextView(context);
        cleanText.setTextColor(Color.WHITE);
        card.addView(cleanText);
        TextView closeText = new TextView(context);
        closeText.setTextColor(Color.WHITE);
        closeText.setText(R.string.ball_tap_close);
        card.addView(closeText);
        addView(card, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The card is not clickable, so taps on it also land here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingBallManager.getInstance().removeAdView();
                FloatingBallManager.getInstance().setWidgetVisible(true);
            }
        });
    }

    /**
     * Formats the amount with SizeFormatter and fills the ball_cleaned string with it.
     */
    public void setCleanText(long freedSize) {
        cleanText.setText(getContext().getString(R.string.ball_cleaned, SizeFormatter.formatSize(freedSize)));
    }
}
