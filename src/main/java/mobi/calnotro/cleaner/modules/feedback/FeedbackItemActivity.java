/*
 * Shows a list of feedback options picked by the incoming classify_type and returns the tapped one
 * as an activity result. onCreate resolves the option array once through optionsFor and turns each
 * string id into its label in the same order. The click listener then reads the same array by the
 * clicked position, so labels and ids stay index-aligned. The activity finishes right after
 * RESULT_OK is set; backing out leaves the default canceled result.
 */
package mobi.calnotro.cleaner.modules.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ads.mediation.BaseActivity;

import mobi.calnotro.space.boost.cleaner.R;

/**
 * Picks one feedback option for FeedbackActivity. The extra classify_type chooses the list: 0 the
 * feedback types, 2 the third-item list, 3 the contact kinds, 16 and 18 to 22 the second-item list
 * of type 0 and 2 to 6. The result carries the chosen option's string id as "title", plus
 * "second_classify_position" for a type and "contact_classify_position" for a contact kind.
 */
public class FeedbackItemActivity extends BaseActivity {

    /**
     * For type 0 the returned second_classify_position indexes this array, so its order is part of
     * the result.
     */
    private static final int[] TYPES = {R.string.fb_type_clean, R.string.fb_type_idea, R.string.fb_type_boost,
            R.string.fb_type_cool, R.string.fb_type_battery, R.string.fb_type_notice, R.string.fb_type_ads};
    private static final int[] TIMES = {R.string.fb_time_now, R.string.fb_time_today, R.string.fb_time_earlier};
    /**
     * For type 3 the returned contact_classify_position indexes this array, so reordering changes
     * what a position means.
     */
    private static final int[] CONTACTS = {R.string.gl, R.string.fb_contact_phone, R.string.fb_contact_whatsapp,
            R.string.fb_contact_facebook};
    private static final int[] PROBLEMS = {R.string.fb_too_little, R.string.fb_too_slow, R.string.fb_not_working};
    /**
     * Shares fb_not_working with PROBLEMS but has only two entries.
     */
    private static final int[] AD_PROBLEMS = {R.string.fb_too_many, R.string.fb_not_working};

    /**
     * Kept so the click listener can decide which position extra to add.
     */
    private int classifyType;
    private int[] options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_item_list);
        // A missing extra gives -1, which falls to optionsFor's default and leaves the list empty.
        classifyType = getIntent().getIntExtra("classify_type", -1);
        options = optionsFor(classifyType);
        String[] labels = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            labels[i] = getString(options[i]);
        }
        ListView listView = findViewById(R.id.feedback_item_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The extra is the string resource id, an int, not the label text.
                data.putExtra("title", options[position]);
                if (classifyType == 0) {
                    data.putExtra("second_classify_position", position);
                } else if (classifyType == 3) {
                    data.putExtra("contact_classify_position", position);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Only the listed cases return options; 1, 17 and any other value give an empty array and so
     * an empty list. For example, 19 gives PROBLEMS, which shows three rows.
     */
    private static int[] optionsFor(int classifyType) {
        switch (classifyType) {
            case 0:
                return TYPES;
            case 2:
                return TIMES;
            case 3:
                return CONTACTS;
            case 16:
            case 18:
            case 19:
            case 20:
            case 21:
                return PROBLEMS;
            case 22:
                return AD_PROBLEMS;
            default:
                return new int[0];
        }
    }
}
