// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: the chat sender that the
// SDK's chat holders build on; the holder sends a public message (its text and its rich text).
package com.gensee.fastsdk.ui.holder.chat;

public abstract class AbsChatImpl {
    public abstract boolean sendPublicMsg(String text, String richText);
}
