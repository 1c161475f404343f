package com.ads.mediation;

/**
 * Junk at one path that may be locked: a locked item is shown as such and is never deleted.
 */
public class FlaggedJunkItem extends PathJunkItem {
    private final boolean locked;

    public FlaggedJunkItem(JunkType type, String name, String path, long size, boolean locked) {
        super(type, name, path, size);
        this.locked = locked;
        if (locked) {
            setSelected(false);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean delete() {
        return !locked && super.delete();
    }
}
