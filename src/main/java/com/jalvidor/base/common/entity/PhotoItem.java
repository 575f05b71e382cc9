/*
 * One photo in a plan: its plan id, a Uri or path with a file name and store id, an order and a
 * description.
 */
package com.jalvidor.base.common.entity;

import android.net.Uri;

import com.jalvidor.base.base.BaseEntity;

public class PhotoItem extends BaseEntity {
    public long planId;
    public Uri fileUri;
    public String fileName;
    public long fileStoreId;
    public String filePath;
    public int order;
    public String describe;
}
