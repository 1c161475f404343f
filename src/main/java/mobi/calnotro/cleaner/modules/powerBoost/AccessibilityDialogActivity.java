/*
 * A plain activity that only sets a fixed layout as its content and has no logic of its own.
 */
package mobi.calnotro.cleaner.modules.powerBoost;

import android.app.Activity;
import android.os.Bundle;

import mobi.calnotro.space.boost.cleaner.R;

public class AccessibilityDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
    }
}
