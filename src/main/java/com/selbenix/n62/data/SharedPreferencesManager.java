/*
 * Lazily created singleton that writes values into private SharedPreferences files with commit,
 * which writes synchronously before returning.
 */
package com.selbenix.n62.data;

import android.content.Context;

public class SharedPreferencesManager
{
    public static final String SP_FILE_GWELL = "gwell";
    public static final String KEY_RECENT_LOGIN_TYPE = "recent_login_type";
    private static SharedPreferencesManager instance = null;

    private SharedPreferencesManager() {}

    public static SharedPreferencesManager getInstance()
    {
        if (instance == null)
        {
            instance = new SharedPreferencesManager();
        }
        return instance;
    }

    public void putData(Context context, String fileName, String key, String value)
    {
        // Stores a string under key in the named file, replacing any earlier value.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** how the user last signed in */
    public void putRecentLoginType(Context context, int type)
    {
        // The type is stored as an int in the gwell file.
        context.getSharedPreferences(SP_FILE_GWELL, Context.MODE_PRIVATE).edit()
                .putInt(KEY_RECENT_LOGIN_TYPE, type).commit();
    }
}
