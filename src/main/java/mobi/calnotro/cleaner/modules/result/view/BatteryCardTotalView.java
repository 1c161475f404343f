/*
 * Wraps a single text view, inflated from its own layout, which setData fills with the given app's
 * package name. The text view is bound in the constructor, so setData works at any time after
 * construction.
 */
package mobi.calnotro.cleaner.modules.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ads.mediation.AppPackage;

import mobi.calnotro.space.boost.cleaner.R;

public class BatteryCardTotalView extends FrameLayout {
    private TextView totalText;

    public BatteryCardTotalView(Context context) {
        this(context, null);
    }

    public BatteryCardTotalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryCardTotalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bindViews();
    }

    public void setData(AppPackage app) {
        totalText.setText(app.getPackageName());
    }

    private void bindViews() {
        inflate(getContext(), R.layout.du, this);
        totalText = findViewById(R.id.a0o);
    }
}
