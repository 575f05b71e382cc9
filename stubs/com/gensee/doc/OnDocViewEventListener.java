// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: what a document view
// reports about touches on it.
package com.gensee.doc;

import com.gensee.pdu.IGSDocView;

public interface OnDocViewEventListener {
    boolean onDoubleClicked(IGSDocView docView);

    boolean onEndHDirection(IGSDocView docView, int direction, int page);

    boolean onSingleClicked(IGSDocView docView);
}
