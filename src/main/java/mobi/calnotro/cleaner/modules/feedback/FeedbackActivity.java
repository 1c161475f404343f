/*
 * Feedback form made of a content box, a contact box and pick items, each of which opens
 * FeedbackItemActivity with a classify_type and a request code. onActivityResult writes the chosen
 * title back. For the type picker (17) it also stores second_classify_position in
 * selectedClassify, and that value decides which extra fields are shown and required.
 * validateAndSubmit checks the required fields, joins the values with ";" and passes the text to
 * sendFeedback. sendFeedback posts to the configured feedback URL and finishes with RESULT_OK when
 * the server returns code 0.
 */
package mobi.calnotro.cleaner.modules.feedback;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.app.common.ApiClient;
import com.ads.mediation.BaseActivity;
import com.ads.mediation.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;

import mobi.calnotro.cleaner.config.ConfigFacade;
import mobi.calnotro.cleaner.modules.feedback.jsonbean.FeedBackInfo;
import mobi.calnotro.cleaner.net2.jsonbean.ApiResult;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.view.FeedBackItemView;
import mobi.calnotro.cleaner.view.LoadingDialog;
import mobi.calnotro.space.boost.cleaner.R;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentInput;
    private Button submitButton;
    private Toolbar toolbar;
    private FeedBackItemView typeItem;
    private FeedBackItemView secondItem;
    private FeedBackItemView thirdItem;
    private EditText extraInput;
    private FeedBackItemView contactItem;
    private EditText emailInput;
    /**
     * Stays -1 until a type is picked. A value of 0 shows the second, third and extra fields, and
     * 2–6 show only the second. Any other value shows none and sends only the type.
     */
    private int selectedClassify = -1;
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        initViews();
        // Runs after initViews because it needs the bound views. The form starts with only the
        // type, contact and content fields visible.
        hideOptionalFields();
        AppUtils.logEvent("Enter_Feedback_Page");
    }


    public void initViews() {
        toolbar = findViewById(R.id.il);
        toolbar.setTitle(getString(R.string.k9));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0.0F);


        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.setElevation(0f);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(new Object[]{"FeedbackActivity", "back"});
                AppUtils.logEvent("Back_Feedback_Page");
                finish();
            }
        });
        contentInput = findViewById(R.id.h8);
        // Each input hint gets a red star marking it as required.
        SpannableString spannableString = buildRequiredHint(getResources().getString(R.string.jq));
        contentInput.setHint(spannableString);
        emailInput = findViewById(R.id.h7);
        submitButton = findViewById(R.id.h_);
        submitButton.setOnClickListener(this);
        typeItem = findViewById(R.id.h4);
        typeItem.setTitle(R.string.gp);
        secondItem = findViewById(R.id.h5);
        thirdItem = findViewById(R.id.h6);
        thirdItem.setTitle(R.string.hz);
        extraInput = findViewById(R.id.gu);
        SpannableString spannableStr = buildRequiredHint(getResources().getString(R.string.gx));
        extraInput.setHint(spannableStr);
        contactItem = findViewById(R.id.h3);
        contactItem.setRedPointVisible(false);
        contactItem.setTitle(R.string.gl);
        contactItem.setOnClickListener(this);
        contactItem.setTitleSize(12);
        SpannableString emailInputHint = buildRequiredHint(getResources().getString(R.string.gm));
        emailInput.setHint(emailInputHint);
        typeItem.setOnClickListener(this);
        typeItem.setRedPointVisible(false);
        secondItem.setOnClickListener(this);
        // The red point on the second and third items stays until a choice comes back for requests
        // 18 or 19.
        secondItem.setRedPointVisible(true);
        thirdItem.setOnClickListener(this);
        thirdItem.setRedPointVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the Up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Request codes: 17 type, 18 second item, 19 third item, 20 contact kind. onActivityResult
        // dispatches on these codes.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.h3:
                intent = new Intent(this, FeedbackItemActivity.class);
                intent.putExtra("classify_type", 3);
                startActivityForResult(intent, 20);
                break;
            case R.id.h4:
                intent = new Intent(this, FeedbackItemActivity.class);
                intent.putExtra("classify_type", 0);
                startActivityForResult(intent, 17);
                break;
            case R.id.h5:
                intent = new Intent(this, FeedbackItemActivity.class);
                // The second list depends on the chosen type: 0→16, 2→18, 3→19, 4→20, 5→21, 6→22.
                // Any other value sends the picker no classify_type.
                switch (selectedClassify) {
                    case 0:
                        intent.putExtra("classify_type", 16);
                        break;
                    case 2:
                        intent.putExtra("classify_type", 18);
                        break;
                    case 3:
                        intent.putExtra("classify_type", 19);
                        break;
                    case 4:
                        intent.putExtra("classify_type", 20);
                        break;
                    case 5:
                        intent.putExtra("classify_type", 21);
                        break;
                    case 6:
                        intent.putExtra("classify_type", 22);
                        break;
                }
                startActivityForResult(intent, 18);
                break;
            case R.id.h6:
                intent = new Intent(this, FeedbackItemActivity.class);
                intent.putExtra("classify_type", 2);
                startActivityForResult(intent, 19);
                break;
            case R.id.h_:
                validateAndSubmit();
                // Logged after validateAndSubmit returns, so clicks that fail validation are
                // counted too.
                AppUtils.logEvent("Click_Submit");
                break;
        }
    }

    private void validateAndSubmit() {
        String content = contentInput.getText().toString();
        //联系人类型   联系人
        String contact = emailInput.getText().toString();
        // Content is checked before contact, and only the first failure's toast is shown.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.js, Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(contact)) {
            Toast.makeText(this, R.string.gq, Toast.LENGTH_SHORT).show();
            return;
        }
        // If no type was picked, this is the default title set in initViews.
        String type = typeItem.getTitle();//类型
        String classify = "";
        switch (selectedClassify) {
            case 0:
                // Type 0 also requires both choices and the extra text. A failure reuses the toast
                // shown for an empty contact.
                if (secondItem.isNotSelected() || thirdItem.isNotSelected() || TextUtils.isEmpty(extraInput.getText().toString())) {
                    Toast.makeText(this, R.string.gq, Toast.LENGTH_SHORT).show();
                } else {
                    String secondChoice = secondItem.getTitle();
                    String thirdChoice = thirdItem.getTitle();
                    String extraText = extraInput.getText().toString();
                    // Produces "<contact
                    // kind>:<contact>;<content>;<type>;<second>;<third>;<extra>".
                    sendFeedback(contactItem.getTitle() + ":"
                            + contact
                            + ";" + content
                            + ";" + type
                            + ";" + secondChoice
                            + ";" + thirdChoice
                            + ";" + extraText, contact);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                if (secondItem.isNotSelected()) {
                    Toast.makeText(this, R.string.gq, Toast.LENGTH_SHORT).show();
                } else {
                    classify = secondItem.getTitle();
                    // Produces "<contact kind>:<contact>;<content>;<type>;<second>".
                    sendFeedback(contactItem.getTitle() + ":"
                            + contact
                            + ";" + content
                            + ";" + type
                            + ";" + classify, contact);
                }
                break;
            default:
                // Covers -1, 1 and any unlisted value, with no extra checks: "<contact
                // kind>:<contact>;<content>;<type>".
                sendFeedback(contactItem.getTitle() + ":"
                        + contact
                        + ";" + content
                        + ";" + type, contact);

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has already begun finishing the activity.
        AppUtils.logEvent("Back_Feedback_Page");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int titleID;
        if (resultCode == RESULT_OK && requestCode == 17 && data != null) {
            // Hides the fields from the previous type first, so only those for the new type become
            // visible. The extra text is hidden, not cleared.
            hideOptionalFields();
            titleID = data.getIntExtra("title", -1);
            selectedClassify = data.getIntExtra("second_classify_position", -1);
            switch (selectedClassify) {
                case 0:
                    // Resets the second item to its prompt title, dropping any choice made under
                    // the previous type.
                    secondItem.setTitle(R.string.hn);
                    secondItem.setVisibility(View.VISIBLE);
                    secondItem.setRedPointVisible(true);
                    thirdItem.setTitle(R.string.hz);
                    thirdItem.setVisibility(View.VISIBLE);
                    thirdItem.setRedPointVisible(true);
                    extraInput.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    secondItem.setTitle(R.string.ho);
                    secondItem.setVisibility(View.VISIBLE);
                    secondItem.setRedPointVisible(true);
                    break;

                case 3:
                    secondItem.setTitle(R.string.hp);
                    secondItem.setVisibility(View.VISIBLE);
                    secondItem.setRedPointVisible(true);
                    break;
                case 4:
                    secondItem.setTitle(R.string.hq);
                    secondItem.setVisibility(View.VISIBLE);
                    secondItem.setRedPointVisible(true);
                    break;

                case 5:
                    secondItem.setTitle(R.string.hr);
                    secondItem.setVisibility(View.VISIBLE);
                    secondItem.setRedPointVisible(true);
                    break;

                case 6:
                    secondItem.setTitle(R.string.hs);
                    secondItem.setVisibility(View.VISIBLE);
                    secondItem.setRedPointVisible(true);
                    break;

            }
            // Stays -1 if the picker sent no title.
            typeItem.setTitle(titleID);
        }
        if (resultCode == RESULT_OK && requestCode == 18 && data != null) {
            titleID = data.getIntExtra("title", -1);
            secondItem.setTitle(titleID);
            // Clearing the red point marks this item as answered.
            secondItem.setRedPointVisible(false);
        }
        if (resultCode == RESULT_OK && requestCode == 19 && data != null) {
            titleID = data.getIntExtra("title", -1);
            thirdItem.setTitle(titleID);
            thirdItem.setRedPointVisible(false);
        }
        int contactPosition;
        if (resultCode == RESULT_OK && requestCode == 20 && data != null) {
            titleID = data.getIntExtra("title", -1);
            contactPosition = data.getIntExtra("contact_classify_position", -1);
            SpannableString spannableStr;
            // For kinds 0–3, the typed contact is cleared and the hint matches the new kind. For
            // -1 or any other value the input is left unchanged, but the title is still updated
            // below.
            switch (contactPosition) {
                case -1:
                    break;
                case 0:
                    emailInput.setText(null);
                    spannableStr = buildRequiredHint(getResources().getString(R.string.gm));
                    emailInput.setHint(spannableStr);
                    break;
                case 1:
                    emailInput.setText(null);
                    spannableStr = buildRequiredHint(getResources().getString(R.string.gi));
                    emailInput.setHint(spannableStr);
                    break;
                case 2:
                    emailInput.setText(null);
                    spannableStr = buildRequiredHint(getResources().getString(R.string.gk));
                    emailInput.setHint(spannableStr);
                    break;
                case 3:
                    emailInput.setText(null);
                    spannableStr = buildRequiredHint(getResources().getString(R.string.jp));
                    emailInput.setHint(spannableStr);
                    break;
                default:
                    break;
            }
            contactItem.setTitle(titleID);
        }
    }


    /**
     * Used on start and before each type change, leaving only the fields the new type turns back
     * on.
     */
    private void hideOptionalFields() {
        secondItem.setVisibility(View.GONE);
        thirdItem.setVisibility(View.GONE);
        extraInput.setVisibility(View.GONE);
    }

    private void sendFeedback(String content, String email) {
        // A new dialog is made per request. Both callback branches dismiss it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        FeedBackInfo.FeedbackContent info = new FeedBackInfo.FeedbackContent();
        FeedBackInfo.Feedback feedback = new FeedBackInfo.Feedback();
        info.email = email;
        info.content = content;
        feedback.feedback = info;
        Logger.log(new Object[]{tag, "content" + content});
        // The URL comes from the app config. Observing on the main thread lets the callback show
        // toasts and touch the dialog.
        ApiClient.getInstance().getService().submitFeedback(ConfigFacade.getInstance().getAppConfig().getProtocolUrl().getFeedBack(), feedback)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BiConsumer<ApiResult<String>, Throwable>() {
            @Override
            public void accept(ApiResult<String> result, Throwable throwable) throws Exception {
                // Success needs no error, a non-null result and code 0. Anything else, including a
                // non-zero server code, shows the failure toast and keeps the form open.
                if (throwable == null && result != null && result.code == 0) {

                    Logger.log(new Object[]{tag, "onResponse" + result});

                    Toast.makeText(FeedbackActivity.this, R.string.ju, Toast.LENGTH_SHORT).show();
                    // Tells the caller the feedback was sent before this screen closes.
                    setResult(RESULT_OK);
                    loadingDialog.dismiss();
                    finish();
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(FeedbackActivity.this, R.string.jr, Toast.LENGTH_SHORT).show();
                    if (throwable != null) {
                        Logger.logError("feedbackReason", throwable);
                    }
                }
            }
        });
    }


    // Appends a red "*" to mark the field as required
    public SpannableString buildRequiredHint(String hintString) {
        // A hint "Describe issue" becomes "Describe issue *", and the span covers only index 15,
        // the star. indexOf finds the first "*", so a star already inside the hint would be
        // coloured instead.
        StringBuilder builder = new StringBuilder();
        builder.append(hintString).append(" ").append("*");
        SpannableString spannableString = new SpannableString(builder.toString());
        int indexOf = builder.toString().indexOf("*");
        if (indexOf == -1) {
            return null;
        }
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), indexOf, indexOf + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
