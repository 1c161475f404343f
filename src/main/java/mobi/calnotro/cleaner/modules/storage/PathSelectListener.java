/*
 * Callback that receives a single path string once one is selected.
 */
package mobi.calnotro.cleaner.modules.storage;

public interface PathSelectListener {
    void onPathSelected(String path);
}
