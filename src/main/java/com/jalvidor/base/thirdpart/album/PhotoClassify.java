/*
 * Groups recent device images into albums. scanImages reads up to 2000 image paths, newest first,
 * and hands each one to addPhoto, which files it under a PhotoEn named after the file's parent
 * directory and puts a Camera entry first. All methods share one list. getFolders then drops
 * entries that have no paths, which happens when the first file seen for a folder is missing or
 * empty.
 */
package com.jalvidor.base.thirdpart.album;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class PhotoClassify {
    private ContentResolver resolver;
    private ArrayList<PhotoEn> photos;

    public PhotoClassify(ContentResolver contentResolver) {
        photos = new ArrayList<PhotoEn>();
        resolver = contentResolver;
    }

    /**
     * Returns false when the query gives no cursor or any step throws, and true otherwise; paths
     * grouped before a failure stay in the list.
     */
    public boolean scanImages() {

        Cursor cursor = null;
        try {
            // From Android R the sort order and row limit are passed as query arguments; older
            // versions get the limit appended to the sort-order string instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle queryArgs = new Bundle();
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, "_id DESC");
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 2000);
                CancellationSignal cancel = new CancellationSignal();
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, queryArgs, cancel);
            } else {
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, "_id DESC LIMIT 2000");
            }

            if (cursor == null) {return false;}
            while (cursor.moveToNext()) {
                addPhoto(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
        return true;
    }

    /**
     * The first path seen for a folder name creates its entry; later paths for that name are
     * appended only if the file exists and is non-empty.
     */
    private void addPhoto(String path) {
        String folderName = extractFolderName(path);
        if (photos.size() == 0) {
            PhotoEn folder = createFolder(folderName, path);
            photos.add(folder);
            return;
        }

        boolean isExitFolderName = false;
        for (int i = 0; i < photos.size(); i++) {
            PhotoEn folder = photos.get(i);
            if (folder.getFolderName().equals(folderName)) {
                isExitFolderName = true;
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    folder.getPaths().add(path);
                }
                break;
            }
        }

        if (!isExitFolderName) {
            PhotoEn folder = createFolder(folderName, path);
            // the camera folder is kept at the front of the list
            if (folderName.equals("Camera")) {
                photos.add(0, folder);
            } else {
                photos.add(folder);
            }
        }
    }

    private PhotoEn createFolder(String folderName, String path) {
        ArrayList<String> paths = new ArrayList<>();
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            paths.add(path);
        }
        return new PhotoEn(folderName, paths);
    }


    /**
     * Takes the second-to-last segment: /storage/emulated/0/DCIM/Camera/a.jpg splits into 7 parts,
     * so pos is 6 and index 5 gives Camera. A path without a slash, or one too short to have that
     * segment, gives an empty name.
     */
    private String extractFolderName(String path) {
        String folderName = "";
        try {
            if (path.contains("/")) {
                int pos = path.split("/").length - 1;
                folderName = path.split("/")[pos - 1];
            }
        } catch (Exception e) {
        }
        return folderName;
    }

    public ArrayList<PhotoEn> getFolders() {
        // Walks backwards so that removing an entry does not shift entries not yet visited; the
        // list returned is the same one the class keeps adding to.
        for (int i = photos.size() - 1; i >= 0; i--) {
            PhotoEn photoFolder = photos.get(i);
            if (photoFolder.getPaths().isEmpty()) {
                photos.remove(i);
            }
        }

        return photos;
    }
}
