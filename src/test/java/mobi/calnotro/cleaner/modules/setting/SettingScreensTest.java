/*
 * Covers two setting screens: ChooseLanguageActivity and SettingWebViewActivity. The language test
 * changes the JVM default locale, so tearDown restores the locale that was captured when the test
 * instance was created. The web-page test reads the toolbar title and the last loaded URL that
 * ShadowWebView records.
 */
package mobi.calnotro.cleaner.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.ads.mediation.AppContext;

import java.util.Locale;

import mobi.calnotro.cleaner.util.PrefsHelper;
import mobi.calnotro.space.boost.cleaner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * Captured as a field initializer, before setUp or any test body runs.
     */
    private final Locale before = Locale.getDefault();

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Locale.setDefault(before);
    }

    @Test
    public void choosingALanguageSavesItAppliesItsLocaleAndRelaunchesHome() {
        ChooseLanguageActivity activity = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.nr);
        String[] names = activity.getResources().getStringArray(R.array.a);
        // The list shows one row for each entry of array a.
        assertEquals(names.length, list.getAdapter().getCount());

        // The position is looked up by name so the test does not depend on the array order; if
        // "Deutsch" were absent, indexOf would return −1 and the click would fail.
        int german = java.util.Arrays.asList(names).indexOf("Deutsch");
        // The row view comes from the adapter, and the index is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(german, null, list), german, german);

        assertEquals("Deutsch", PrefsHelper.getString("language", ""));
        assertEquals("de", Locale.getDefault().getLanguage());
        // The activity started next is MainActivity, carrying a boolean extra "language" set to
        // true.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mobi.calnotro.cleaner.modules.main.MainActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("language", false));
    }

    @Test
    public void webPageShowsTheUrlWithItsTitleAndKeepsLinksInside() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingWebViewActivity.class)
                .putExtra("url", "https://example.org/privacy").putExtra("title", "Privacy policy");
        SettingWebViewActivity activity = Robolectric.buildActivity(SettingWebViewActivity.class, intent).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.il);
        WebView webView = activity.findViewById(R.id.a2c);
        ShadowWebView shadow = shadowOf(webView);

        assertEquals("Privacy policy", toolbar.getTitle().toString());
        assertEquals("https://example.org/privacy", shadow.getLastLoadedUrl());
        // The client returns true for the link, so the app handles it itself, and the shadow then
        // reports the link as last loaded, showing it was loaded in the same WebView.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/terms"));
        assertEquals("https://example.org/terms", shadow.getLastLoadedUrl());
    }
}
