package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A partner app offered on the discover page: where to download its apk and the link that opens
 * it once installed.
 */
public class ExternalApp extends BaseEntity {

    /**
     * Both are plain strings with no default, so an unset one stays null.
     */
    public String down_url;
    public String open_url;
}
