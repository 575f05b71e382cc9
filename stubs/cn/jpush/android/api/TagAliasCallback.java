// Stand-in for TagAliasCallback of the JPush Android SDK, which Maven Central does not serve: told
// the outcome (0 = done) of setting an alias or tags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
