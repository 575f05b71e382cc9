// Stand-in for MuPDFReaderView of the MuPDF viewer library (com.artifex.mupdfdemo), which Maven Central
// does not serve: the reader over MuPDF pages; a tap meets no widget or annotation on the stand-in's
// blank pages, so it is reported as a tap on the document.
package com.artifex.mupdfdemo;

import android.content.Context;

public class MuPDFReaderView extends ReaderView {

    public MuPDFReaderView(Context context) {
        super(context);
    }

    protected void onHit(Hit item) {
    }
}
