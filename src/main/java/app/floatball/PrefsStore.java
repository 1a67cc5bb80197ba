/*
 * Base class that opens a named private preferences file once and keeps one editor for it. saveInt
 * writes a single integer and commits it at once.
 */
package app.floatball;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public abstract class PrefsStore {
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    public PrefsStore(@NonNull Context ctx, @NonNull String name) {
        this.prefs = ctx.getSharedPreferences(name, 0);
        this.editor = this.prefs.edit();
    }

    public void saveInt(String key, int val) {
        this.editor.putInt(key, val);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        this.editor.commit();
    }
}
