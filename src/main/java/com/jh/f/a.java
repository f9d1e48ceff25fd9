package com.jh.f;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad zones' configs by zone name, such as "SPLASH", filled by the library's caller.
 */
public class a {

    private static a instance;

    public static synchronized a getInstance() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public Map<String, com.jh.a.c> adzConfigs = new HashMap<String, com.jh.a.c>();
}
