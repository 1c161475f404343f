/*
 * A welcome screen that shows the terms text with the privacy-policy phrase turned into a coloured
 * link, and records agreement when the agree button is tapped. onCreate builds the linked text,
 * wires the listeners and logs first-open events. The agree handler stores the flag and logs
 * sign-up events. If needsAgreement() is true, it opens MainActivity after two seconds; otherwise
 * it starts the junk scan and opens MainActivity at once. onPause sets a paused flag that cancels
 * the delayed navigation if the screen goes to the background. Exit and leave requests also go
 * straight to MainActivity.
 */
package mobi.calnotro.cleaner.modules.termsandprivacy;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ads.mediation.BaseActivity;

import java.util.Locale;

import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.cleaner.modules.main.MainActivity;
import mobi.calnotro.cleaner.modules.setting.SettingWebViewActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.PrefsHelper;
import mobi.calnotro.space.boost.cleaner.R;

public class TermsAndPrivacyActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Button btnAgree;
    private TextView txtPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b6);
        setupPolicyText();
        initViews();
        setupClickListeners();

        AppUtils.logEvent("Show_Welcome_Page");
        AppEventsLogger.newLogger(this).logEvent("first_open");
    }

    private void setupPolicyText() {
        btnAgree = findViewById(R.id.dj);
        txtPrivacy = findViewById(R.id.a0k);

        SpannableString originStr = new SpannableString(getResources().getString(R.string.rc));
        SpannableString keyStr = new SpannableString(getResources().getString(R.string.qh));
        int keyLength = keyStr.toString().length();
        // Finds the key phrase inside the full text. For example, the full text "Read our Privacy
        // Policy" with the key "Privacy Policy" gives a start of 9, and the span runs to 9 + 14 =
        // 23.
        int keyIndexStart =
                (originStr.toString().indexOf(keyStr.toString()));

        // When the key phrase does not appear in the full text, the plain string is shown with no
        // link.
        if (keyIndexStart == -1) {
            txtPrivacy.setText(R.string.rc);
        } else {
            ClickableSpan cs = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    Locale.getDefault();
                    Intent intent = new Intent();
                    intent.setClass(TermsAndPrivacyActivity.this, SettingWebViewActivity.class);
                    intent.putExtra("url", "https://policy.example/privacy/");
                    intent.putExtra("title", getString(R.string.pm));
                    TermsAndPrivacyActivity.this.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }
            };
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
            // edge.
            originStr.setSpan(cs, keyIndexStart, keyIndexStart + keyLength
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A ClickableSpan gets taps only when the TextView has a LinkMovementMethod.
            txtPrivacy.setMovementMethod(LinkMovementMethod.getInstance());

            ForegroundColorSpan colorKey = new ForegroundColorSpan(getResources().getColor(R.color.gh));
            originStr.setSpan(colorKey, keyIndexStart, keyIndexStart + keyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setMovementMethod makes the view focusable and clickable; these two calls set both
            // back to false.
            txtPrivacy.setFocusable(false);
            txtPrivacy.setClickable(false);
            txtPrivacy.setText(originStr);
        }
    }

    private void initViews() {

    }

    private void setupClickListeners() {
        btnAgree.setOnClickListener(this);
        // The text view's clicks also go to onClick, which acts only on the agree button's id, so
        // they do nothing there.
        txtPrivacy.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.dj) {
            PrefsHelper.putBoolean(this, "is_agreed_terms", true);
            AppUtils.logEvent("Click_Open_Welcome_Page");

            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            logger.logEvent("sign_up");
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.METHOD, "agree");
            FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);

            // The two branches differ only in timing and in the scan: the delayed path does not
            // start the junk scan here.
            if (needsAgreement()) {
                // Open the main page after a delay unless the activity was paused meanwhile
                paused = false;
                // Posted on a view, so the runnable runs on the UI thread 2000 ms later.
                txtPrivacy.postDelayed(this::exitAfterDelay,2 * 1000);
            }else{
                PulseCleanerService.startJunkScan();
                openMainPage();
            }
        }
    }

    private void exitAfterDelay(){
        if(!paused){
            openMainPage();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();

    }

    @Override
    protected void onExitRequested() {
        openMainPage();
    }

    @Override
    protected void onLeaveRequested() {
        openMainPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending exitAfterDelay that fires after this point does nothing, so the main page is
        // not opened in the background.
        paused = true;
    }

    /**
     * Logs the entry, opens MainActivity and finishes, so this screen is not left on the back
     * stack.
     */
    private void openMainPage(){
        AppUtils.logEvent("Enter_MainPage_From_Welcome");
        startActivity(new Intent().setClass(TermsAndPrivacyActivity.this, MainActivity.class));
        finish();
    }
}
