/*
 * Shows the result screen after a subscription purchase, filling in the plan title and purchase
 * date from the VIP purchase that IabManager holds. The purchase info is read in onResume rather
 * than onCreate, so it also appears when the user returns to the screen after IabManager has the
 * purchase. When the screen is opened with the purchased extra set, back goes to MainActivity in a
 * new cleared task instead of the previous screen.
 */
package mobi.calnotro.cleaner.modules.iab;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ads.mediation.IabManager;
import com.ads.mediation.BaseActivity;
import com.ads.mediation.Prefs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.calnotro.cleaner.modules.iab.util.Purchase;
import mobi.calnotro.cleaner.modules.main.MainActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class VIPResultActivity extends BaseActivity {

    private Toolbar toolbar;
    private ImageView badgeImage;
    private TextView titleView;
    private TextView purchaseDateView;
    private TextView summaryView;
    private TextView benefitView;
    private TextView noteView;
    private TextView footerView;

    private boolean purchased;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b5);

        // Defaults to false, so an intent without the extra gets the normal back behaviour.
        purchased = getIntent().getBooleanExtra("purchased", false);

        // bindViews must run before setupToolbar, which uses the toolbar field that bindViews
        // assigns.
        bindViews();
        setupToolbar();

        AppUtils.logEvent("Show__BuyVIP_ResultPage");
    }

    @Override
    protected void onResume() {
        super.onResume();

        showPurchaseInfo();
    }

    private void showPurchaseInfo() {

        Purchase purchase = IabManager.getInstance().getVipPurchase();
        // null until the inventory query finds the purchase again, e.g. after a restart
        if (purchase == null) return;
        long purchaseDate = purchase.getPurchaseTime();

        String productTitle;
        // Any SKU other than the monthly one is shown with the annual title; the second arguments
        // are fallback titles used when Prefs holds none.
        if ("mobi.supo.cleaner.monthly_vip".equals(purchase.getSku())) {

            productTitle = Prefs.getString("key_month_title", "Monthly Premium");
        } else {

            productTitle = Prefs.getString("key_annual_title", "Annual Premium 30% off");
        }

        // Formats the purchase time, in epoch milliseconds, as a date in the default locale's
        // default style.
        DateFormat formatter = SimpleDateFormat.getDateInstance();
        String date = formatter.format(new Date(purchaseDate));
        purchaseDateView.setText(getString(R.string.mu, date));

        titleView.setText(getString(R.string.q0, productTitle));
    }

    private void setupToolbar() {
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.qr);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void bindViews() {

        toolbar = findViewById(R.id.il);
        badgeImage = findViewById(R.id.a1x);
        titleView = findViewById(R.id.u1);
        purchaseDateView = findViewById(R.id.pz);
        summaryView = findViewById(R.id.h1);
        benefitView = findViewById(R.id.gy);
        noteView = findViewById(R.id.gz);
        footerView = findViewById(R.id.h0);
    }

    @Override
    public void onBackPressed() {
        if (purchased) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK removes the existing task, so back from the new
            // main screen does not return to these purchase screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

        } else {
            super.onBackPressed();
        }
    }
}
