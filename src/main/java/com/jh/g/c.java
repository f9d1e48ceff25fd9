package com.jh.g;

import android.util.Log;

public class c {

    private static final String TAG = "DBT-AD";

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }
}
