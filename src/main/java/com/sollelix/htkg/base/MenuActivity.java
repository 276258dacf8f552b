/*
 * Gives each screen a left-hand sliding menu and handles that menu's taps. Login state comes from
 * the static flag in BaseApplication, and stored preferences supply the username label and whether
 * a resume exists. Menu actions that need an account open Login with request code 0, and
 * onActivityResult updates the name label when Login returns result code 1 with the flag now set.
 * onResume refreshes the label each time the screen comes back.
 */
package com.sollelix.htkg.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sollelix.htkg.Hold_Search;
import com.sollelix.htkg.R;
import com.sollelix.htkg.Resume;
import com.sollelix.htkg.utils.SpUtils;
import com.sollelix.htkg.v2.BeforeResume;
import com.sollelix.htkg.v2.JobCheats;
import com.sollelix.htkg.v2.Login;
import com.sollelix.htkg.v2.My_HTHR;
import com.sollelix.htkg.v2.Settings;
import com.sollelix.htkg.v2.Suggest_Feedback;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

public class MenuActivity extends SlidingActivity {
    public Context context;
    private SlidingMenu menu;



    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, since window features cannot be requested once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        context=this;

        handler=new Handler();
        // 设置SlidingMenu菜单的主页面
        setBehindContentView(R.layout.v2_menu_left);
        menu = getSlidingMenu();
        // 设置左右滑菜单
        menu.setMode(SlidingMenu.LEFT);
        // 设置要使菜单滑动，触碰屏幕的范围
        //手指滑动屏幕即可关闭菜单
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setFadeDegree(0.35f);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // The menu takes half the display width, e.g. 540 px on a 1080 px wide screen; integer
        // division drops an odd pixel.
        menu.setBehindWidth(width / 2);
    }
    private Handler handler;
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("执行");
        is_user_show();

    }

    public TextView name;
    /**
     * Sets the menu's name label to a login prompt when logged out, or to the stored username
     * otherwise, falling back to an empty string if none was saved. The name_menu view must be
     * findable from this activity or setText fails.
     */
    public void is_user_show(){
        //没有登录
        BaseApplication app = (BaseApplication) getApplication();
        if(!app.isIslogin()){
            name = (TextView) findViewById(R.id.name_menu);
            name.setText("点击登录");

            //有登录
        }else {
            name = (TextView) findViewById(R.id.name_menu);
            name.setText( SpUtils.getSp(context).getString("username", ""));

        }

    }


    /**
     * @param view 打开菜单,找职位
     */

    public void menu_job(View view) {
        Intent intent = new Intent(MenuActivity.this, Hold_Search.class);
        intent.putExtra("cl", "1");
        startActivity(intent);
    }

    /**
     * Routes by login state: the account screen when logged in, otherwise Login for a result so
     * onActivityResult can refresh the label.
     */
    public void menu_me(View view) {
        BaseApplication app = (BaseApplication) getApplication();
        if (app.isIslogin()) {
            //已登录
                Intent intent = new Intent(MenuActivity.this, My_HTHR.class);
                startActivity(intent);
        } else {
            //未登录
            Intent intent = new Intent(MenuActivity.this, Login.class);
            startActivityForResult(intent, 0);

        }

    }

    public void job_cheats(View view){
        Intent intent = new Intent(MenuActivity.this, JobCheats.class);
        startActivity(intent);
    }
    public void settings(View view){
        Intent intent = new Intent(MenuActivity.this, Settings.class);
        startActivity(intent);
    }
    public void suggest_feedback(View view){
        Intent intent = new Intent(MenuActivity.this, Suggest_Feedback.class);
        startActivity(intent);
    }

    /**
     * Routes exactly as menu_me does.
     */
    public void login_(View view) {
        BaseApplication app = (BaseApplication) getApplication();
        if (!app.isIslogin()) {
            Intent intent = new Intent(MenuActivity.this, Login.class);
            startActivityForResult(intent, 0);

        } else {
            Intent intent = new Intent(MenuActivity.this, My_HTHR.class);
            startActivity(intent);
        }
    }

    /**
     * Three outcomes: logged out goes to Login; logged in with the isResume preference true goes
     * to Resume; logged in without it (default false) goes to BeforeResume.
     */
    public void my_resume(View view) {
        BaseApplication app = (BaseApplication) getApplication();
        if (app.isIslogin()) {
            if (SpUtils.getSp(context).getBoolean("isResume",false)) {
                Intent intent = new Intent(MenuActivity.this, Resume.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MenuActivity.this, BeforeResume.class);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(MenuActivity.this, Login.class);
            startActivityForResult(intent, 0);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted; only result code 1 with the flag already set updates the
        // label, which is then made non-clickable, and other results change nothing.
        if(resultCode==1){
            BaseApplication application = (BaseApplication) getApplication();
            if(application.isIslogin()){
                name = (TextView) findViewById(R.id.name_menu);
                name.setClickable(false);
                name.setText(SpUtils.getSp(context).getString("username", ""));
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }





}
