package com.jh.adapters;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the ad service that p binds. It only logs the connection's state.
 */
public class k implements ServiceConnection {

    private Context ctx;

    public k(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        com.jh.g.c.LogDByDebug("onServiceConnected " + name + " in " + ctx.getPackageName());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        com.jh.g.c.LogDByDebug("onServiceDisconnected " + name + " in " + ctx.getPackageName());
    }
}
