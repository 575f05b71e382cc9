// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: a view that shows the
// room's shared document.
package com.gensee.pdu;

public interface IGSDocView {
    /** Pages are fitted to the view's width and aligned to its top. */
    void showAdaptViewWidthAlignTop();
}
