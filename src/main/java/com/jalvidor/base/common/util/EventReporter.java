/*
 * Forwards analytics events to CloudAtlas; onEventWithTenant sends its argument as the tag with a
 * fixed label.
 */
package com.jalvidor.base.common.util;

import com.nd.cloudatlas.CloudAtlas;

public class EventReporter {


    public static void onEvent(String tag) {
        CloudAtlas.onEvent(tag);
    }

    public static void onEventWithTag(String tag, String lable) {
        CloudAtlas.onEvent(tag, lable);
    }

    public static void onEventWithTenant(String lable) {
        onEventWithTag(lable, "northwind");
    }

}
