/*
 * A one-screen prompt that records whether the user agreed to the terms and then moves on to
 * MainActivity. The action button stores agreement as true, logs an event, and creates a
 * home-screen shortcut to BoosterPhoneActivity that carries a bundle of extras. The close view
 * stores agreement as false. Either click, and the back key, start MainActivity and finish this
 * screen.
 */
package mobi.calnotro.cleaner.modules.termsandprivacy;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.mediation.AppContext;
import com.ads.mediation.BaseActivity;

import mobi.calnotro.cleaner.modules.main.MainActivity;
import mobi.calnotro.cleaner.modules.phoneBoost.BoosterPhoneActivity;
import mobi.calnotro.cleaner.util.AppUtils;
import mobi.calnotro.cleaner.util.PrefsHelper;
import mobi.calnotro.cleaner.util.ShortcutUtils;
import mobi.calnotro.space.boost.cleaner.R;

public class LockerActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout root;
    private TextView txtTitle, txtSubTitle, txtMessage;
    private Button btnAction;
    private View imgViewClose;
    private int enterTimes;
    private ImageView appIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fo);

        bindViews();

        btnAction.setOnClickListener(this);
        imgViewClose.setOnClickListener(this);

        // Requires the launching intent to carry extras; a missing key yields 0.
        enterTimes = getIntent().getExtras().getInt("enterTimes");
    }

    private void bindViews() {
        root = findViewById(R.id.u_);
        txtTitle = findViewById(R.id.pn);
        txtSubTitle = findViewById(R.id.ex);
        imgViewClose = findViewById(R.id.f8);
        appIcon = findViewById(R.id.km);
        txtMessage = findViewById(R.id.fq);
        btnAction = findViewById(R.id.dy);
    }


    @Override
    public void onClick(View view) {
        if (view == btnAction) {
            PrefsHelper.putBoolean(this, "is_agreed_terms", true);
            AppUtils.logEvent("Click_open");
            try {
                // Looks up this app's own ApplicationInfo to get its package name for the
                // shortcut. NameNotFoundException is caught and logged, so navigation below still
                // happens.
                ApplicationInfo applicationInfo = AppContext.getContext().getPackageManager().
                        getApplicationInfo(AppContext.getContext().getPackageName(), 0);
                String shortCutName = AppContext.getContext().getString(R.string.ff);
                Bitmap shortCutIcon = BitmapFactory.decodeResource(AppContext.getContext().getResources()
                        , R.drawable.o9);
                // Extras stored with the shortcut: the target package, the target class name and a
                // flag that marks the launch as coming from a shortcut.
                Bundle bundle = new Bundle();
                bundle.putString("packageName", applicationInfo.packageName);
                bundle.putString("className", BoosterPhoneActivity.class.getName());
                bundle.putBoolean("from_shortcut", true);
                ShortcutUtils.createShortcut(AppContext.getContext(), shortCutName, shortCutIcon,
                        BoosterPhoneActivity.class, bundle);
                AppUtils.logEvent("Create_Boost");

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (view == imgViewClose) {
            PrefsHelper.putBoolean(this, "is_agreed_terms", false);
            AppUtils.logEvent("Close_Fastcharge_dialog");
        }
        // Runs after either click's preference write, so both paths end on MainActivity.
        Intent intent = new Intent().setClass(LockerActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes to MainActivity instead of the default back behaviour, and leaves the
        // agreement flag unchanged.
        Intent intent = new Intent().setClass(LockerActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
