/*
 * Screen with a titled toolbar and a single check box, which gets a ChargeCheckListener when the
 * views are looked up.
 */
package mobi.calnotro.cleaner.modules.setting;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.ads.mediation.BaseActivity;

import mobi.calnotro.space.boost.cleaner.R;

public class FastChargeSettingActivity extends BaseActivity {
    private Toolbar toolbar;
    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
        initView();
        // Runs after initView, which finds the toolbar this method titles; reversing the two calls
        // would leave toolbar null here.
        initToolbar();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        toolbar = findViewById(R.id.a1f);
        checkBox = findViewById(R.id.co);

        checkBox.setOnCheckedChangeListener(new ChargeCheckListener());
    }

    private void initToolbar() {
        toolbar.setTitle(getString(R.string.e9));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private class ChargeCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }
    }
}
