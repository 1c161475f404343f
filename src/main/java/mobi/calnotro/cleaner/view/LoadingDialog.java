/*
 * Builds a titleless dialog from the loading_dialog layout that closes only when code dismisses
 * it, because cancelling by the back key and by an outside touch are both turned off.
 */
package mobi.calnotro.cleaner.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import mobi.calnotro.space.boost.cleaner.R;

/**
 * A small spinner dialog with a message; the back key and outside taps don't close it.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.loading_message);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setMessage(int messageRes) {
        messageView.setText(messageRes);
    }
}
