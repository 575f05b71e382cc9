/*
 * Finds or creates the directory that holds the TTS model files and copies asset files into local
 * storage. getModelDir first tries a "baiduTTS" folder at the external storage root and falls back
 * to the app's own external files directory. It throws IOException when neither can be created.
 */
package com.nd.pptshell.ai.tts.baidu;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {

    public static String getModelDir(Context context) throws IOException {
        String path = "baiduTTS";
        path = Environment.getExternalStorageDirectory().toString() + "/" + path;
        // ensureDir also returns true when the path already exists.
        if (ensureDir(path)) {
            return path;
        } else {
            // 外部存储根目录不可用时，退回到应用的外部文件目录
            File filesDir = context.getExternalFilesDir("baiduTTS");
            // getExternalFilesDir returns null when shared storage is not available, so there is
            // no further fallback.
            if (filesDir == null) {
                throw new IOException("create model resources dir failed :" + path);
            }
            path = filesDir.getAbsolutePath();
            if (!ensureDir(path)) {
                throw new IOException("create model resources dir failed :" + path);
            }
            return path;
        }
    }

    /**
     * Returns true if the path exists; otherwise returns the result of mkdirs, which also creates
     * missing parent folders.
     */
    public static boolean ensureDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * 从assets目录下拷贝资源到本地文件
     *
     * @param am        AssetManager
     * @param assets    需要拷贝的资源名，相对于assets的相对路径
     * @param saveFile  保存的文件路径
     * @param overwrite true：无论本地文件是否存在都会拷贝覆盖；false：本地文件已存在时不拷贝
     * @throws IOException 可能抛出的异常
     */
    public static void copyAsset(AssetManager am, String assets, String saveFile, boolean overwrite) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        File file = new File(saveFile);
        // With overwrite false, any existing file is kept as is and the asset is not opened at
        // all.
        if (!overwrite) {
            if (file.exists()) {
                return;
            }
        }
        try {
            is = am.open(assets);
            fos = new FileOutputStream(saveFile);
            byte[] buffer = new byte[1024];
            int size;
            // read returns -1 at end of stream, which ends the loop; each chunk is at most 1024
            // bytes.
            while ((size = is.read(buffer, 0, 1024)) >= 0) {
                fos.write(buffer, 0, size);
            }
        } finally {
            // The nested finally closes the input stream even if closing the output stream throws;
            // copy errors still propagate to the caller.
            try {
                if (fos != null) {
                    fos.close();
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
    }


}
