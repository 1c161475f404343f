/*
 * Shows a titleless dialog whose message gives the file count and formatted total size from the
 * shared BigFileScanner instance, then either opens BigFileActivity or just closes. Showing the
 * dialog, opening the screen and closing each log their own event through AppUtils.
 */
package mobi.calnotro.cleaner.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ads.mediation.BigFileScanner;
import com.ads.mediation.SizeFormatter;

import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;
import mobi.supo.cleaner.bigfilemanager.ui.BigFileActivity;

/**
 * Tells how many large files the last big-file scan found and how much space they take, and opens
 * the big-file screen on request.
 */
public class BigFileDialog extends Dialog {

    public BigFileDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.big_file_dialog);

        // The count and size are read once, in the constructor, so a dialog built before a scan
        // finishes keeps the older numbers even if it is shown later.
        TextView message = findViewById(R.id.big_file_message);
        message.setText(context.getString(R.string.big_file_dialog_message,
                BigFileScanner.getInstance().getTotalNum(),
                SizeFormatter.formatSize(BigFileScanner.getInstance().getScanSize())));

        findViewById(R.id.big_file_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity gets the extra "source" set to "Dialog". The dialog is dismissed
                // only after the start and the log, while getContext() is still in use.
                getContext().startActivity(new Intent(getContext(), BigFileActivity.class)
                        .putExtra("source", "Dialog"));
                AppUtils.logEvent("Click_BigFile_Dialog");
                dismiss();
            }
        });
        findViewById(R.id.big_file_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logEvent("Close_BigFile_Dialog");
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Logged after super.show(), so a show call that throws is not counted.
        AppUtils.logEvent("Show_BigFile_Dialog");
    }
}
