/*
 * Registration screen with two tabs, each a fragment placed into the R.id.vessel container.
 * addFragmentJob and show_details_conpany each create a new fragment, replace the container's
 * content in one transaction and set show_fragment_job, and changeState colours the two tab
 * indicators from that flag. init() shows Regist_conpany first.
 */
package com.sollelix.htkg.v2;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.htkg.R;
import com.sollelix.htkg.base.BaseActivity_;
import com.sollelix.htkg.view.fragment.Regist_conpany;
import com.sollelix.htkg.view.fragment.Regist_personal;

public class Regist extends BaseActivity_ {

    private ImageView iv_job;
    private ImageView iv_conpany;
    private Regist_conpany regist_conpany;
    private Regist_personal regist_personal;
    /**
     * True while Regist_conpany fills the container; changeState reads only this flag.
     */
    private boolean show_fragment_job;
    private boolean show_fragment_conpany;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_regist);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("注册");
        TextView tv_conpany = (TextView) findViewById(R.id.tv_fragment_frist);
        tv_conpany.setText("企业注册");
        TextView tv_personal = (TextView) findViewById(R.id.tv_fragment_second);
        tv_personal.setText("个人注册");

        init();

    }

    private void init(){
        show_fragment_job = true;
        show_fragment_conpany = false;
        iv_job = (ImageView) findViewById(R.id.iv_job);
        iv_conpany = (ImageView) findViewById(R.id.iv_conpany);
        addFragmentJob();
    }

    public void addFragmentJob(){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        regist_conpany = new Regist_conpany();
        if(regist_personal != null)
            transaction.hide(regist_personal);
        // replace removes whatever fragment sits in the container, and a new instance is made on
        // every switch, so each tab starts from a freshly created fragment.
        transaction.replace(R.id.vessel, regist_conpany);
        transaction.commit();

        if(!show_fragment_job)
            show_fragment_job = true;
        changeState();
    }

    public void show_details_job(View v){
        addFragmentJob();
    }

    public void show_details_conpany(View v){
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        regist_personal = new Regist_personal();
        if(regist_conpany != null)
            transaction.hide(regist_conpany);
        transaction.replace(R.id.vessel, regist_personal);
        transaction.commit();
        if(show_fragment_job)
            show_fragment_job = false;
        changeState();
    }

    /**
     * The active tab's indicator gets holo red and the other gets R.color.my_french_gray.
     */
    private void changeState(){
        if(show_fragment_job){
            iv_job.setBackgroundResource(android.R.color.holo_red_light);
            iv_conpany.setBackgroundResource(R.color.my_french_gray);
        }else{
            iv_job.setBackgroundResource(R.color.my_french_gray);
            iv_conpany.setBackgroundResource(android.R.color.holo_red_light);
        }
    }

}
