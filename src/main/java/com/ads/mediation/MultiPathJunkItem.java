/*
 * Junk item whose deletion covers a list of paths, each removed as a file or folder tree by
 * JunkItem.deleteFile.
 */
package com.ads.mediation;

import java.util.ArrayList;
import java.util.List;

/**
 * Junk spread over several files or folders, cleaned together.
 */
public class MultiPathJunkItem extends JunkItem {
    private final List<String> paths;

    public MultiPathJunkItem(JunkType type, String name, List<String> paths, long size) {
        super(type, name, size);
        // A null list becomes empty, so getPath() gives null and delete() gives true.
        this.paths = paths != null ? paths : new ArrayList<String>();
    }

    public List<String> getPaths() {
        return paths;
    }

    @Override
    public String getPath() {
        return paths.isEmpty() ? null : paths.get(0);
    }

    @Override
    public boolean delete() {
        boolean all = true;
        for (String path : paths) {
            // &= does not short-circuit, so every path is tried even after one fails.
            all &= deleteFile(path);
        }
        return all;
    }
}
