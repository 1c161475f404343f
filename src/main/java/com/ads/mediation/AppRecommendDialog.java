/*
 * Dialog that promotes an app update using a remotely configured icon, title, description, cover
 * image and button text. The layout must be set in onCreate before populateViews looks up its
 * views. Text falls back to bundled strings when the config leaves it empty, and images load
 * asynchronously only when a URL is given. The download button opens the update page and logs a
 * click, and both it and the close icon dismiss the dialog.
 */
package com.ads.mediation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.util.AppInitializer;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.view.FitWidthImageView;
import mobi.calnotro.space.boost.cleaner.R;

public class AppRecommendDialog extends Dialog implements View.OnClickListener {

    public AppRecommendDialog(Context context) {
        super(context, R.style.nq);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd);
        populateViews();
    }

    private void populateViews() {
        ImageView iconImg = findViewById(R.id.ie);
        TextView titleTv = findViewById(R.id.wb);
        TextView descTv = findViewById(R.id.g2);
        Button downloadBtn = findViewById(R.id.fb);
        FitWidthImageView coverImg = findViewById(R.id.io);
        ImageView closeImg = findViewById(R.id.f6);

        String iconUrl = ConfigFacade.getInstance().getUpdateConfig().getUpdateInfo().getIconUrl();
        // With no icon URL, no request is made and the image view keeps whatever the layout sets.
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(getContext()).load(iconUrl).into(iconImg);
        }
        titleTv.setText(UpdateManager.getInstance().getUpdateTitle());
        // The description is picked for the current app language from the app-type config; an
        // empty result uses the bundled default string.
        String description = ConfigFacade.getInstance().getUpdateConfig().getAppType().getDescription(AppInitializer.getLanguage());
        if (TextUtils.isEmpty(description)) {
            description = getContext().getString(R.string.rj);
        }
        descTv.setText(description);
        downloadBtn.setText(UpdateManager.getInstance().getUpdateButton());

        String coverUrl = ConfigFacade.getInstance().getUpdateConfig().getAppType().getPicUrl();
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(getContext()).load(coverUrl).into(coverImg);
        }

        downloadBtn.setOnClickListener(this);
        closeImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fb:
                UpdateManager.getInstance().openUpdatePage(getContext());
                AppUtils.logEvent("Click_Mainpage");
                // falls through to dismiss
            case R.id.f6:
                dismiss();
                break;
        }
    }
}
