/*
 * Extracts a zip bundled in the app assets into a folder on device storage, and skips the
 * extraction when the earlier one still checks out. unzipAssetTo computes the asset's MD5 and
 * reads the record saved in SharedPreferences under the key ssound_sdk. It then keeps the folder,
 * wipes and re-extracts it, or extracts it for the first time. After each complete extraction,
 * recordFileMd5s hashes the files that ZipMD5Entity.listResourceFiles selects and passes those
 * hashes, with the zip MD5, to the record that isResourceValid compares against later.
 * resourceName, currentMd5 and constraint are set on each unzipAssetTo call and read by the
 * helpers, so calls share this instance state.
 */
package com.lansalix.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.constraint.EngineSource;
import com.constraint.ZipMD5Entity;
import com.lansalix.util.DebugLog;
import com.lansalix.util.DeviceStorage;
import com.lansalix.util.Md5Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class ZipResourceManager {

    private Context context;
    /**
     * Preferences file named after this class's toString(); its ssound_sdk string holds the record
     * that ZipMD5Entity parses and queries.
     */
    private SharedPreferences mSharedPreferences;
    private String resourceName;
    /**
     * MD5 of the asset zip, computed at the start of unzipAssetTo and read by isResourceValid and
     * recordFileMd5s, so it must be set before either runs.
     */
    private String currentMd5;
    /**
     * Told when extraction is skipped for lack of space; may stay null.
     */
    private LowStorageCallback callback;
    /**
     * Filter passed to ZipMD5Entity.listResourceFiles; it decides which extracted files are hashed
     * when recording and counted when validating.
     */
    private EngineSource constraint;

    public ZipResourceManager(Context context) {
        this.context = context;
        mSharedPreferences = this.context.getSharedPreferences(
                ZipResourceManager.class.toString(), Context.MODE_PRIVATE);
    }

    /**
     * Reads the ssound_sdk string, or an empty string when none is saved, and lets ZipMD5Entity
     * parse it; its hasRecord flag then chooses between validation and first extraction.
     */
    private ZipMD5Entity getStoredEntity() {
        String md5Str = mSharedPreferences.getString("ssound_sdk", "");
        return new ZipMD5Entity(md5Str);
    }

    /**
     * Extracts into the default folder by passing a null target to unzipAssetTo.
     */
    public File unzipAsset(String resourceName, EngineSource constraint, ErrorCallback errorCallback) {
        return unzipAssetTo(resourceName, null, constraint, errorCallback);
    }

    /**
     * Returns the target folder whether or not extraction succeeded; failures reach errorCallback
     * or the low-storage callback, not the return value.
     */
    public File unzipAssetTo(String resourceName, String targetDir, EngineSource constraint, ErrorCallback errorCallback) {
        this.constraint = constraint;
        this.resourceName = resourceName;
        File resourceFolder;
        if (TextUtils.isEmpty(targetDir)) {
            // The default folder sits in getStorageDir and is named after the asset without its
            // last extension, e.g. res.zip gives res and a.b.zip gives a.b.
            resourceFolder = new File(getStorageDir(context),
                    resourceName.replaceAll("\\.[^.]*$", ""));
        } else {
            resourceFolder = new File(targetDir);
        }

        // The stored record and the fresh asset MD5 are both read here, and both feed
        // isResourceValid.
        ZipMD5Entity futureEntity = getStoredEntity();
        currentMd5 = Md5Util.md5OfAsset(context, this.resourceName);
        if (futureEntity.hasRecord) {
            if (isResourceValid(resourceFolder, futureEntity)) {
                DebugLog.info("ZipMD5Manager", "unzipResourceFile: success");
            } else {
                // Old contents are removed first so files from an earlier zip are not left beside
                // the new ones.
                deleteRecursively(resourceFolder);
                extractArchive(resourceFolder, resourceName, futureEntity, errorCallback);
                DebugLog.info("ZipMD5Manager", "unzipResourceFile: success[2]");
            }
        } else {
            extractArchive(resourceFolder, resourceName, futureEntity, errorCallback);
            DebugLog.info("ZipMD5Manager", "unzipResourceFile: first success");
        }

        return resourceFolder;
    }

    /**
     * Skips extraction and notifies the low-storage callback when
     * DeviceStorage.getAvailableSpace() reports under 100; if extraction throws, it reports
     * through errorCallback and records no hashes.
     */
    private void extractArchive(File file, String resourceName, ZipMD5Entity futureEntity, ErrorCallback errorCallback) {
        float l_availableSpace = DeviceStorage.getAvailableSpace();
        if (100.0F > l_availableSpace) {
            if (null != callback) {
                callback.onLowStorage();
            }
            return;
        }
        //  assets zip文件解压
        try {
            extractAssetZip(context, resourceName, file);
        } catch (Exception e) {
            DebugLog.info("ZipMD5Manager", "unzipResourceFile: failed");
            e.printStackTrace();
            if (errorCallback != null) {
                errorCallback.onError(e);
            }
            return;
        }
        // Hashes are recorded only after extractAssetZip returns without an exception.
        recordFileMd5s(file, futureEntity);
    }

    /**
     * Optional; without it a low-storage skip only returns early.
     */
    public void setCallback(LowStorageCallback callback) {
        this.callback = callback;

    }

    /**
     * Hashes each listed file that exists and hands its name, uppercase MD5 and the zip MD5 to
     * saveFileMd5, passing the same JSONObject on every iteration.
     */
    private void recordFileMd5s(File file, ZipMD5Entity futureEntity) {
        List<String> fileList = ZipMD5Entity.listResourceFiles(file, constraint);
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < fileList.size(); i++) {
            File resourceFileStatic = new File(fileList.get(i));
            DebugLog.info("ZipMD5Manager", "file'name : " + resourceFileStatic.getName() + "   file.exists: " + resourceFileStatic.exists());
            // Listed files missing on disk are skipped rather than recorded.
            if (!resourceFileStatic.exists()) {
                continue;
            }
            try {
                String currentFileMd5 = computeFileMd5(resourceFileStatic);
                futureEntity.saveFileMd5(jsonObject, mSharedPreferences,
                        resourceFileStatic.getName(), currentFileMd5, currentMd5);
            } catch (FileNotFoundException e) {
                // A file that cannot be opened is left out of the record.
                e.printStackTrace();
            }
        }
    }

    /**
     * Valid only when the asset MD5 equals the stored zip MD5, the listed file count equals the
     * stored count, and every listed file exists with an MD5 equal to the stored one; e.g. a
     * changed zip fails the first check, and unzipAssetTo rebuilds the folder.
     */
    private boolean isResourceValid(File resourceFolder, ZipMD5Entity futureEntity) {
        DebugLog.debug("ZipMD5Manager", "before zip md5: " + futureEntity.zipMd5 + "     current zip md5: " + currentMd5);
        if (!TextUtils.equals(currentMd5, futureEntity.zipMd5)) {
            DebugLog.info("ZipMD5Manager", "Offline resources'MD5 don't equal, checkResourceIsExist : false");
            return false;
        }

        List<String> fileList = ZipMD5Entity.listResourceFiles(resourceFolder, constraint);
        // The count comes from the same stored string that getStoredEntity parsed, read again from
        // preferences.
        int resourceNum = futureEntity.getFileCount(
                mSharedPreferences.getString("ssound_sdk", ""));

        // 判断所有相关文件数目是否一致
        if (fileList.size() != resourceNum) {
            DebugLog.info("ZipMD5Manager", "Offline resources'num don't match, checkResourceIsExist : false");
            return false;
        }

        // 条件逐个比对，只要有一个文件md5值不符合，返回false
        for (int i = 0; i < fileList.size(); i++) {
            File resourceFile = new File(fileList.get(i));
            DebugLog.debug("ZipMD5Manager", "file'name: " + resourceFile.getName());

            // 若有一个文件不存在，也视为不合条件
            if (!resourceFile.exists()) {
                DebugLog.debug("ZipMD5Manager", "checkResourceIsExist : false");
                return false;
            }

            try {
                // The stored hash is looked up by bare file name, not by path.
                String beforeFileMd5 = futureEntity.getFileMd5(
                        mSharedPreferences.getString("ssound_sdk", ""), resourceFile.getName());
                String currentFileMd5 = computeFileMd5(resourceFile);
                // 将该文件的md5与之前记录的md5进行比对， 从而判定，此资源文件是否有效
                if (!beforeFileMd5.equals(currentFileMd5)) {
                    return false;
                }
            } catch (FileNotFoundException e) {
                // A file that cannot be opened does not fail validation; the loop moves on to the
                // next file.
                e.printStackTrace();
            }
        }

        DebugLog.debug("ZipMD5Manager", "checkResourceIsExist : true");
        return true;
    }

    /**
     * Streams each zip entry from the asset into targetDir and creates folders on demand; any
     * IOException propagates to extractArchive.
     */
    private static void extractAssetZip(
            Context context,
            String asset,
            File targetDir
    ) throws IOException {

        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }

        InputStream inputStream = context.getAssets().open(asset);
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream, 8192));
        ZipEntry zipEntry;
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            // Directory entries only create folders; file entries are handled below.
            if (zipEntry.isDirectory()) {
                File dir = new File(targetDir, zipEntry.getName());
                boolean mkdirResult = dir.mkdirs();
                DebugLog.debug("ZipMD5Manager", "create dir result: " + mkdirResult);
                continue;
            }

            String entryName = zipEntry.getName();
            // 文件夹处理
            File file = new File(targetDir, entryName);
            File parentFile = file.getParentFile();
            // Parents are created for file entries too, since a file entry may come before its
            // directory entry or have none.
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
            // 分块写入，每块的长度
            byte[] buffer = new byte[8192];
            int count;
            OutputStream outputStream = new FileOutputStream(file);
            // read returns -1 at the end of the current entry, so this loop covers one entry and
            // getNextEntry moves to the next.
            while ((count = zipInputStream.read(buffer, 0, 8192)) > 0) {
                outputStream.write(buffer, 0, count);
            }
            outputStream.flush();
            outputStream.close();
            DebugLog.debug("ZipMD5Manager", "current child file is: " + entryName);
        }
        zipInputStream.close();
        inputStream.close();
    }

    /**
     * Stored and freshly computed hashes both come from here, so their case matches for equals in
     * isResourceValid.
     */
    private static String computeFileMd5(File file) throws FileNotFoundException {
        return Md5Util.md5OfFile(file).toUpperCase();
    }

    /**
     * Prefers the app's external files folder and falls back to internal storage when that is null
     * or does not exist.
     */
    private static File getStorageDir(Context context) {
        File filesDir = context.getExternalFilesDir(null);
        if (filesDir == null || !filesDir.exists()) {
            filesDir = context.getFilesDir();
        }
        return filesDir;
    }

    /**
     * Receives the exception thrown during asset extraction.
     */
    public interface ErrorCallback {
        void onError(Exception e);
    }

    /**
     * Called when extraction is skipped for lack of space.
     */
    public interface LowStorageCallback {
        void onLowStorage();
    }

    /**
     * Deletes a folder tree bottom-up by renaming each entry to its path plus the current
     * millisecond time and then deleting the renamed file; it stops on a null listing or child,
     * and ignores a non-directory argument.
     */
    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null) {
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                File childFile = childFiles[i];
                if (childFile == null) {
                    return;
                }

                if (childFile.isDirectory()) {
                    deleteRecursively(childFile);
                }

                File redundant = new File(childFile.getAbsolutePath() + System.currentTimeMillis());
                childFile.renameTo(redundant);
                redundant.delete();
            }

            File redundant = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(redundant);
            redundant.delete();
        }
    }
}
