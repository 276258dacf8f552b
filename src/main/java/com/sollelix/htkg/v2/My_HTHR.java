/*
 * Menu screen whose click handlers each open one sub-screen: the application records, the feedback
 * records or the job page. Nothing is passed along, so each target loads its own data.
 */
package com.sollelix.htkg.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sollelix.htkg.R;
import com.sollelix.htkg.base.BaseActivity;

public class My_HTHR extends BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_my_hthr);
    }

    public void my_hthr_log(View v){//投递记录
        Intent intent = new Intent(this, My_HTHR_Log.class);
        startActivity(intent);
    }

    public void my_hthr_back(View v){//反馈记录
        Intent intent = new Intent(this, My_HTHR_Back.class);
        startActivity(intent);
    }
    public void my_hthr_job(View v){
        Intent intent = new Intent(this, My_HTHR_Job.class);
        startActivity(intent);
    }
}
