/*
 * Hands out the private SharedPreferences file "mySP" and editors for it.
 */
package com.sollelix.htkg.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于SP拿对象的工具类
 */
public class SpUtils {

    private static SharedPreferences sp;
    private static SharedPreferences.Editor edit;

    public static SharedPreferences getSp(Context c) {
        return sp == null ? c.getSharedPreferences("mySP", Context.MODE_PRIVATE) : sp;

    }

    /**
     * While edit is null each call returns a new Editor, so writes must be committed on the same
     * instance that received them.
     */
    public static SharedPreferences.Editor getEditor(Context c) {
        return edit == null ? c.getSharedPreferences("mySP", Context.MODE_PRIVATE).edit() : edit;


    }
}
