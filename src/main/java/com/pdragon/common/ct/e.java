package com.pdragon.common.ct;

import com.pdragon.common.UserApp;

/**
 * Resource ids looked up by name in the app's package.
 */
public class e {

    public static int c(String type, String name) {
        UserApp app = UserApp.curApp();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}
