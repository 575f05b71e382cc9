package com.jalvidor.lib.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into zip archives, each file as one entry under its own name.
 */
public class ZipUtil {

    /**
     * Zips one file into zipFile.
     *
     * @return size of the zip written, or 0 when it failed (the partial zip is removed)
     */
    public static long createFileToZip(File source, File zipFile) {
        if (source == null || !source.isFile()) {
            return 0;
        }
        // The stream is closed before the catch runs, so the delete can remove the file. It is
        // also closed before length() is read, so the size includes the closing directory.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addEntry(out, source);
        } catch (IOException e) {
            zipFile.delete();
            return 0;
        }
        return zipFile.length();
    }

    /**
     * Zips the files into a new archive at zipPath.
     *
     * @return the archive, or null when it could not be written
     */
    public static File createZipFile(List<File> files, String zipPath) {
        File zipFile = new File(zipPath);
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // Null entries and anything that is not a plain file are skipped, and an empty list
            // gives an empty archive. Two files with the same name raise an IOException, which
            // drops the whole archive.
            for (File file : files) {
                if (file != null && file.isFile()) {
                    addEntry(out, file);
                }
            }
        } catch (IOException e) {
            zipFile.delete();
            return null;
        }
        return zipFile;
    }

    private static void addEntry(ZipOutputStream out, File file) throws IOException {
        ZipEntry entry = new ZipEntry(file.getName());
        entry.setTime(file.lastModified());
        out.putNextEntry(entry);
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
