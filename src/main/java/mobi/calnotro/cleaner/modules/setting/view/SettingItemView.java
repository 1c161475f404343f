/*
 * A reusable settings row built on LinearLayout that inflates its own layout and keeps references
 * to a left icon, a title, a content text, a right image, an arrow and a clickable content area.
 * Setters fill or show those parts. Taps on the right image and on the content area both go to one
 * OnToggleListener, so the host gets the same callback whichever part was tapped. The setters that
 * fill the content text or the right image also set that view to VISIBLE, whatever visibility the
 * layout gave it.
 */
package mobi.calnotro.cleaner.modules.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.mediation.Logger;

import mobi.calnotro.space.boost.cleaner.R;

public class SettingItemView extends LinearLayout {
    private ImageView ivLeftIcon;
    private TextView txtMainTitle;
    private TextView txtContent;
    private ImageView ivRightImage;
    private ImageView ivRightArrow;
    private Context context;
    private RelativeLayout rlContent;
    private TextView txtRightIcon;
    /**
     * The single receiver for both click targets; while it is null, taps are ignored.
     */
    private OnToggleListener onToggleListener;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Inflating with this view as the root attaches the layout's children directly under it,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.dp, this);
        ivLeftIcon = findViewById(R.id.kt);
        txtMainTitle = findViewById(R.id.a0l);
        txtContent = findViewById(R.id.a0e);
        ivRightImage = findViewById(R.id.lr);
        ivRightArrow = findViewById(R.id.ky);
        rlContent = findViewById(R.id.rb);
        txtRightIcon = findViewById(R.id.xa);

        // The right image and the content area share the same callback, so the listener cannot
        // tell which one was tapped.
        ivRightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onToggleListener != null) {
                    onToggleListener.onToggle();
                }
            }
        });

        rlContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("SettingItemView rlContent");
                if (onToggleListener != null) {
                    onToggleListener.onToggle();
                }
            }
        });

    }

    public void setLeftIcon(int res) {
        ivLeftIcon.setImageResource(res);
    }

    public void setLeftIconVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the row also drops the space the icon took up.
        ivLeftIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMainTitle(int stringResId) {
        txtMainTitle.setText(stringResId);
    }

    public void setContent(String content) {
        txtContent.setText(content);
        // Forced visible so that text set here shows even if the layout started the view hidden;
        // the int overload below does the same.
        txtContent.setVisibility(VISIBLE);
    }

    public void setContent(int resId) {
        txtContent.setText(resId);
        txtContent.setVisibility(VISIBLE);
    }

    public void setToggleImage(int resId) {
        ivRightImage.setImageResource(resId);
        // Setting an image also reveals the right image view, which is the tap target wired in the
        // constructor.
        ivRightImage.setVisibility(VISIBLE);
    }

    /**
     * GONE collapses the arrow's space, so the other children shift over when it is hidden.
     */
    public void setIndicatorVisible(boolean visible) {
        if (visible) {
            ivRightArrow.setVisibility(VISIBLE);
        } else {
            ivRightArrow.setVisibility(GONE);
        }
    }

    /**
     * Hides the whole row with GONE, so it no longer takes space in its parent list.
     */
    public void setItemVisible(boolean visible) {
        if (visible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setOnToggleChangeListener(OnToggleListener onToggleListener) {
        this.onToggleListener = onToggleListener;
    }

    public interface OnToggleListener {
        void onToggle();
    }
}
