/*
 * Update prompt dialog filled from the remote update config, with bundled strings as fallback
 * text. Its update button opens the update page, logs a click and cancels the dialog, while the
 * optional cancel button only cancels it. In onCreate the window loses its title bar and its theme
 * background, and outside taps never close the dialog in either mode.
 */
package com.ads.mediation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.util.AppInitializer;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * Update prompt. When forced is true, the cancel button is hidden and keys are consumed, so only
 * the update button closes it.
 */
public class UpdateDialog extends Dialog {
    private boolean forced;

    public UpdateDialog(Context context, boolean force) {
        super(context, R.style.nq);
        this.forced = force;
        // The log marks construction, which happens before show and onCreate.
        Logger.log("UpdateDialog", "UpdateDialog show");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fully transparent background replaces the theme's window background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // requestFeature must run before setContentView, because the platform refuses window
        // features once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.c4);

        TextView tvTitle = findViewById(R.id.x7);
        TextView tvDesc = findViewById(R.id.x4);
        Button btnUpdate = findViewById(R.id.dh);
        Button btnCancel = findViewById(R.id.dg);
        ImageView imgIcon = findViewById(R.id.ie);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateManager.getInstance().openUpdatePage(getContext());
                AppUtils.logEvent("Click_Launcher");
                // cancel, unlike dismiss, also notifies any OnCancelListener before closing.
                cancel();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        String iconUrl = ConfigFacade.getInstance().getUpdateConfig().getUpdateInfo().getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(getContext()).load(iconUrl).into(imgIcon);
        }
        tvTitle.setText(UpdateManager.getInstance().getUpdateTitle());
        // The dialog-type description for the current language is used, with a bundled default
        // string when it is empty.
        String description = ConfigFacade.getInstance().getUpdateConfig().getDialogType().getDescription(AppInitializer.getLanguage());
        if (TextUtils.isEmpty(description)) {
            description = getContext().getString(R.string.kx);
        }
        tvDesc.setText(description);
        btnUpdate.setText(UpdateManager.getInstance().getUpdateButton());

        if (forced) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }

        // This applies in both modes, so a non-forced dialog closes only through its buttons or a
        // key press.
        setCanceledOnTouchOutside(false);
        if (forced) {
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
        }
    }

    /**
     * Any key that reaches here dismisses the dialog. When forced is true, the key listener
     * consumes keys first, so this is not reached.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        dismiss();
        // The dialog is already dismissed before the default handling runs for the same key.
        return super.onKeyDown(keyCode, event);
    }
}
