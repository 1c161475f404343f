/*
 * A static result-page card with no data of its own: it inflates a fixed layout and makes the
 * whole card clickable. A tap opens VIPActivity and then logs a click event.
 */
package mobi.calnotro.cleaner.modules.result.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import mobi.calnotro.cleaner.modules.iab.VIPActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class VIPCardView extends FrameLayout implements View.OnClickListener {

    public VIPCardView(Context context) {
        this(context, null);
    }

    public VIPCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VIPCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.ey, this);

        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // The activity is started from the view's own context, so it opens on top of whichever
        // screen hosts the card.
        getContext().startActivity(new Intent(getContext(), VIPActivity.class));
        AppUtils.logEvent("Click_VIPCard_ResultPage");
    }
}
