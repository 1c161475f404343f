package mobi.calnotro.cleaner.util;

import android.graphics.Typeface;

/**
 * Typefaces of the big figures and their labels (framework families, created once).
 */
public class FontUtil {

    private static Typeface typeface;
    private static Typeface numberTypeface;
    private static Typeface textTypeface;
    private static Typeface primaryTypeface;
    private static Typeface secondaryTypeface;

    /** Large result figures. */
    public static synchronized Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return typeface;
    }

    /** Counters that change while a scan runs. */
    public static synchronized Typeface getNumberTypeface() {
        if (numberTypeface == null) {
            numberTypeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        }
        return numberTypeface;
    }

    /** Labels beside the counters. */
    public static synchronized Typeface getTextTypeface() {
        if (textTypeface == null) {
            textTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return textTypeface;
    }

    /** Headline value of a result. */
    public static synchronized Typeface getPrimaryTypeface() {
        if (primaryTypeface == null) {
            primaryTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        }
        return primaryTypeface;
    }

    /** Units and counts under the headline value. */
    public static synchronized Typeface getSecondaryTypeface() {
        if (secondaryTypeface == null) {
            secondaryTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        }
        return secondaryTypeface;
    }
}
