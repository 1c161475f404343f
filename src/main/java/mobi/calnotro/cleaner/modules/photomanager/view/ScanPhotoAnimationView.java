/*
 * A compound view that inflates a layout holding a size number with its unit, a search-path line,
 * a hint, a photo and a scan-line image, and it animates the scan line up and down over the photo.
 * While a scan runs, callers push the size through setTopUISize and the folder through
 * setSearchPath. startScanAnimation waits for the next layout pass so the photo's height is known,
 * then starts the line bouncing between the top and that height. setScanDone(true) lets the loop
 * end at its next turn, while stopScanAnimation cancels it at once and drops the animator.
 */
package mobi.calnotro.cleaner.modules.photomanager.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.mediation.AppContext;
import com.ads.mediation.SizeFormatter;

import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.FontUtil;
import mobi.calnotro.space.boost.cleaner.R;

public class ScanPhotoAnimationView extends LinearLayout {

    private TextView sizeText;
    private TextView unitText;
    private TextView searchPathText;
    private TextView hintText;
    private ImageView photoImage;
    private ImageView scanLineImage;
    private ValueAnimator animator;
    private int imageHeight;
    private Context context;

    /**
     * Holds only the number part of the last size passed to setTopUISize, not the unit.
     */
    private String topValue = "0";

    /**
     * Checked only when the animation repeats, so setting it takes effect at the next turn of the
     * sweep rather than immediately.
     */
    private boolean scanDone;


    public ScanPhotoAnimationView(Context context) {
        this(context, null);
    }

    public ScanPhotoAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so inflation and view lookup run once whichever
     * constructor the framework calls; the layout is inflated directly into this LinearLayout.
     */
    public ScanPhotoAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.eq, this);
        sizeText = findViewById(R.id.qb);
        unitText = findViewById(R.id.qc);
        searchPathText = findViewById(R.id.sz);
        hintText = findViewById(R.id.hp);
        photoImage = findViewById(R.id.l4);
        scanLineImage = findViewById(R.id.t2);

        sizeText.setTypeface(FontUtil.getNumberTypeface());
        searchPathText.setTypeface(FontUtil.getTextTypeface());
        unitText.setTypeface(FontUtil.getTextTypeface());

        // Shows a zero size in split number and unit form, so the text views are filled before the
        // first real update arrives.
        setTopUISize(SizeFormatter.splitSize(0L));
    }

    /**
     * Expects at least two elements: index 0 is the number for sizeText and index 1 the unit; a
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    public void setTopUISize(String[] value) {
        this.topValue = value[0];
        sizeText.setText(value[0]);
        unitText.setText(value[1]);
    }

    public void setSearchPath(String searchPath) {
        // The path is placed into a formatted string resource, which is fetched through the
        // application-wide context rather than this view's own context.
        searchPathText.setText(AppContext.getContext().getString(R.string.oq, searchPath));
    }

    /**
     * The animator is built inside a global layout listener because the photo reports a height of
     * zero until the view has been measured and laid out.
     */
    public void startScanAnimation() {
        AppUtils.logEvent("show_scanpage_photo_cleaner");
        getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the work runs only for the first layout pass; later layouts
                    // would otherwise build and start another animator.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // If the photo still has zero height here, the animator runs from 0 to 0 and
                    // the line never moves.
                    imageHeight = photoImage.getHeight();
                    scanLineImage.setAlpha(0.7f);

                    // Moves the scan line up and down over the photo until the scan is done
                    animator = ValueAnimator.ofInt(
                        0,
                        imageHeight
                    );
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (Integer) animation.getAnimatedValue();
                            // Translation offsets the line from its laid-out position, so 0 keeps
                            // it at rest and imageHeight moves it one full photo height lower.
                            scanLineImage.setTranslationY(value);
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            super.onAnimationRepeat(animation);
                            // In REVERSE mode a repeat fires at each end of a one-second sweep, so
                            // after setScanDone(true) the animation ends within about one second.
                            if (scanDone) {
                                animator.end();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                    // One second per sweep; with INFINITE repeats and REVERSE mode the line runs
                    // down for one second and back up for the next, until it is ended or
                    // cancelled.
                    animator.setDuration(1000);
                    animator.setRepeatCount(ValueAnimator.INFINITE);
                    animator.setRepeatMode(ValueAnimator.REVERSE);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.start();
                }
            });
    }

    public void setScanDone(boolean scanDone) {
        this.scanDone = scanDone;
    }

    /**
     * The null check makes this harmless before the layout listener has fired or on a second call,
     * and clearing the field lets a later startScanAnimation build a fresh animator.
     */
    public void stopScanAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
