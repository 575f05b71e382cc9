// Stand-in for OutlineActivityData of the MuPDF viewer library (com.artifex.mupdfdemo), which Maven
// Central does not serve: the outline state shared with the outline screen, dropped when a new
// document opens.
package com.artifex.mupdfdemo;

public class OutlineActivityData {
    private static OutlineActivityData singleton;

    public static void set(OutlineActivityData data) {
        singleton = data;
    }
}
