/*
 * Receives push events as an observer and turns each one into a typed callback for subclasses.
 * onResponse switches on the method string and unpacks the Object[] payload by position: four
 * entries for "MESSAGE_RECEIVED" and five for the two notification events.
 * PushManager.dispatchMessage builds the four-entry array in the same order. The three on* methods
 * are empty hooks, so a subclass overrides only the events it cares about.
 */
package com.jalvidor.base.api;

import com.jalvidor.lib.core.BusinessObserver;

public class JPushCallbackListener implements BusinessObserver {

    /**
     * Subclasses may assign their own ids here before the first deliveryByManager call; otherwise
     * a default single-entry array is created.
     */
    protected int[] deliveryIds;

    @Override
    public int[] deliveryByManager() {
        if (deliveryIds == null) {
            deliveryIds = new int[] {11};
        }
        return deliveryIds;
    }

    @Override
    public void onResponse(boolean success, String method, Object response) {
        // A switch on a String throws NullPointerException when method is null; an unknown method
        // matches no case and does nothing.
        switch (method) {
            case "MESSAGE_RECEIVED":
                String title = null;
                String content = null;
                String extrasJson = null;
                String contentType = null;
                // If response is not an Object[], success keeps the caller's value and every field
                // stays null; if it is an array of the wrong length, success becomes false.
                if (response instanceof Object[]) {
                    Object[] objs = (Object[]) response;
                    if (objs.length == 4 ) {
                        // Each cast throws ClassCastException when an entry has a different type;
                        // null entries pass through as null.
                        title = (String) objs[0];
                        content = (String) objs[1];
                        extrasJson = (String) objs[2];
                        contentType = (String) objs[3];
                        success = true;
                    } else {
                        success = false;
                    }
                }
                onPushReceived(success, contentType, title, content, extrasJson);
                break;
            case "NOTIFICATION_RECEIVED":
                // These variables were declared under the first case and stay in scope here, but
                // Java does not treat them as assigned, so each later case must reset them before
                // use.
                title = null;
                content = null;
                extrasJson = null;
                int notificationId = -1;
                String contentTitle = null;
                if (response instanceof Object[]) {
                    Object[] objs = (Object[]) response;
                    if (objs.length == 5 ) {
                        title = (String) objs[0];
                        content = (String) objs[1];
                        extrasJson = (String) objs[2];
                        // Casting to int unboxes an Integer, so a null or non-Integer entry at
                        // index 3 throws instead of leaving the -1 default.
                        notificationId = (int) objs[3];
                        contentTitle = (String) objs[4];
                        success = true;
                    } else {
                        success = false;
                    }
                }
                onPushReceived(success, contentTitle, title, content, extrasJson, notificationId);
                break;
            case "NOTIFICATION_OPENED":
                title = null;
                content = null;
                extrasJson = null;
                notificationId = -1;
                contentTitle = null;
                if (response instanceof Object[]) {
                    Object[] objs = (Object[]) response;
                    if (objs.length == 5 ) {
                        title = (String) objs[0];
                        content = (String) objs[1];
                        extrasJson = (String) objs[2];
                        notificationId = (int) objs[3];
                        contentTitle = (String) objs[4];
                        success = true;
                    } else {
                        success = false;
                    }
                }
                onPushOpened(success, contentTitle, title, content, extrasJson, notificationId);
                break;
        }
    }

    public void onPushReceived(boolean success, String contentType, String title, String content, String extrasJson) {

    }

    public void onPushReceived(boolean success, String contentTitle, String title, String content, String extrasJson, int notificationId) {

    }

    public void onPushOpened(boolean success, String contentTitle, String title, String content, String extrasJson, int notificationId) {

    }
}
