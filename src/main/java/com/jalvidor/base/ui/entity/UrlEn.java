/*
 * Adds a single url string to the badge count type it extends.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.BadgeCount;

public class UrlEn extends BadgeCount {

    public String url;

    public UrlEn() {
    }
}
