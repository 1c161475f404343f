/*
 * Fixed ad slot sizes that compare by value, so specs built separately with the same width and
 * height are equal and hash alike.
 */
package com.ads.mediation;

/**
 * Size of an ad slot. A width or height of -1 means match parent, -2 wrap content.
 */
public class AdSpec {
    public static final AdSpec DEFAULT = new AdSpec(-1, -2);
    public static final AdSpec BANNER_MINI = new AdSpec(-1, 40);
    public static final AdSpec BANNER_SMALL = new AdSpec(-1, 60);
    public static final AdSpec BANNER_MEDIUM = new AdSpec(-1, 100);
    public static final AdSpec RECTANGLE = new AdSpec(300, 250);
    public static final AdSpec RECTANGLE_LARGE = new AdSpec(336, 280);

    public int width;
    public int height;

    public AdSpec(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdSpec)) {
            return false;
        }
        AdSpec other = (AdSpec) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Example: DEFAULT (-1, -2) hashes to -1 * 31 + -2 = -33, and BANNER_MINI (-1, 40) to -31
        // + 40 = 9.
        return width * 31 + height;
    }
}
