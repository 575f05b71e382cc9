// Stand-in for FilePicker of the MuPDF viewer library (com.artifex.mupdfdemo), which Maven Central
// does not serve: the host of a page view can be asked to pick a file (for a form's file field); the
// stand-in draws no form fields, so it never asks.
package com.artifex.mupdfdemo;

public abstract class FilePicker {
    public interface FilePickerSupport {
        void performPickFor(FilePicker picker);
    }
}
