/*
 * Shows the premium subscription screen: a five-page pager of intro and benefit pages, a
 * monthly/yearly choice with prices read from Prefs, and a buy button that starts a subscription
 * purchase through an IabHelper obtained from IabManager. Helper setup runs asynchronously from
 * onCreate and records its outcome in setupState. A click that arrives before setup ends sets
 * purchasePending, so the setup callback can start the purchase instead. startPurchase hands the
 * selected SKU to the helper, plus the old SKU for existing monthly subscribers; success opens
 * VIPResultActivity and finishes, while failure shows VipFailDialog and stores the failed plan and
 * time in Prefs. onActivityResult forwards results to the helper, and onDestroy disposes it and
 * clears the field, which the purchase callback checks first.
 */
package mobi.calnotro.cleaner.modules.iab;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ads.mediation.IabManager;
import com.ads.mediation.AppContext;
import com.ads.mediation.BaseActivity;
import com.ads.mediation.Prefs;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.calnotro.cleaner.modules.iab.util.IabHelper;
import mobi.calnotro.cleaner.modules.iab.util.IabResult;
import mobi.calnotro.cleaner.modules.iab.util.Purchase;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * Acts as the click listener of its own buy button and as the page listener of its pager, which
 * moves the indicator dots.
 */
public class VIPActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TextView buyButton;
    private RadioButton monthlyRadio;
    private RadioButton yearlyRadio;
    /**
     * Holds one dot per pager page; the length must match the count of 5 returned by the adapter,
     * because onPageSelected indexes it by page position.
     */
    private ImageView[] pageIndicators = new ImageView[5];

    /**
     * Set when the buy button is pressed while setupState is still 0; only the setup callback
     * reads it, and it starts the purchase then if setup succeeded.
     */
    private boolean purchasePending;
    /**
     * Holds the SKU of the plan to buy, kept in step with the checked radio button by the group's
     * listener; setupViews always assigns it before the button can be clicked.
     */
    private String selectedSku = "";
    /**
     * Non-null only when the user already holds the monthly plan; it is then passed as the old SKU
     * so the purchase replaces that plan, and it switches which click event is logged.
     */
    private String upgradeSku;

    /**
     * State of the IabHelper set up in {@link #onCreate}:
     * 0: setup in progress,
     * -1: setup failed,
     * 1: ready
     */
    private int setupState = 0;
    private IabHelper iabHelper;
    private View bottomView;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b4);
        setupToolbar();
        setupViews();

        // Create the billing helper; the listener is notified when setup finishes
        try {
            // If createHelper throws, the exception is only printed and iabHelper keeps its null
            // value.
            iabHelper = IabManager.getInstance().createHelper(
                    new IabHelper.OnSetupFinishedListener() {
                        @Override
                        public void onSetupFinished(IabResult result) {
                            Log.d("VIP", "Setup finished.");

                            // Any non-success result maps to -1, after which onClick only logs an
                            // exception event and setup is never retried.
                            setupState = result.isSuccess() ? 1 : -1;

                            // Completes a click made during setup, but only when setup succeeded.
                            if (purchasePending && result.isSuccess()) {
                                startPurchase();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.il);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.qr);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupViews() {

        buyButton = findViewById(R.id.e5);

        pageIndicators[0] = findViewById(R.id.gb);
        pageIndicators[1] = findViewById(R.id.gc);
        pageIndicators[2] = findViewById(R.id.gd);
        pageIndicators[3] = findViewById(R.id.ge);
        pageIndicators[4] = findViewById(R.id.gf);

        monthlyRadio = findViewById(R.id.o_);
        yearlyRadio = findViewById(R.id.by);
        viewPager = findViewById(R.id.a1w);
        bottomView = findViewById(R.id.wh);

        buyButton.setOnClickListener(this);

        // Page 0 is the intro page, and pages 1 to 4 are benefit pages that receive their position
        // as the index VipBenefitFragment uses to pick an icon and text.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return VipIntroFragment.newInstance();
                } else {
                    return VipBenefitFragment.newInstance(position);
                }
            }

            @Override
            public int getCount() {
                return 5;
            }
        });

        viewPager.addOnPageChangeListener(this);

        RadioGroup radioGroup = findViewById(R.id.a1z);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if (R.id.o_ == checkId) {
                    selectedSku = "mobi.supo.cleaner.monthly_vip";
                } else {
                    selectedSku = "mobi.supo.cleaner.yearly_vip";
                }
            }
        });

        // set default selection
        if (R.id.o_ == radioGroup.getCheckedRadioButtonId()) {
            selectedSku = "mobi.supo.cleaner.monthly_vip";
        } else {
            selectedSku = "mobi.supo.cleaner.yearly_vip";
        }

        // set prices of subscriptions
        String monthlyPrice = Prefs.getString("key_month_price");
        String yearlyPrice = Prefs.getString("key_annual_price");

        CharSequence monthlyText = getString(R.string.kl);
        // An empty or missing price leaves only the plan label; otherwise the price goes on a
        // second line, in the struck-through form when formatStrikePrice can parse it and as raw
        // text when it returns null.
        if (!TextUtils.isEmpty(monthlyPrice)){

            Spanned span = formatStrikePrice(monthlyPrice);
            if (span != null) {
                monthlyText = TextUtils.concat(monthlyText, "\n", span);
            } else {
                monthlyText = TextUtils.concat(monthlyText, "\n", monthlyPrice);
            }
        }

        CharSequence yearlyText = getString(R.string.bo);
        if (!TextUtils.isEmpty(yearlyPrice)) {

            Spanned span = formatStrikePrice(yearlyPrice);
            if (span != null) {
                yearlyText = TextUtils.concat(yearlyText, "\n", span);
            } else {
                yearlyText = TextUtils.concat(yearlyText, "\n", yearlyPrice);
            }
        }
        monthlyRadio.setText(monthlyText);
        yearlyRadio.setText(yearlyText);

        // default selection: annually
        radioGroup.check(R.id.by);

        // For an existing monthly subscriber the monthly option is disabled and the yearly check
        // above stays, so the only purchase left is the yearly plan replacing upgradeSku.
        if (IabManager.getInstance().isMonthlyVip()) {
            upgradeSku = "mobi.supo.cleaner.monthly_vip";
            monthlyRadio.setEnabled(false);
            buyButton.setText(R.string.ri);

            AppUtils.logEvent("Show_Upgrade_Page");
        } else {
            AppUtils.logEvent("Enter_BuyVIP_Page");
        }
    }

    /**
     * Builds "price inflatedPrice", with the second figure smaller, struck through and recoloured,
     * as if the real price were 30% off it. For "$4.99" the regex finds "4.99", the sign is "$",
     * offRate is 1 - 0.30 = 0.7 and 4.99 / 0.7 = 7.128..., giving "$4.99 $7.13". Returns null when
     * no digit or dot is found or the match cannot be parsed, such as a lone ".".
     */
    private Spanned formatStrikePrice(String price) {

        try {
            // numeric part of the price, e.g. "X.XX"
            String priceRegex = "([\\d.])+";
            Matcher m = Pattern.compile(priceRegex).matcher(price);
            if (m.find()) {
                String org = m.group();
                double orgValue = Double.parseDouble(org);
                // Whatever remains after removing the number is reused as the prefix of the
                // inflated price.
                String currencySign = price.replace(org, "");

                String discount = "0.30";

                float offRate = 1f - Float.parseFloat(discount);
                String targetValue = String.format("%s%.2f", currencySign, orgValue / offRate);

                // The spans start at price.length(), so only the space and the inflated price
                // after it are styled; the real price keeps its normal look.
                SpannableString spannable = new SpannableString(price + " " + targetValue);
                spannable.setSpan(new StrikethroughSpan(), price.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new RelativeSizeSpan(0.7f), price.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(this, R.color.cv)), price.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannable;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {

        // Only the buy button is registered with this listener.
        if (v.getId() == R.id.e5) {
            if (TextUtils.isEmpty(upgradeSku)) {
                AppUtils.logEvent("Click_GetItNow_button");
            } else {
                AppUtils.logEvent("Click_Upgrade");
            }

            // Dispatches on the helper's setup state: while setup is running the purchase is
            // deferred to the setup callback, after a failure it is only logged, and once ready it
            // starts at once.
            switch (setupState) {
                case 0:
                    purchasePending = true;
                    break;
                case -1:
                    AppUtils.logEventWithValue("Buy_VIP_Except", "IabSetupError");
                    break;
                case 1:
                    startPurchase();
                    break;

            }
        }
    }

    // start the purchase flow for the selected subscription
    private void startPurchase() {

        final String payload = IabManager.getInstance().generatePayload();

        // Null for new subscribers; for a monthly subscriber the single-element list names the
        // plan being replaced.
        List<String> oldSkus = TextUtils.isEmpty(upgradeSku) ? null : Collections.singletonList(upgradeSku);

        try {
            iabHelper.launchPurchaseFlow(this, selectedSku, "subs",
                    oldSkus, 10001, new IabHelper.OnPurchaseFinishedListener() {
                        @Override
                        public void onPurchaseFinished(IabResult result, Purchase info) {

                            // if we were disposed of in the meantime, quit.
                            if (iabHelper == null) return;

                            // IabManager decides whether the result counts as a VIP purchase. On
                            // success the logged value is whole days since install, the
                            // millisecond difference divided by 86400000, so 36 hours gives 1.
                            if (IabManager.getInstance().onPurchaseFinished(result, info)) {

                                // record the successful purchase
                                AppUtils.logEventWithValue("Buy_VIP_Success", String.valueOf((System.currentTimeMillis() - AppUtils.getInstance(AppContext.getContext()).getInstallTime())/86400000L));

                                // clear failure record
                                Prefs.putString("paid_failure_service", null);
                                // -1 marks that no failure is recorded, pairing with the null
                                // service written just above.
                                Prefs.putLong("paid_failure_time", -1L);

                                // purchased successfully
                                Intent intent = new Intent(VIPActivity.this, VIPResultActivity.class);
                                intent.putExtra("purchased", true);
                                startActivity(intent);
                                // Finishing keeps this purchase page from staying under the result
                                // screen.
                                finish();
                            } else {

                                // purchase failed
                                VipFailDialog dialog = new VipFailDialog(VIPActivity.this);
                                dialog.show();

                                // record service the user selected
                                if ("mobi.supo.cleaner.monthly_vip".equals(selectedSku)) {
                                    // Stores the label of the chosen plan; a selectedSku matching
                                    // neither SKU leaves the earlier stored service as it was,
                                    // while the time below is still updated.
                                    Prefs.putString("paid_failure_service", getString(R.string.kl));
                                } else if ("mobi.supo.cleaner.yearly_vip".equals(selectedSku)){
                                    Prefs.putString("paid_failure_service", getString(R.string.bo));
                                }
                                Prefs.putLong("paid_failure_time", System.currentTimeMillis());
                            }
                        }
                    }, payload);
        } catch (Exception e) {

            // A failure to launch the flow is only logged with the exception message, and no
            // dialog is shown.
            AppUtils.logEventWithValue("Buy_VIP_Except", e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("VIP", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Once onDestroy has cleared iabHelper, or if it was never created, every result goes to
        // the default handling.
        try {

            // Pass on the activity result to the helper for handling
            if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {

                // not handled by the helper
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d("VIP", "onActivityResult handled by IABUtil.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("VIP", "Destroying helper.");

        try {

            // Clearing the field after dispose is what makes a late purchase callback return early
            // instead of using a disposed helper.
            if (iabHelper != null) {
                iabHelper.dispose();
                iabHelper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scroll progress is not used; only onPageSelected updates the indicators.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Exactly one dot, the one at the selected position, gets the highlighted drawable, and
        // all the others are reset.
        for (int i = 0; i < pageIndicators.length; i++) {
            if (i != position) {
                pageIndicators[i].setImageResource(R.drawable.c6);
            } else {
                pageIndicators[i].setImageResource(R.drawable.c8);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
