/*
 * Keeps the running Application in a static field from its onCreate on.
 */
package com.selbenix.n62.global;

import android.app.Application;

public class MyApp extends Application
{
    public static MyApp app;

    @Override
    public void onCreate()
    {
        super.onCreate();
        app = this;
    }
}
