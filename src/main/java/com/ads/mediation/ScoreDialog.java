/*
 * Rating prompt driven by a chain of animations that share the static animStage counter. The
 * counter is common to all ScoreDialog instances, and each constructor resets it to 0. onCreate
 * builds the views and starts the intro: a fade-in, then star one flips, and its end starts the
 * slide. After that, both the slide's progress and each star's end can advance animStage to flip
 * stars two to five. When the slide ends, a looping glow starts. The rate button replays the intro
 * and acts once it reaches stage 5.
 */
package com.ads.mediation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.calnotro.cleaner.modules.feedback.FeedbackActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * Rating prompt. Five stars fill one after another while a marker slides along them. A five-star
 * tap sends the user to rating, and a lower tap opens feedback. Refuse and close record "not scored".
 */
public class ScoreDialog extends Dialog implements View.OnClickListener {
  // Index of the star whose fill animation runs next in the intro sequence.
  private static int animStage;
  private final String tag = "NewScoreDialog";
  private View refuseButton;
  private ImageView iconView;
  private TextView titleView;
  private ImageView star1;
  private ImageView star2;
  private ImageView star3;
  private ImageView star4;
  private ImageView star5;
  private ImageView glowView;
  private View rateButton;
  private ImageButton closeButton;
  private OnFinishListener finishListener;
  private View starsContainer;
  private int clickCount = 0;
  private int filledStarRes = 0;
  private int emptyStarRes = 0;
  private AnimatorSet glowAnimator;

  public ScoreDialog(Context context) {
    super(context);
    // animStage is static, so each new dialog restarts the sequence here; a stage left over from
    // an earlier dialog would otherwise skip or stall the intro.
    animStage = 0;
    // Only outside touches are blocked; the back key can still cancel, and cancelling that way
    // writes nothing to GuideScoreStore.
    setCanceledOnTouchOutside(false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.cc, null);
    // Color 0 is fully transparent, so only the inflated layout's own background shows.
    getWindow().getDecorView().setBackgroundColor(0);
    setContentView(dialogView);
    initViews(dialogView);
  }

  @Override
  public void show() {
    super.show();
  }

  /**
   * Binds the views and listeners, then starts the intro. The star resource ids are set after
   * animateStarsIn is called; only updateStars reads them, and it runs on a tap after this method
   * has returned.
   */
  private void initViews(View dialogView) {
    starsContainer = dialogView.findViewById(R.id.t7);
    glowView = dialogView.findViewById(R.id.i3);
    iconView = dialogView.findViewById(R.id.i4);
    titleView = dialogView.findViewById(R.id.ta);
    star1 = dialogView.findViewById(R.id.un);
    star2 = dialogView.findViewById(R.id.uo);
    star3 = dialogView.findViewById(R.id.uq);
    star4 = dialogView.findViewById(R.id.ur);
    star5 = dialogView.findViewById(R.id.us);
    star1.setOnClickListener(this);
    star2.setOnClickListener(this);
    star3.setOnClickListener(this);
    star4.setOnClickListener(this);
    star5.setOnClickListener(this);
    closeButton = dialogView.findViewById(R.id.t6);
    refuseButton = dialogView.findViewById(R.id.t_);
    rateButton = dialogView.findViewById(R.id.t9);
    refuseButton.setOnClickListener(this);
    rateButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);
    animateStarsIn();
    emptyStarRes = R.drawable.py;
    filledStarRes = R.drawable.px;
  }

  /**
   * Fills stars up to count, with star one always filled, then acts on the rating. Five opens the
   * store and leaves dismissal to onClick; one to four logs the four-star event, opens
   * FeedbackActivity and dismisses here. Both paths mark the user as scored. For example, count 3
   * fills stars one to three and opens feedback.
   */
  private void updateStars(int count) {
    star1.setImageResource(filledStarRes);
    star2.setImageResource(count >= 2 ? filledStarRes : emptyStarRes);
    star3.setImageResource(count >= 3 ? filledStarRes : emptyStarRes);
    star4.setImageResource(count >= 4 ? filledStarRes : emptyStarRes);
    star5.setImageResource(count >= 5 ? filledStarRes : emptyStarRes);
    if (count >= 5) {
      GuideScoreStore.setScored(getContext(), true);
      RatingHelper.openStore(getContext());
      AppUtils.logEvent("Click_GP_Fivestar");
    } else {
      AppUtils.logEvent("Click_GP_Fourstar");
      GuideScoreStore.setScored(getContext(), true);
      getContext().startActivity(new Intent(getContext(), FeedbackActivity.class));
      dismiss();
    }
  }

  @Override
  public void onClick(View view) {
    // The close button is tested first, and every other id goes through the switch; ids that match
    // no case do nothing.
    int id = view.getId();
    if (id != R.id.t6) {
      switch (id) {
        case R.id.t9:
          AppUtils.logEvent("Click_GP_Rate");
          // Resets the marker and stars to their start state and hides the glow (8 is View.GONE)
          // before replaying the intro. The new finish listener then rates once the replay reaches
          // stage 5.
          starsContainer.setTranslationX(0.0f);
          star1.setImageResource(R.drawable.py);
          star2.setImageResource(R.drawable.py);
          star3.setImageResource(R.drawable.py);
          star4.setImageResource(R.drawable.py);
          star5.setImageResource(R.drawable.py);
          glowView.setVisibility(8);
          animStage = 0;
          finishListener = new OnFinishListener() {
            @Override
            public void onFinish() {
              // Handler() binds to the looper of the thread running the animator callback, and the
              // 500 ms delay keeps the finished stars on screen before the store opens.
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  RatingHelper.openStore(getContext());
                  GuideScoreStore.setScored(getContext(), true);
                  dismiss();
                }
              }, 500L);
            }
          };
          animateStarsIn();
          break;
        case R.id.t_:
          AppUtils.logEvent("Click_GP_Refuse");
          GuideScoreStore.setScored(getContext(), false);
          dismiss();
          break;
        default:
          switch (id) {
            case R.id.un:
              updateStars(1);
              break;
            case R.id.uo:
              updateStars(2);
              break;
            case R.id.uq:
              updateStars(3);
              break;
            case R.id.ur:
              updateStars(4);
              break;
            case R.id.us:
              // updateStars does not dismiss for five, so this branch does; lower counts were
              // already dismissed inside updateStars.
              updateStars(5);
              dismiss();
              break;
          }
          break;
      }
    } else {
      GuideScoreStore.setScored(getContext(), false);
      dismiss();
    }
  }

  /**
   * Flips one star by shrinking it to zero scale and back over 240 ms, then advances the intro
   * from the end listener. On end, stage 0 starts the slide, stages 1 to 4 flip the next star, and
   * stage 5 fires finishListener. animStage then rises by one whatever the stage was. The slide
   * can advance the same counter, so the stage a star finds at its end may already be past its
   * own.
   */
  private void animateStar(final View originalStar) {
    ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(originalStar, "scaleX", new float[] {1.0f, 0.0f, 1.0f});
    ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(originalStar, "scaleY", new float[] {1.0f, 0.0f, 1.0f});
    scaleAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Switches to the filled image while the scale is under 0.4, near the smallest point, so
        // the change is hidden mid-flip; the call repeats on every frame that qualifies.
        float scaleValue = Math.abs(Float.parseFloat(valueAnimator.getAnimatedValue().toString()));
        Logger.log(new Object[] { "NewScoreDialog", "vaule :" + scaleValue });
        if (scaleValue < 0.4) {
          ((ImageView)originalStar).setImageResource(R.drawable.px);
        }
      }
    });
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.setDuration(240L);
    animatorSet.play(scaleAnimatorX).with(scaleAnimatorY);
    // Adding the listener after start() still catches the end, which comes 240 ms later, after
    // this method has returned.
    animatorSet.start();
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {}

      @Override
      public void onAnimationEnd(Animator animator) {
        if (animStage == 0) {
          slideStars();
        } else if (animStage == 1) {
          animateStar(star2);
        } else if (animStage == 2) {
          animateStar(star3);
        } else if (animStage == 3) {
          animateStar(star4);
        } else if (animStage == 4) {
          animateStar(star5);
        }
        // Every end raises animStage after this check, and the slide acts only on stages 1 to 4,
        // so at most one end sees stage 5 and onFinish runs at most once per run.
        if (animStage == 5 &&
            finishListener != null) {
          finishListener.onFinish();
        }
        animStage++;
      }

      @Override
      public void onAnimationCancel(Animator animator) {}

      @Override
      public void onAnimationRepeat(Animator animator) {}
    });
  }

  /**
   * Slides the star row toward star five over one second, flips stars two to five as it passes
   * quarter marks of the distance, and starts the glow when the slide ends.
   */
  private void slideStars() {
    // Slide distance from star one to star five, minus half a star width, plus 3 px. For example,
    // star1 at x=0 and star5 at x=200 with width 40 give 200−0−20+3 = 183, so starStep is 45.75. The
    // half width uses integer division.
    float distance = star5.getX() - star1.getX() - star1.getWidth() / 2 + 3.0F;
    ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(starsContainer, "translationX", new float[] {
          starsContainer.getTranslationX(), starsContainer.getTranslationX() + distance });
    // Linear over 1000 ms, so each starStep of travel takes a quarter of the time.
    slideAnimator.setDuration(1000L);
    slideAnimator.setInterpolator(new LinearInterpolator());
    slideAnimator.start();
    final float starStep = distance / 4.0F;
    slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // value is the absolute translationX, not the distance travelled, so the quarter marks
        // assume the slide starts at 0; the rate button resets the translation to 0 before
        // replaying.
        float value = (Float)valueAnimator.getAnimatedValue();
        Logger.log(new Object[] { "NewScoreDialog", "currentValue" + value });
        // Each mark also needs the matching stage, so a star already started from another star's
        // end is not started again here.
        if (value >= starStep) {
          if (animStage == 1) {
            animateStar(star2);
            animStage++;
          }
        }
        if (value >= starStep * 2.0F) {
          if (animStage == 2) {
            animateStar(star3);
            animStage++;
          }
        }
        if (value >= starStep * 3.0F) {
          if (animStage == 3) {
            animateStar(star4);
            animStage++;
          }
        }
        // Star five uses a mark 10 px short of the full distance: with a distance of 183 it fires
        // at 173 px, about 945 ms into the slide.
        if (value >= starStep * 4.0F - 10.0F &&
            animStage == 4) {
          animateStar(star5);
          animStage++;
        }
      }
    });
    slideAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {}

      @Override
      public void onAnimationEnd(Animator animator) {
        startGlowPulse();
      }

      @Override
      public void onAnimationCancel(Animator animator) {}

      @Override
      public void onAnimationRepeat(Animator animator) {}
    });
  }

  /**
   * Fades the marker in over 800 ms, then starts the chain with star one. The listener is
   * attached after the call, but the animation only begins on a later frame.
   */
  private void animateStarsIn() {
    Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.aa);
    fadeInAnimation.setInterpolator(new LinearInterpolator());
    fadeInAnimation.setDuration(800L);
    starsContainer.startAnimation(fadeInAnimation);
    fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {}

      @Override
      public void onAnimationEnd(Animation animation) {
        animateStar(star1);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {}
    });
  }

  /**
   * Pulses the glow with scale and alpha each going 1 to 0 to 1 over 800 ms after a 200 ms delay,
   * with a repeat count of -1 meaning endless. It therefore runs until cancelled, which
   * onDetachedFromWindow does.
   */
  private void startGlowPulse() {
    glowView.setVisibility(View.VISIBLE);
    // With an int argument this sets ImageView's image alpha on a 0 to 255 scale, so 125 is about
    // half; the alpha animator below drives the view's own alpha, and both apply.
    glowView.setAlpha(125);
    ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(glowView, "scaleX", new float[] {1.0f, 0.0f, 1.0f });
    scaleAnimatorX.setRepeatCount(-1);
    ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(glowView, "scaleY", new float[] {1.0f, 0.0f, 1.0f });
    scaleAnimatorY.setRepeatCount(-1);
    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(glowView, "alpha", new float[] {1.0f, 0.0f, 1.0f });
    alphaAnimator.setRepeatCount(-1);
    // A replay from the rate button starts a new glow; the one of the intro stops first.
    if (glowAnimator != null) {
      glowAnimator.cancel();
    }
    glowAnimator = new AnimatorSet();
    glowAnimator.play(scaleAnimatorX).with(scaleAnimatorY).with(alphaAnimator);
    glowAnimator.setDuration(800L);
    glowAnimator.setStartDelay(200L);
    glowAnimator.start();
  }

  /**
   * Dropping the finish listener means a star end that arrives after detachment no longer calls
   * onFinish; the endless glow is cancelled here as well.
   */
  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (finishListener != null) {
      finishListener = null;
    }
    if (glowAnimator != null) {
      glowAnimator.cancel();
      glowAnimator = null;
    }
  }

  /**
   * Called when a run of the star chain reaches stage 5; only the rate button sets one.
   */
  static interface OnFinishListener {
    void onFinish();
  }
}
