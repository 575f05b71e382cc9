/*
 * File helpers for recognition cleanup. deleteFile removes a single regular file and reports
 * whether it was deleted. deleteTempFiles asks listTempFiles for the temp files of an audio file
 * and deletes each. listTempFiles finds them among the files in the same directory whose names
 * contain the source's base name and "temp_". A missing source file makes these helpers return
 * null or false, or do nothing.
 */
package com.nd.pptshell.ai.util;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class FileUtils2 {

    public static String getParentDir(String path) {
        File file = new File(path);
        // Null for a missing path or a directory.
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        return file.getParent();
    }

    public static String getBaseName(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        String fullName = file.getName();
        // Only the last extension is removed, so "clip.v2.wav" gives "clip.v2", and a name with no
        // dot is returned whole.
        int dotIndex = fullName.lastIndexOf(".");
        if (dotIndex < 0) {
            return fullName;
        }
        String ext = fullName.substring(dotIndex);
        return fullName.substring(0, fullName.length() - ext.length());
    }

    public static List<String> listTempFiles(String path) {
        final String parentDir = getParentDir(path);
        final String baseName = getBaseName(path);
        // The source file must exist as a regular file; otherwise null is returned.
        if (parentDir == null || baseName == null) {
            return null;
        }
        File dir = new File(parentDir);
        List<String> filter = Arrays.asList(dir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Plain substring matching, so "clip" also matches a file named
                // "clipboard_temp_1".
                return name.contains(baseName) && name.contains("temp_");
            }
        }));

        // Each matching name is joined to parentDir with the platform separator, and the list is
        // collected by blocking.
        return (List) Flowable.fromIterable(filter).map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return toFullPath((String) o);
            }

            public String toFullPath(String name) throws Exception {
                return parentDir + File.separator + name;
            }
        }).toList().blockingGet();
    }

    public static void deleteTempFiles(String path) {
        List<String> files = listTempFiles(path);
        if (files == null || files.isEmpty()) {
            return;
        }
        for (String file : files) {
            deleteFile(file);
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // False for a missing path or a directory; otherwise the result of File.delete.
        if (file.exists() && file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }


}
