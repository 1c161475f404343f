/*
 * Measures itself to the width it is offered and a height taken from the drawable's intrinsic
 * aspect ratio, stretching the image with FIT_XY to fill exactly that box.
 */
package mobi.calnotro.cleaner.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Takes the width it is given and a height that keeps the picture's aspect ratio.
 */
public class FitWidthImageView extends ImageView {

    public FitWidthImageView(Context context) {
        super(context);
    }

    public FitWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no drawable, a drawable without a positive intrinsic size, or no width limit from
        // the parent, the normal ImageView measuring is used.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The height is rounded up. Width 1080 with a 400×300 drawable gives 1080 × 300 / 400 =
        // 810. The float cast avoids integer division.
        int height = (int) Math.ceil(width * (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        setScaleType(ScaleType.FIT_XY);
        setMeasuredDimension(width, height);
    }
}
