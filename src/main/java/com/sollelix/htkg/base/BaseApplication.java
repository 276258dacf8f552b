/*
 * Holds the login flag as a static field, so every caller shares one value; it starts false and
 * lasts only while the process does.
 */
package com.sollelix.htkg.base;

import android.app.Application;

/**
 * Custom {@link android.app.Application}
 */
public class BaseApplication extends Application {


  private static boolean islogin = false;

    public static boolean isIslogin() {
        return islogin;
    }

    public static void setIslogin(boolean islogin) {
        BaseApplication.islogin = islogin;
    }
}
