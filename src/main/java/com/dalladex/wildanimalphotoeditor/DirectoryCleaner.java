package com.dalladex.wildanimalphotoeditor;

import java.io.File;

/**
 * Deletes everything a folder holds, sub-folders included, and leaves the folder itself.
 */
public class DirectoryCleaner {
    private final File directory;

    public DirectoryCleaner(File directory) {
        this.directory = directory;
    }

    public void clean() {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                new DirectoryCleaner(child).clean();
            }
            child.delete();
        }
    }
}
