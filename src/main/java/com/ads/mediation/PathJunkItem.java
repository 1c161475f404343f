package com.ads.mediation;

/**
 * Junk at one path: a file or a folder.
 */
public class PathJunkItem extends JunkItem {
    public String path;

    public PathJunkItem(JunkType type, String name, String path, long size) {
        super(type, name, size);
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public boolean delete() {
        return deleteFile(path);
    }
}
