// Stand-in for the big-file screen of another module (mobi.supo.cleaner.bigfilemanager), which is
// not part of this source tree: a plain screen.
package mobi.supo.cleaner.bigfilemanager.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import mobi.calnotro.space.boost.cleaner.R;

public class BigFileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sdk_big_files);
        TextView text = new TextView(this);
        text.setText(R.string.sdk_big_files);
        setContentView(text);
    }
}
