/*
 * A GridView that measures itself tall enough for all its rows instead of scrolling its own
 * content, so it can sit inside a scrolling parent and show every cell.
 */
package mobi.calnotro.cleaner.modules.photomanager.similarphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DuplicatePhotoGridView extends GridView {

    public DuplicatePhotoGridView(Context context) {
        this(context, null);
    }

    public DuplicatePhotoGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DuplicatePhotoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure at full content height so all rows show inside a scrolling parent
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size within the 30 bits a MeasureSpec holds for size,
        // since its top two bits carry the mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
