/*
 * Pairs a file's URL with its hash string, both as public fields.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class FileInfo extends BaseEntity {
    public String url;
    public String hash;

}
