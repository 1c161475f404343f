/*
 * Builds a clickable result-page card from update settings: the constructor inflates the layout,
 * caches its child views, then fills them in one pass from UpdateManager and ConfigFacade. The
 * title and button text come straight from UpdateManager. The icon, description and picture come
 * from the update config. Once the constructor returns, the card never reads those settings again.
 */
package mobi.calnotro.cleaner.modules.result.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.mediation.UpdateManager;
import com.bumptech.glide.Glide;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.util.AppInitializer;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * Result-page card whose title, subtitle, icon, description and picture all come from remote
 * config. A click opens the update page through UpdateManager and logs a click event.
 */
public class UpdateCardView extends FrameLayout implements View.OnClickListener {

    private ImageView iconView;
    private ImageView pictureView;
    private TextView titleView;
    private TextView buttonView;
    private TextView descriptionView;

    public UpdateCardView(Context context) {
        this(context, null);
    }

    public UpdateCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every way of creating the card inflates and fills it
     * the same way.
     */
    public UpdateCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation must come first. bindViews looks the children up with findViewById, which
        // finds nothing before the layout is attached to this view.
        inflate(context, R.layout.ew, this);

        bindViews();

        setOnClickListener(this);

        titleView.setText(UpdateManager.getInstance().getUpdateTitle());
        buttonView.setText(UpdateManager.getInstance().getUpdateButton());

        String url = ConfigFacade.getInstance().getUpdateConfig().getUpdateInfo().getIconUrl();
        // An empty or null URL skips Glide entirely, so the ImageView keeps whatever the layout
        // gave it.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(iconView);
        }

        String description = ConfigFacade.getInstance().getUpdateConfig().getAppType().getDescription(AppInitializer.getLanguage());
        // When the config has no description for the current language, the card falls back to a
        // string resource, so the text view is never left blank.
        if (TextUtils.isEmpty(description)) {
            description = getContext().getString(R.string.fk);
        }
        descriptionView.setText(description);

        String picUrl = ConfigFacade.getInstance().getUpdateConfig().getAppType().getPicUrl();
        // The picture follows the same rule as the icon: it is loaded only when a URL is present.
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(getContext()).load(picUrl).into(pictureView);
        }
    }

    private void bindViews() {

        iconView = findViewById(R.id.c0);
        pictureView = findViewById(R.id.ip);

        titleView = findViewById(R.id.c3);
        buttonView = findViewById(R.id.gt);
        descriptionView = findViewById(R.id.c1);
    }


    /**
     * The whole card is the click target, because the constructor registered this listener on the
     * root view.
     */
    @Override
    public void onClick(View v) {
        UpdateManager.getInstance().openUpdatePage(getContext());
        AppUtils.logEvent("Click_Resultpage");
    }
}
