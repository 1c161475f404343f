/*
 * Displays one promotional card from a FloatingBallCard model and, when tapped, passes the tap to
 * the model and then shrinks itself away. The constructor inflates the layout into this
 * FrameLayout before bindViews looks up the child views, so setModel is only usable after
 * construction.
 */
package mobi.calnotro.cleaner.modules.result.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ads.mediation.FloatingBallCard;

import mobi.calnotro.space.boost.cleaner.R;

public class AllInOneCardView extends FrameLayout {
  private TextView titleView, actionView, subtitleView;
  private ImageView iconView;

  public AllInOneCardView(Context context) {
    this(context, null);
  }

  public AllInOneCardView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AllInOneCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    inflate(getContext(), R.layout.eb, this);
    bindViews();
  }

  private void bindViews() {
    iconView = findViewById(R.id.w9);
    titleView = findViewById(R.id.wa);
    subtitleView = findViewById(R.id.g1);
    actionView = findViewById(R.id.ey);
  }

  /**
   * Fills the icon, its background color, the title and the description from the card's resource
   * ids. Each call replaces the click listener, so only the most recently set card receives the
   * tap.
   */
  public void setModel(FloatingBallCard card) {
    iconView.setImageResource(card.getDrawableRes());
    iconView.setBackgroundColor(ContextCompat.getColor(getContext(), card.getColorRes()));
    titleView.setText(card.getTitleRes());
    subtitleView.setText(card.getDescRes());
    actionView.setText(R.string.l6);

    setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        card.onClick();

        // Collapse the card to zero height
        ValueAnimator heightAnim = ValueAnimator.ofInt(AllInOneCardView.this.getHeight(), 0);
        // Each frame writes the animated value into the layout params and reapplies them, which
        // forces a relayout. From a 300 px height the card steps down to 0 over 500 ms, and
        // nothing here restores its height afterward.
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override public void onAnimationUpdate(ValueAnimator animation) {
            int animHeight = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = animHeight;
            setLayoutParams(lp);
          }
        });
        heightAnim.setDuration(500).start();
      }
    });
  }
}
