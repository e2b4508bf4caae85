/*
 * Recursive helpers on a directory tree: getSize sums file lengths, and delFn empties a directory
 * by recursing into each child directory first.
 */
package com.caltavia.publics.util;

import java.io.File;

public class UtilFile {
    /** Total bytes of the files below dir. */
    public static long getSize(String dir) {
        return size(new File(dir));
    }

    private static long size(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        // listFiles returns null for a path that is missing, not a directory, or unreadable, and
        // such a path then adds 0.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += size(c);
            }
        }
        return total;
    }

    /** Deletes everything below dir, keeping dir itself. */
    public static void delFn(String dir) {
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return;
        }
        for (File c : children) {
            if (c.isDirectory()) {
                // Children are emptied first because File.delete fails on a non-empty directory.
                // Failures are logged and the loop goes on.
                delFn(c.getAbsolutePath());
            }
            if (!c.delete()) {
                PdtLog.d("delFn cannot delete " + c);
            }
        }
    }
}
