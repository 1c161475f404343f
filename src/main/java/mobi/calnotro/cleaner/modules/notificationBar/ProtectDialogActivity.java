/*
 * Screen that shows accumulated cleaning statistics and offers a share action. onCreate inflates
 * the layout and finds the views. It then binds the text from the stored app entries and from four
 * counters in Prefs, each rendered from an HTML string resource. handleIntent logs a click event
 * for the "protect" notification-bar extra on both create and new intent. The back icon goes to
 * HiddenSplashActivity and the share button opens a plain-text chooser. Both finish the activity,
 * and finish turns off the exit transition.
 */
package mobi.calnotro.cleaner.modules.notificationBar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ads.mediation.AppEntry;
import com.ads.mediation.BaseActivity;
import com.ads.mediation.Prefs;
import com.ads.mediation.RecordStore;
import com.ads.mediation.SizeFormatter;

import mobi.calnotro.cleaner.junkclean.PulseCleanerService;
import mobi.calnotro.cleaner.modules.main.HiddenSplashActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class ProtectDialogActivity extends BaseActivity implements View.OnClickListener{
    private CardView card;

    private TextView daysText;
    private TextView boostTotalText;
    private TextView savedTotalText;
    private TextView privateTotalText;
    private TextView riskyTotalText;
    private Button shareButton;
    private ImageView backIcon;
    /**
     * Sum of the sizes of all recorded app entries; bindStats fills it and the share text uses it.
     */
    private long totalBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av);
        // Views must be found before bindStats sets listeners and text on them.
        findViews();
        bindStats();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String fromNotificationBar = intent.getStringExtra("NotificationBar");
            if("protect".equals(fromNotificationBar)){
                AppUtils.logEvent("Click_Protect");
            }
        }
    }

    private void bindStats() {
        backIcon.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Each new activity instance starts this sum at zero, and bindStats runs once per
        // onCreate, so the total is not counted twice.
        for(AppEntry item : RecordStore.getInstance().getDao().getAppEntries()){
            totalBytes += item.getSize();
        }
        // Days since the first run, rounded up, so any part of a day counts as a whole day: 1.2
        // days gives 2. The float factor avoids integer division.
        int days = (int)Math.ceil((System.currentTimeMillis() - PulseCleanerService.getFirstRunTime()) * 1f / DateUtils.DAY_IN_MILLIS);
        daysText.setText(Html.fromHtml(getString(R.string.cd,days)));
        //boostTotalText
        long boostTotal = Prefs.getLong("Bar_BOOST_TOTAL", 0L);
        // BoosterPhoneActivity adds killed memory to this byte counter; it is shown as a formatted
        // size.
        boostTotalText.setText(Html.fromHtml(getString(R.string.c9, SizeFormatter.formatSize(boostTotal))));
        //savedTotalText
        long savedTotal = Prefs.getLong("Bar_SAVED_TOTAL", 0L);
        savedTotalText.setText(Html.fromHtml(getString(R.string.cf, SizeFormatter.formatSize(savedTotal))));
        //privateViewedTimes
        long privateViewTimes = Prefs.getLong("Bar_PRIVATE_TOTAL", 0L);
        // The private and risky counters are shown as plain counts, not sizes.
        privateTotalText.setText(Html.fromHtml(getString(R.string.cb,  privateViewTimes)));
        //riskyFoundNum
        long riskyFoundTotal = Prefs.getLong("Bar_RISKY_TOTAL", 0L);
        riskyTotalText.setText(Html.fromHtml(getString(R.string.ce, riskyFoundTotal)));
    }


    @Override
    public void finish() {
        super.finish();
        // Zero resource ids remove the closing animation, so the screen disappears at once.
        overridePendingTransition(0,0);
    }

    private void findViews() {
        card = findViewById(R.id.ee);
        backIcon = findViewById(R.id.ib);
        daysText = findViewById(R.id.pw);
        boostTotalText = findViewById(R.id.d6);
        savedTotalText = findViewById(R.id.su);
        privateTotalText = findViewById(R.id.ph);
        riskyTotalText = findViewById(R.id.qs);
        shareButton = findViewById(R.id.u2);


    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view identity; only the back icon and the share button register
        // this listener.
        if (view == backIcon){
            startActivity(new Intent(this, HiddenSplashActivity.class));
            finish();
        }
        else if (view == shareButton) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The formatted total size and a link are passed as format arguments into the share
            // string.
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.r9, SizeFormatter.formatSize(totalBytes),
                    "http://m.onelink.me/SHARE_LINK_ID"));
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent,getString(R.string.n3))) ;
            AppUtils.logEvent("Click_Share");
            finish();
        }
    }
}
