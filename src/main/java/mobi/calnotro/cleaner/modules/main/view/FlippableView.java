/*
 * Builds a feature tile as a vertical LinearLayout holding an icon and a caption, both created in
 * code. setType stores the feature and picks the tile's drawable and string. A tap asks
 * buildIntent for the target screen, spins the tile a full turn about its vertical axis in 400 ms,
 * and starts that screen only when the spin ends. The stored type is the tile's only state and is
 * read again at each tap, so taps do nothing until setType has run.
 */
package mobi.calnotro.cleaner.modules.main.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.mediation.CardType;
import com.ads.mediation.Prefs;

import mobi.appmanager.library.ui.main.AppManagerActivity;
import mobi.calnotro.cleaner.modules.cpuCooling.CpuCoolingActivity;
import mobi.calnotro.cleaner.modules.phoneBoost.BoosterPhoneActivity;
import mobi.calnotro.cleaner.modules.powerOptimize.activities.PowerOptimizationActivity;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * Home-screen tile for one feature (battery, app manager, phone boost or CPU): its icon and name.
 * A tap turns the tile over once and then opens the feature's screen.
 */
public class FlippableView extends LinearLayout implements View.OnClickListener {
    private final ImageView iconView;
    private final TextView titleView;
    private CardType type;

    public FlippableView(Context context) {
        this(context, null);
    }

    /**
     * The child views are built here rather than inflated, so attrs reach only the LinearLayout
     * itself. The tile listens to its own clicks, so callers need not set a listener.
     */
    public FlippableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        addView(iconView);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(titleView);
        setOnClickListener(this);
    }

    /**
     * A null type throws NullPointerException at the switch, because Java switches on an enum
     * through its ordinal. A type outside the four cases stores the type but keeps the previous
     * icon and caption.
     */
    public void setType(CardType type) {
        this.type = type;
        switch (type) {
            case BATTERY:
                show(R.drawable.mm, R.string.jb);
                break;
            case APP_MANAGER:
                show(R.drawable.mn, R.string.bd);
                break;
            case PHONE_BOOST:
                show(R.drawable.mv, R.string.lt);
                break;
            case CPU:
                show(R.drawable.mq, R.string.jf);
                break;
        }
    }

    private void show(int icon, int title) {
        iconView.setImageResource(icon);
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        final Intent intent = buildIntent();
        // With no type, or a type buildIntent does not handle, a tap does nothing: there is no
        // spin and no screen.
        if (intent == null) {
            return;
        }
        // Turning from 0 to 360 degrees leaves the tile facing front again, so the spin ends where
        // it started.
        ObjectAnimator flip = ObjectAnimator.ofFloat(this, "rotationY", 0f, 360f);
        flip.setDuration(400);
        flip.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The intent is built before the spin, so the app-manager timestamp is stored at
                // the tap, while the screen opens about 400 ms later.
                getContext().startActivity(intent);
            }
        });
        flip.start();
    }

    /** The screen of this tile's feature, with "source" = "Main"; null before setType. */
    Intent buildIntent() {
        if (type == null) {
            return null;
        }
        Intent intent;
        switch (type) {
            case BATTERY:
                intent = new Intent(getContext(), PowerOptimizationActivity.class);
                break;
            case APP_MANAGER:
                intent = new Intent(getContext(), AppManagerActivity.class);
                // The carousel offers the app manager again only some days after this.
                Prefs.putLong("am_last_use_time", System.currentTimeMillis());
                break;
            case PHONE_BOOST:
                intent = new Intent(getContext(), BoosterPhoneActivity.class);
                break;
            case CPU:
                intent = new Intent(getContext(), CpuCoolingActivity.class);
                // The CPU screen gets the stored CPU reading under "cpu_temp", or 35 when none is
                // stored.
                intent.putExtra("cpu_temp", Prefs.getInt("boost_info_cpu", 35));
                break;
            default:
                return null;
        }
        // putExtra returns the same intent, so every screen this method creates carries the extra.
        return intent.putExtra("source", "Main");
    }
}
