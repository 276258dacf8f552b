/*
 * Signs a user in with phone and password: login() appends both values to a GET URL, sends it
 * through HttpUtils and inspects the raw response text. The result arrives in a callback, so every
 * UI change is posted through a Handler made on the UI thread in login(). On success the
 * credentials and a resume flag go into SharedPreferences via SpUtils, the application is marked
 * logged in, and the screen closes with result code 1. regist and find_password only open other
 * screens.
 */
package com.sollelix.htkg.v2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sollelix.htkg.R;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.base.BaseApplication;
import com.sollelix.htkg.utils.SpUtils;
import com.sollelix.htkg.utils.ToastUtils;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class Login extends BaseActivity{

    /**
     * Base of the login URL; the encoded phone and password are appended as two path segments, so
     * it must end with a slash.
     */
    private String login = "https://api.example/hrapi/user/login/";
    private Activity activity;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_login);

        activity = this;


    }

    public void regist(View v){
        Intent intent = new Intent(this, Regist.class);
        startActivity(intent);
    }

    public void find_password(View v){
        Intent intent = new Intent(this, Find_Password.class);
        startActivity(intent);
    }

    public void login(View v){
        // Created here, on the UI thread that runs the click, so posts from the HTTP callback land
        // back on that thread.
        handler = new Handler();
        EditText tel = (EditText) findViewById(R.id.tel);
        EditText pwd = (EditText) findViewById(R.id.pwd);

        final String tels = tel.getEditableText().toString().trim();
        final String pwds = pwd.getEditableText().toString().trim();

        // Fields are trimmed before this check, so empty or whitespace-only input never reaches
        // the network.
        if(!tels.isEmpty() && !pwds.isEmpty()){
            // Uri.encode escapes characters such as '/' so a value cannot split into extra path
            // segments; e.g. tel 138 and password a/b give .../login/138/a%2Fb.
            String url = login + Uri.encode(tels) + "/" + Uri.encode(pwds);


            HttpUtils.httpGet(url, new HttpUtils.MyCallBack() {
                @Override
                public void CallBackResponse(final Response response) {
                    try {
                        final String body = response.body().string();
                        // Failure is detected by a substring match on the body for the word
                        // meaning error, not by HTTP status, so any response lacking that text
                        // counts as a success.
                        if(body.contains("错误")){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.makeText(context, "用户名或密码错误", Toast.LENGTH_SHORT);
                                }
                            });
                        }else{
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.makeText(context, "登录成功", Toast.LENGTH_SHORT);


                                    BaseApplication application = (BaseApplication) activity.getApplication();
                                    application.setIslogin(true);
                                    // Stores the same trimmed values that were sent; the record
                                    // screens read 'username' back to build their request URLs.
                                    SpUtils.getEditor(context).putString("username", tels).commit();
                                    SpUtils.getEditor(context).putString("password", pwds).commit();


                                    // 'isResume' becomes true whenever the body contains 'true'
                                    // anywhere, a plain substring test on the same text.
                                    if(body.contains("true"))
                                        SpUtils.getEditor(context).putBoolean("isResume", true).commit();
                                    else
                                        SpUtils.getEditor(context).putBoolean("isResume", false).commit();


                                    // Result code 1 tells the calling activity that the login went
                                    // through.
                                    activity.setResult(1);
                                    activity.finish();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A failure while reading the body is only logged; the user sees no
                        // message and the screen stays open.
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(Request request) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            addNetFailuer();
                        }
                    });
                }
            });
        }else{
            ToastUtils.makeText(context, "用户名密码不能为空", Toast.LENGTH_SHORT);
        }
    }
    
}
