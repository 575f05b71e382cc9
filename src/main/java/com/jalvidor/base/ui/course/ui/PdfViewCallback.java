package com.jalvidor.base.ui.course.ui;

/**
 * What ElnPdfView asks of and reports to its host while it loads and shows a document.
 */
public interface PdfViewCallback {
    /**
     * Where to keep the downloaded copy of the document at the given address; "" when no storage
     * is writable.
     */
    String getPdfSavePath(String savePath);

    /**
     * @param error -2 storage full, -3 no storage card, anything else a failed download
     */
    void downloadPdfError(int error);

    /**
     * The download finished with the document at filePath.
     */
    void downLoadSuc(String filePath);

    /**
     * @param page zero-based page now shown
     */
    void moveToPage(int page, int total);

    /**
     * The zero-based page to show when the document opens.
     */
    int getCurrentPage();

    void onTapMainDocArea();

    void onDocMotion();

    void openErrorError(String message);
}
