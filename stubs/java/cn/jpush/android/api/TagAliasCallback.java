/*
 * Stand-in for JPush's TagAliasCallback: told the result code (0 = success) of setting the alias and tags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
