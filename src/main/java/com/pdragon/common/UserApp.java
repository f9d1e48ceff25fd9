package com.pdragon.common;

import android.app.Application;

/**
 * The host app's Application.
 */
public class UserApp extends Application {

    private static UserApp curApp;

    public static UserApp curApp() {
        return curApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        curApp = this;
    }
}
