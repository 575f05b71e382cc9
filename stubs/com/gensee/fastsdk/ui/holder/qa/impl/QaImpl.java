// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the list of questions
// kept for the question-and-answer holder.
package com.gensee.fastsdk.ui.holder.qa.impl;

import com.gensee.entity.qa.RtQaMsg;

import java.util.ArrayList;
import java.util.List;

public class QaImpl {
    private final List<RtQaMsg> msgs = new ArrayList<>();

    public synchronized void addMsg(RtQaMsg msg) {
        msgs.add(msg);
    }
}
