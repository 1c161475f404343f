package mobi.calnotro.cleaner.util;

public class ArrayUtils {

    /**
     * True when the array holds the value; a null array holds nothing.
     */
    public static boolean containsInt(int[] array, int value) {
        if (array == null) {
            return false;
        }
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }
}
