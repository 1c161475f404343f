package com.ads.mediation;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One scan result of the junk cleaner. Each category's scan ends with a marker item whose
 * isFinished() is true and which holds no junk.
 */
public abstract class JunkItem {

    public enum JunkType {
        APPCACHE, ADCACHE, OBSOLUTEAPK, MEMORYJUNK, RESIDUALJUNK
    }

    private final JunkType type;
    protected String name;
    protected long size;
    protected Bitmap icon;
    private boolean selected = true;
    private boolean finished;
    private boolean done;

    protected JunkItem(JunkType type, String name, long size) {
        this.type = type;
        this.name = name;
        this.size = size;
    }

    /**
     * The marker that ends the scan of one category.
     */
    public static JunkItem finishedMarker(JunkType type) {
        JunkItem marker = new PathJunkItem(type, null, null, 0);
        marker.finished = true;
        return marker;
    }

    public JunkType getType() {
        return type;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getName() {
        return name;
    }

    /**
     * The path shown while scanning and cleaning; null when the item has none.
     */
    public abstract String getPath();

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Bitmap getIcon() {
        return icon;
    }

    /**
     * True once the item has been cleaned.
     */
    public boolean isDone() {
        return done;
    }

    /**
     * Removes the junk; true when all of it is gone.
     */
    public abstract boolean delete();

    public void clean() {
        delete();
        done = true;
    }

    public void release() {
        icon = null;
    }

    /**
     * Deletes a file or a whole folder; true when nothing of it is left.
     */
    protected static boolean deleteFile(String path) {
        if (path == null) {
            return true;
        }
        return deleteRecursive(new File(path));
    }

    private static boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete() || !file.exists();
    }

    @Override
    public String toString() {
        return type + " " + name + " " + size;
    }
}
