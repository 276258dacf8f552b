/*
 * Job form screen: tapping a row focuses its text field and raises the keyboard, while submit only
 * shows a toast saying the feature is not yet available.
 */
package com.sollelix.htkg.v2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sollelix.htkg.R;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.utils.ToastUtils;

public class My_HTHR_Job extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_my_hthr_job);
    }

    public void getFocus(View v){
        RelativeLayout r = (RelativeLayout) v;
        // Expects the clicked view to be a RelativeLayout whose second child, index 1, is the
        // EditText; any other layout fails on the casts.
        EditText et = (EditText) r.getChildAt(1);
        et.requestFocus();
        et.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // Focusing alone does not open the soft keyboard, so showSoftInput asks for it explicitly.
        imm.showSoftInput(et, 0);
    }

    public void submit(View v){
        ToastUtils.makeText(context, "本功能未启动...敬请关注更新", Toast.LENGTH_SHORT);
    }
}
