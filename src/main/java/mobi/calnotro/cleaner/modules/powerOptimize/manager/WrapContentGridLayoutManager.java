/*
 * A plain GridLayoutManager with a span count; it adds no behaviour of its own to the base class.
 */
package mobi.calnotro.cleaner.modules.powerOptimize.manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid of the power-consuming apps.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
