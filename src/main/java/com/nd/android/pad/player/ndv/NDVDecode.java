/*
 * Reversibly scrambles a file in place by XORing its first headerLength bytes with 0xff, and
 * records the state in a marker string at the end of the file. encodeFile flips the header and
 * writes the encoded marker, either appending it or overwriting a decoded marker. decodeFile flips
 * the header only when the encoded marker is present, then replaces that marker with the decoded
 * one. Both return 0 for a missing file, 1 when no change is needed, 2 on success and 3 after an
 * IOException. The flip is its own inverse, so a file must be decoded with the same header length
 * it was encoded with.
 */
package com.nd.android.pad.player.ndv;

import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class NDVDecode{
    
    static{
    	// A library copy under the app's data directory is loaded by absolute path when it exists;
    	// otherwise loadLibrary searches the system library path.
    	String dir = "/data/data/" + EnvironmentUtils.getPackageName()+"/libs";
        String soPath = dir+"/armeabi-v7a/libplayerdecoder-jni.so";
        File pdfSoFile = new File(soPath);
        boolean soFileExists = false;
        if(pdfSoFile != null && pdfSoFile.exists()) {
            soFileExists = true;
        }
        FLog.d("NDVDecode","pdfSoFile path:" + pdfSoFile.getAbsolutePath());
        FLog.d("NDVDecode","pdfSoFile exist:" + soFileExists);
        try {
            if(soFileExists) {
                System.load(pdfSoFile.getAbsolutePath());
            } else {
                System.loadLibrary("playerdecoder-jni");
            }
        } catch (UnsatisfiedLinkError e) {
            // Without the library only the native encode/decode are missing; the Java header
            // methods below still work.
            FLog.d("NDVDecode", "decoder library not loaded: " + e.getMessage());
        }
    }
    /**
     * Calling these after the library failed to load throws UnsatisfiedLinkError.
     */
    public static native boolean encode(String srcPath);
    public static native boolean decode(String srcPath);

    public static int encodeFile(File srcFile) {
        return encodeFile(srcFile, 563200);
    }

    public static int decodeFile(File srcFile) {
        return decodeFile(srcFile, 563200);
    }

    /**
     * Files encoded here must be decoded with decodeHeader; decodeFile would flip 563200 bytes
     * instead of 100.
     */
    public static int encodeHeader(File srcFile) {
        return encodeFile(srcFile, 100);
    }

    public static int decodeHeader(File srcFile) {
        return decodeFile(srcFile, 100);
    }

    public static int decodeFile(File srcFile, int headerLength) {
        if (!srcFile.exists()) {
            return 0;
        }
        boolean success = false;
        byte[] header = new byte[headerLength];
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(srcFile, "rw");
            String eflag = "∵∵∴∴";
            // Reads as many trailing bytes as the encoded marker occupies, to see whether the file
            // is currently encoded.
            raf.seek(raf.length() - eflag.getBytes().length);
            byte[] bs = new byte[eflag.getBytes().length];
            raf.read(bs);
            if (!eflag.equals(new String(bs))) {
                FLog.d("encode","not need decode");
                return 1;
            }

            raf.seek(0);
            raf.read(header);
            // Flipping every bit turns 0x41 into 0xBE, and a second pass restores 0x41.
            for (int i = 0; i < header.length; i++) {
                header[i] = (byte) (header[i] ^ 0xff);
            }
            raf.seek(0);
            raf.write(header);
            // Both markers hold the same characters in a different order, so this overwrite keeps
            // the file length unchanged.
            raf.seek(raf.length() - eflag.getBytes().length);
            raf.write("∴∴∵∵".getBytes());
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success ? 2 : 3;
    }

    public static int encodeFile(File srcFile, int headerLength) {
        if (!srcFile.exists()) {
            return 0;
        }
        boolean success = false;
        byte[] header = new byte[headerLength];
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(srcFile, "rw");
            String eflag = "∵∵∴∴";
            raf.seek(raf.length() - eflag.getBytes().length);
            byte[] bs = new byte[eflag.getBytes().length];
            raf.read(bs);
            String s = new String(bs);
            if (eflag.equals(s)) {
                FLog.d("encode","already encode");
                return 1;
            }

            raf.seek(0);
            raf.read(header);
            for (int i = 0; i < header.length; i++) {
                header[i] = (byte) (header[i] ^ 0xff);
            }
            raf.seek(0);
            raf.write(header);
            
            // Reusing the decoded marker's slot keeps repeated encode and decode cycles from
            // growing the file; a file with no marker grows by the marker's byte length.
            String dflag = "∴∴∵∵";
            if (dflag.equals(s)) {
                raf.seek(raf.length() - dflag.getBytes().length);
            } else {
                raf.seek(raf.length());
            }
            raf.write("∵∵∴∴".getBytes());
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success ? 2 : 3;
    }
}
