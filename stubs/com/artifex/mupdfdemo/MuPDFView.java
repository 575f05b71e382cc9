// Stand-in for MuPDFView of the MuPDF viewer library (com.artifex.mupdfdemo), which Maven Central does
// not serve: a page view that can give back its bitmaps.
package com.artifex.mupdfdemo;

public interface MuPDFView {
    void releaseBitmaps();
}
