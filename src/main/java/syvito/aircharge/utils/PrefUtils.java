/*
 * Wraps the app's default SharedPreferences in a lazily created singleton with typed get and put
 * helpers. The first getInstance(Context) call creates it, and the no-argument getInstance throws
 * until that has happened. Each put opens an editor, writes one value, applies it and then drops
 * the editor, so writes are independent. Every getter falls back to a fixed default when the key
 * is absent.
 */
package syvito.aircharge.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@SuppressWarnings("unused")
public class PrefUtils {
    private static final String TAG = PrefUtils.class.getSimpleName();

    private static PrefUtils instance;
    private SharedPreferences mPrefs;
    private SharedPreferences.Editor mEditor;

    private PrefUtils(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Later calls return the existing instance and ignore the context they are given.
     */
    public static synchronized PrefUtils getInstance(Context context){
        if (instance == null) {
            instance = new PrefUtils(context);
        }
        return instance;
    }

    public static synchronized PrefUtils getInstance() {
        if (instance == null) {
            throw new IllegalStateException(TAG + "is not initialized, call getInstance(Context) first");
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        return mPrefs;
    }

    /**
     * Replaces the backing store; the next put opens its editor on the new one.
     */
    public void setPrefs(SharedPreferences prefs) {
        this.mPrefs = prefs;
    }

    public void putIntPref(String key, int value){
        doEdit();
        mEditor.putInt(key, value);
        doCommit();
    }

    public int getIntPref(String key){
        return mPrefs.getInt(key, 0);
    }

    public float getFloatPref(String key) {
        return mPrefs.getFloat(key, 0f);
    }

    public void putFloatPref(String key, float value) {
        doEdit();
        mEditor.putFloat(key, value);
        doCommit();
    }

    public void putStringPref(String key, String value) {
        doEdit();
        mEditor.putString(key, value);
        doCommit();
    }

    public String getStringPref(String key) {
        return mPrefs.getString(key, null);
    }

    /**
     * A null value throws NullPointerException when it is unboxed for putLong.
     */
    public void putLongPref(String key, Long value) {
        doEdit();
        mEditor.putLong(key, value);
        doCommit();
    }

    public Long getLongPref(String key) {
        return mPrefs.getLong(key, 0);
    }

    public void putBooleanPref(String key, boolean value) {
        doEdit();
        mEditor.putBoolean(key, value);
        doCommit();
    }

    public boolean getBooleanPref(String key) {
        return mPrefs.getBoolean(key, false);
    }

    /**
     * For keys where a missing entry should count as true.
     */
    public boolean getBooleanPrefDefaultTrue(String key) {
        return mPrefs.getBoolean(key, true);
    }

    @SuppressLint("CommitPrefEdits")
    private void doEdit() {
        if (mEditor == null) {
            mEditor = mPrefs.edit();
        }
    }

    /**
     * apply updates memory at once and writes to disk in the background; clearing mEditor makes
     * the next doEdit start a fresh editor.
     */
    private void doCommit() {
        mEditor.apply();
        mEditor = null;
    }

    /**
     * Removes every entry in the default preferences, not only the ones these helpers wrote.
     */
    public void clearPrefs(){
        doEdit();
        mEditor.clear();
        doCommit();
    }
}
