/*
 * Asks the user to pick one of nine reasons for a failed subscription purchase from a radio group.
 * Checking a button maps its id to a reason number from 1 to 9. Tapping the link view logs that
 * number as a Buy_VIP_Fail event and closes the dialog, and for some reasons it then opens a
 * second dialog offering the Google Play help page in the device's language. A tap does nothing
 * until a reason is checked.
 */
package mobi.calnotro.cleaner.modules.iab;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Locale;

import mobi.calnotro.cleaner.util.AppInitializer;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class VipFailDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup reasonGroup;
    private RadioButton reason1Button, reason2Button, reason3Button, reason4Button, reason5Button, reason6Button, reason7Button, reason8Button, reason9Button;
    private TextView supportLink;

    // [1-9]
    private int selectedReason;

    public VipFailDialog(Context context) {
        super(context, R.style.nq);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c9);

        bindViews();

        // Only the link view is given this click listener, so onClick does not check which view
        // was tapped.
        reasonGroup.setOnCheckedChangeListener(this);
        supportLink.setOnClickListener(this);
    }

    private void bindViews() {

        reasonGroup = findViewById(R.id.q1);
        reason1Button = findViewById(R.id.q2);
        reason2Button = findViewById(R.id.q3);
        reason3Button = findViewById(R.id.q4);
        reason4Button = findViewById(R.id.q5);
        reason5Button = findViewById(R.id.q6);
        reason6Button = findViewById(R.id.q7);
        reason7Button = findViewById(R.id.q8);
        reason8Button = findViewById(R.id.q9);
        reason9Button = findViewById(R.id.q_);
        supportLink = findViewById(R.id.v8);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        // Maps each button id to its reason number in layout order; an id not listed keeps the
        // previous choice.
        switch (checkId) {
            case R.id.q2:
                selectedReason = 1;
                break;

            case R.id.q3:
                selectedReason = 2;
                break;

            case R.id.q4:
                selectedReason = 3;
                break;

            case R.id.q5:
                selectedReason = 4;
                break;

            case R.id.q6:
                selectedReason = 5;
                break;

            case R.id.q7:
                selectedReason = 6;
                break;

            case R.id.q8:
                selectedReason = 7;
                break;

            case R.id.q9:
                selectedReason = 8;
                break;

            case R.id.q_:
                selectedReason = 9;
                break;
        }
    }

    @Override
    public void onClick(View view) {

        if (selectedReason <= 0)
            return;

        AppUtils.logEventWithValue("Buy_VIP_Fail", String.valueOf(selectedReason));

        // The remaining five reasons only log and close the dialog.
        dismiss();
        // for these reasons, offer the Google Play support page
        if (selectedReason <= 3 || selectedReason == 7) {
            showSupportDialog();
        }
    }

    /**
     * OK just closes the dialog; the negative button opens the help page, passing the language
     * code of the locale from AppInitializer as the page language, for example "de".
     */
    private void showSupportDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                .setTitle(R.string.mv)
                .setMessage(R.string.mt)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.iz, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // https://support.google.com/googleplay/answer/1267137?co=GENIE.Platform%3DAndroid&hl=
                        try {
                            // Any failure here, such as no app able to handle the view intent, is
                            // swallowed, so the tap then does nothing.
                            Locale locale = AppInitializer.getLocale(getContext());
                            String localeStr = locale.getLanguage();

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://support.google.com/googleplay/answer/1267137?co=GENIE.Platform%3DAndroid&hl=" + localeStr));
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                })
                .create()
                .show();
    }
}
