/*
 * Lists the language names from R.array.a. When one is tapped, it saves that name, applies the
 * matching language by its index and redraws the list so the check mark moves; the toolbar offers
 * an up arrow.
 */
package mobi.calnotro.cleaner.modules.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.ads.mediation.AppContext;
import com.ads.mediation.BaseActivity;

import mobi.calnotro.cleaner.util.AppInitializer;
import mobi.calnotro.cleaner.util.PrefsHelper;
import mobi.calnotro.space.boost.cleaner.R;

public class ChooseLanguageActivity extends BaseActivity {
    private Toolbar toolbar;
    private ListView listView;
    private LanguageAdapter languageAdapter;
    private String[] languages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);
        initToolbar();
        initListView();
        initAdapter();
    }

    /**
     * languages must be set here; the click listener reads it by position.
     */
    private void initAdapter() {
        languages = getResources().getStringArray(R.array.a);
        languageAdapter = new LanguageAdapter(this, languages);
        listView.setAdapter(languageAdapter);
    }

    private void initListView() {
        listView = findViewById(R.id.nr);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is written before notifyDataSetChanged because LanguageAdapter picks
                // the row with the check mark by comparing each row's text to this stored value.
                PrefsHelper.putString("language", languages[position]);
                // The row position doubles as the language index, so reordering R.array.a changes
                // which language each name selects.
                AppInitializer.setLanguage(position);
                AppInitializer.applyLanguage(AppContext.getContext());
                languageAdapter.notifyDataSetChanged();
                AppInitializer.refresh(AppContext.getContext());
            }
        });
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.il);
        toolbar.setTitle(getString(R.string.pc));
        setSupportActionBar(toolbar);
        // Called after setSupportActionBar so the action bar returned is this toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
