package com.jh.adapters;

import android.app.Application;

/**
 * Base of a platform's app-level part, started once with the application.
 */
public class b {

    public void initApp(Application application) {
        com.jh.g.c.LogDByDebug("initApp " + getClass().getName());
    }
}
