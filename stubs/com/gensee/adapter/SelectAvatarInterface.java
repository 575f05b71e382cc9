// Stand-in for the Gensee live SDK (not served by Maven Central), written from the app's calls: told which expression
// the user picked.
package com.gensee.adapter;

import android.graphics.drawable.Drawable;

public interface SelectAvatarInterface {
    void selectAvatar(String avatar, Drawable drawable);
}
