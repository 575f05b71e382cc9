package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * An uploaded homework file: its id in the file store, the url it is served from and its name.
 */
public class UploadFileResult extends BaseEntity {

    /**
     * Public fields; id stays 0 and url and name stay null until set.
     */
    public long id;
    public String url;
    public String name;
}
