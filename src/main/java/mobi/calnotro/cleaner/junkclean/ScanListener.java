package mobi.calnotro.cleaner.junkclean;

/**
 * Told when the user changes which junk items are selected.
 */
public interface ScanListener {
    void updateSelectedSize(boolean isProMode);
}
