/*
 * Keeps the settings for the next dialog in one shared instance. show reads them into a freshly
 * inflated view, adds it to the window manager as an overlay and remembers it in windowView, which
 * isShowing reports. The settings stay after a successful show and are cleared only by dismiss or
 * a failed show, so a second show without setters repeats the same content. The button handlers
 * capture the listener and the cancelable flag when the view is built, because dismiss clears the
 * fields before the callbacks run.
 */
package com.ads.mediation;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.calnotro.space.boost.cleaner.R;

/**
 * The one overlay dialog that services and receivers show over other apps (needs the "draw over
 * other apps" permission). Setters describe the next show; a show while it is up replaces the
 * content. Confirm calls onConfirm and closes it; the close button (and an outside tap when
 * cancelable) calls onCancel and onClose. Every dismissal clears what was set.
 */
public class InstallDialog {

    public interface Listener {
        void onConfirm();

        /**
         * onCancel and onClose have empty defaults, so a listener only has to handle confirm; both
         * run only on close-button or outside-tap dismissals.
         */
        default void onCancel() {
        }

        default void onClose() {
        }
    }

    private static InstallDialog instance;

    private int titleRes;
    private CharSequence message;
    private Drawable iconDrawable;
    private int iconRes;
    private View customView;
    private int positiveRes;
    private boolean cancelable;
    private Listener listener;

    /**
     * Non-null exactly while a window is attached; removeWindow nulls it even when removal throws.
     */
    private View windowView;

    private InstallDialog() {
    }

    public static synchronized InstallDialog getInstance() {
        if (instance == null) {
            instance = new InstallDialog();
        }
        return instance;
    }

    public InstallDialog setTitle(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public InstallDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public InstallDialog setIcon(int iconRes) {
        this.iconRes = iconRes;
        this.iconDrawable = null;
        return this;
    }

    public InstallDialog setIcon(Drawable icon) {
        this.iconDrawable = icon;
        this.iconRes = 0;
        return this;
    }

    public InstallDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public InstallDialog setView(View view) {
        this.customView = view;
        return this;
    }

    public InstallDialog setPositiveButton(int textRes) {
        this.positiveRes = textRes;
        return this;
    }

    public InstallDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isShowing() {
        return windowView != null;
    }

    /**
     * Puts the dialog on screen; false when overlays are not allowed or the window can't be
     * added (the settings are then cleared).
     */
    public boolean show() {
        Context context = AppContext.getContext();
        // From Android 6.0 an overlay needs the user's permission; without it the settings are
        // cleared so the next caller starts fresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            reset();
            return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowView != null) {
            // Removed first so a show while visible replaces the content instead of stacking two
            // overlays.
            removeWindow(wm);
        }
        View view = buildView(context);
        // Window sized to its content. FLAG_NOT_FOCUSABLE leaves key events, back included, with
        // the app underneath; FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE for taps outside
        // the dialog, which the touch listener uses; FLAG_DIM_BEHIND with dimAmount 0.5 darkens
        // what lies behind. TYPE_APPLICATION_OVERLAY is required from Android 8.0, and older
        // versions use TYPE_PHONE.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        try {
            // On failure windowView stays null, so isShowing stays false, and the settings are
            // cleared.
            wm.addView(view, params);
        } catch (RuntimeException e) {
            reset();
            return false;
        }
        windowView = view;
        return true;
    }

    public void dismiss() {
        if (windowView != null) {
            removeWindow((WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE));
        }
        // Clearing after every dismissal means each show must set its content again.
        reset();
    }

    private View buildView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.install_dialog, null);
        ImageView icon = view.findViewById(R.id.install_icon);
        TextView title = view.findViewById(R.id.install_title);
        TextView text = view.findViewById(R.id.install_message);
        FrameLayout content = view.findViewById(R.id.install_content);
        Button confirm = view.findViewById(R.id.install_confirm);
        View close = view.findViewById(R.id.install_close);

        // A drawable icon wins over a resource id; each part with nothing set is hidden instead of
        // left empty.
        if (iconDrawable != null) {
            icon.setImageDrawable(iconDrawable);
        } else if (iconRes != 0) {
            icon.setImageResource(iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        if (titleRes != 0) {
            title.setText(titleRes);
        } else {
            title.setVisibility(View.GONE);
        }
        if (message != null) {
            text.setText(message);
        } else {
            text.setVisibility(View.GONE);
        }
        if (customView != null) {
            // A view can have only one parent and addView throws while it still has one, so a
            // custom view kept from an earlier show is detached first.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            content.addView(customView);
        } else {
            content.setVisibility(View.GONE);
        }
        // Without a set text the button shows the platform's OK string.
        confirm.setText(positiveRes != 0 ? positiveRes : android.R.string.ok);

        // Captured now because dismiss resets the listener field before the callback runs.
        final Listener shownListener = listener;
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback lets onConfirm set up and show a new dialog
                // without that dialog being cleared afterwards.
                dismiss();
                if (shownListener != null) {
                    shownListener.onConfirm();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(shownListener);
            }
        });
        final boolean outsideCancels = cancelable;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (outsideCancels && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    cancel(shownListener);
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    private void cancel(Listener shownListener) {
        dismiss();
        if (shownListener != null) {
            shownListener.onCancel();
            // onCancel runs before onClose, both after the window is gone.
            shownListener.onClose();
        }
    }

    private void removeWindow(WindowManager wm) {
        try {
            // Synchronous removal, so the old view is detached before show adds its replacement.
            wm.removeViewImmediate(windowView);
        } catch (RuntimeException ignored) {
            // already gone
        }
        windowView = null;
    }

    private void reset() {
        titleRes = 0;
        message = null;
        iconDrawable = null;
        iconRes = 0;
        customView = null;
        positiveRes = 0;
        cancelable = false;
        listener = null;
    }
}
