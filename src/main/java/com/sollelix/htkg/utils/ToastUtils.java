/*
 * Shows messages through one shared Toast so a new message replaces the current text.
 */
package com.sollelix.htkg.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    static Toast toast = null;
    public static void makeText(Context context,String str,int len){

        // Only the first call's context and duration are used; later calls change just the text.
        if(toast == null){
            toast = Toast.makeText(context, str, len);
            toast.show();
        }else{
            toast.setText(str);
            toast.show();
        }
    }
}
