/*
 * A text view that always reports itself focused, so TextView behaviour tied to focus, such as
 * marquee scrolling when configured, runs without real focus.
 */
package com.calnotro.adlibrary.internal.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    //返回true,使textview具有获取焦点的能力
    @Override
    public boolean isFocused() {
        return true;
    }
}
