// Stand-in for the Chivox speech evaluation SDK's FileHelper (com.chivox.cube.util), which no registry serves and whose native
// engine can't load here: the SDK's files: resources unpacked from the app's
// assets once, and copies into the app's files folder.
package com.chivox.cube.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHelper {

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * Unpacks the zip asset into a folder of its name (without ".zip") in the files folder, unless
     * that was done before; the folder, or null when the asset can't be unpacked.
     */
    public static File extractResourceOnce(Context context, String zipAsset) {
        File dir = new File(getFilesDir(context), zipAsset.replaceAll("\\.zip$", ""));
        File done = new File(dir, ".extracted");
        if (done.exists()) {
            return dir;
        }
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(zipAsset))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        copy(zip, out);
                    }
                }
            }
            done.createNewFile();
            return dir;
        } catch (IOException e) {
            return null;
        }
    }

    public static void copyInputStreamToFile(InputStream in, File destination) throws IOException {
        File parent = destination.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream source = in; OutputStream out = new FileOutputStream(destination)) {
            copy(source, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
    }

    /** The 44-byte header of a 16-bit PCM WAV file of dataBytes of 16 kHz mono samples. */
    public static byte[] wavHeader(long dataBytes) {
        int rate = 16000;
        byte[] h = new byte[44];
        String[] tags = {"RIFF", "WAVE", "fmt ", "data"};
        int[] at = {0, 8, 12, 36};
        for (int t = 0; t < tags.length; t++) {
            for (int i = 0; i < 4; i++) {
                h[at[t] + i] = (byte) tags[t].charAt(i);
            }
        }
        int[][] fields = {{4, (int) (36 + dataBytes), 4}, {16, 16, 4}, {20, 1, 2}, {22, 1, 2}, {24, rate, 4},
                {28, rate * 2, 4}, {32, 2, 2}, {34, 16, 2}, {40, (int) dataBytes, 4}};
        for (int[] f : fields) {
            for (int i = 0; i < f[2]; i++) {
                h[f[0] + i] = (byte) (f[1] >> (8 * i));
            }
        }
        return h;
    }
}
