package mobi.calnotro.cleaner.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.ads.mediation.AppContext;

import java.util.Locale;

import mobi.calnotro.cleaner.modules.main.MainActivity;
import mobi.calnotro.space.boost.cleaner.R;

/**
 * In-app language. The choice is an entry of R.array.a (stored as text under the PrefsHelper key
 * "language"); entry 0, or a name no locale has, follows the system language. Other entries are
 * language names as each language writes itself ("English", "Deutsch", "العربية").
 */
public class AppInitializer {

    private static final Locale SYSTEM_LOCALE = Locale.getDefault();

    /** The chosen locale; null follows the system. */
    private static Locale chosenLocale;

    /**
     * Restores the stored language at start-up and applies it to the app's resources.
     */
    public static void init(Context context) {
        String name = PrefsHelper.getString("language", "");
        String[] names = context.getResources().getStringArray(R.array.a);
        chosenLocale = names.length > 0 && names[0].equals(name) ? null : findLocale(name);
        applyLanguage(context);
    }

    /**
     * Chooses entry {@code index} of R.array.a; applyLanguage makes it take effect.
     */
    public static void setLanguage(int index) {
        String[] names = AppContext.getContext().getResources().getStringArray(R.array.a);
        chosenLocale = index <= 0 || index >= names.length ? null : findLocale(names[index]);
    }

    /**
     * Puts the chosen locale into the configuration of the given (application) context.
     */
    public static void applyLanguage(Context context) {
        Locale locale = chosenLocale != null ? chosenLocale : SYSTEM_LOCALE;
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
    }

    /**
     * Restarts the main screen (clearing the screens above it) so every page shows the new
     * language.
     */
    public static void refresh(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("language", true);
        context.startActivity(intent);
    }

    /**
     * Language code in use, e.g. "en".
     */
    public static String getLanguage() {
        return (chosenLocale != null ? chosenLocale : Locale.getDefault()).getLanguage();
    }

    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !config.getLocales().isEmpty()) {
            return config.getLocales().get(0);
        }
        return config.locale != null ? config.locale : Locale.getDefault();
    }

    public static boolean isArabic(Context context) {
        return "ar".equals(getLocale(context).getLanguage());
    }

    public static boolean isRtl(Context context) {
        return TextUtils.getLayoutDirectionFromLocale(getLocale(context)) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The locale whose own display name or language name is {@code name}, or null.
     */
    static Locale findLocale(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (Locale locale : Locale.getAvailableLocales()) {
            if (name.equalsIgnoreCase(locale.getDisplayName(locale))) {
                return locale;
            }
        }
        for (Locale locale : Locale.getAvailableLocales()) {
            if (TextUtils.isEmpty(locale.getCountry()) && name.equalsIgnoreCase(locale.getDisplayLanguage(locale))) {
                return locale;
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
