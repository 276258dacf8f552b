/*
 * Shows a resume form, optionally pre-filled from the server, and posts it back as JSON. When a
 * prior successful submit has stored the "isResume" flag and the user is logged in, init calls
 * fillResume, which fetches the saved resume for the stored username and copies it into the
 * fields. The choice fields (education, sex, marriage, work experience) are filled from
 * action-sheet menus or button handlers. submit first calls judge, which validates the inputs and,
 * only when every check passes, builds a Root bean and stores its JSON in the json field that
 * submit then posts. HTTP callbacks reach the views only through handler.post.
 */
package com.sollelix.htkg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.base.BaseApplication;
import com.sollelix.htkg.bean.resume.Root;
import com.sollelix.htkg.bean.resume.Root_;
import com.sollelix.htkg.utils.SpUtils;
import com.sollelix.htkg.utils.ToastUtils;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

import org.json.JSONObject;

public class Resume extends BaseActivity {

    private LinearLayout ll_educationId;
    private LinearLayout ll_marriage;
    private LinearLayout ll_sex;
    private LinearLayout ll_workExperience;
    private boolean isShowEducationId;
    private boolean isShowMarriage;
    private boolean isShowSex;
    private boolean isShowWorkExperience;
    private boolean isShowDialog;
    private EditText name;
    private EditText age;
    private EditText phone;
    private EditText email;
    private TextView educationId;
    private TextView workExperience;
    private TextView sex;
    private TextView marriage;
    private String json;
    private Dialog dialog;
    private Handler handler;
    private RelativeLayout rl;
    private String ids;
    private ArrayList<String> al_string;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resume);
        // Created in onCreate on the UI thread, so the handler is bound to the main looper; every
        // network callback below uses it to get back onto that thread before touching views.
        handler = new Handler();
        if(getIntent().getExtras()!=null){
            this.ids = getIntent().getExtras().get("Ids").toString();
        }
        // init looks up views, so it must run after setContentView.
        init();
    }

    private void init() {
        name = (EditText) findViewById(R.id.et_name);
        age = (EditText) findViewById(R.id.et_age);
        phone = (EditText) findViewById(R.id.et_phone);
        // The stored "username" doubles as the phone number, so the phone field starts with it
        // when present.
        String tel = SpUtils.getSp(context).getString("username", null);
        if (tel != null) {
            phone.setText(tel);
        }
        email = (EditText) findViewById(R.id.et_email);
        educationId = (TextView) findViewById(R.id.et_educationId);
        workExperience = (TextView) findViewById(R.id.et_workExperience);
        sex = (TextView) findViewById(R.id.et_sex);
        marriage = (TextView) findViewById(R.id.et_marriage);

        isShowDialog = false;
        rl = (RelativeLayout) findViewById(R.id.rl_dialog);

        isShowEducationId = false;
        ll_educationId = (LinearLayout) findViewById(R.id.ll_educationId);
        isShowMarriage = false;
        ll_marriage = (LinearLayout) findViewById(R.id.ll_marriage);
        isShowSex = false;
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        isShowWorkExperience = false;
        ll_workExperience = (LinearLayout) findViewById(R.id.ll_workExperience);
        // The server is queried only when both the local flag is set (written after a successful
        // submit) and the app reports a login; otherwise the form starts empty except for the
        // phone.
        if(SpUtils.getSp(context).getBoolean("isResume",false)) {
            if(BaseApplication.isIslogin()){
                    fillResume();
            }
        }
    }

    /**
     * 获取配置过的简历信息并填充在这个activity中
     */
    private void fillResume() {
        // The saved resume is addressed by appending the stored username to SHOW_RESUME as a path
        // segment.
        String tel = SpUtils.getSp(context).getString("username", null);
        HttpUtils.httpGet(Value.SHOW_RESUME+"/"+tel, new HttpUtils.MyCallBack(){

            // Kept as a field of the callback so the posted Runnable can read the parsed bean
            // after CallBackResponse returns.
            private Root_ root;

            @Override
            public void CallBackResponse(Response response) {

                try {
                    String s = response.body().string();
                    Gson gson = new Gson();
                    // Loading parses into Root_, while submitting serializes a Root, so the two
                    // beans must agree on the server's field names.
                    root = gson.fromJson(s, Root_.class);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The education text is copied as the server sends it; judge later
                            // maps only the five menu labels back to ids.
                            name.setText(root.getName());
                            age.setText(root.getAge());
                            phone.setText(root.getPhone());
                            email.setText(root.getEMail());
                            educationId.setText(root.getEducation());
                            workExperience.setText(root.getWorkExperience());
                            sex.setText(root.getSex());
                            // Marriage uses the same encoding as judge: "0" shows 未婚 and any other
                            // value shows 已婚.
                            if(root.getMarriage().equals("0")){
                                marriage.setText("未婚");
                            }else{
                                marriage.setText("已婚");
                            }
                        }
                    });

                } catch (Exception e) {
                    // Read or parse errors are only printed, so the form keeps whatever it showed
                    // before.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Request request) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addNetFailuer();//网络出错时的处理
                    }
                });
            }
        });
    }

    /**
     * judge both validates and refreshes json, so the request always carries the form as it is at
     * this click; if any check fails, nothing is sent.
     */
    public void submit(View v) {
        if (judge()) {
            HttpUtils.httpPost(Value.COMMIT_RESUME, json, new HttpUtils.MyCallBack() {
                // These are callback fields so the Runnable posted below can read body after
                // parsing.
                private String s;
                private JSONObject jobj;
                private String body;

                @Override
                public void CallBackResponse(Response response) {
                    try {
                        s = response.body().string();
                        // Only status 200 or 202 counts as reaching the server; even then, a body
                        // containing "fail" anywhere is treated as a rejection whose "body"
                        // property holds the message to show.
                        if (response.code() == 200 || response.code() == 202) {
                            if (s.contains("fail")) {
                                jobj = new JSONObject(s);
                                body = jobj.getString("body");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.makeText(context, body, Toast.LENGTH_SHORT);
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // commit writes the flag synchronously, so the next time
                                        // this screen opens it reloads the resume from the server.
                                        SpUtils.getEditor(context).putBoolean("isResume",true).commit();
                                        // The flag must be set before myShowDialog, which shows
                                        // the overlay only when it is true.
                                        isShowDialog = true;
                                        myShowDialog();
                                    }
                                });
                            }
                        } else {
                            // Any other status code gets a generic failure toast, and the flag is
                            // left untouched.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.makeText(context, "申请失败", Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(Request request) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            addNetFailuer();//网络出错时处理
                        }
                    });
                }
            });
        }
    }

    /**
     * 判断输入框内信息是否合适
     */
    private boolean judge() {
        // b stays false unless every check passes; the checks run in order and stop at the first
        // problem with one toast, e.g. a name with an empty age shows 请输入年龄 and phone and email
        // are never examined.
        boolean b = false;
        String s_name = name.getText().toString();
        if (s_name == null || s_name.isEmpty()) {
            ToastUtils.makeText(context, "请输入姓名", Toast.LENGTH_SHORT);
        } else {
            String s_age = age.getText().toString();
            if (s_age == null || s_age.isEmpty()) {
                ToastUtils.makeText(context, "请输入年龄", Toast.LENGTH_SHORT);
            } else {
                String s_phone = phone.getText().toString();
                if (s_phone == null || s_phone.isEmpty()) {
                    ToastUtils.makeText(context, "请输入电话", Toast.LENGTH_SHORT);
                } else {
                    // The phone needs at least 11 characters and a leading "1": "1" followed by
                    // ten digits passes, while a 7-character number or one starting with "2"
                    // fails; longer strings are not rejected.
                    if (s_phone.length() < 11 || !s_phone.startsWith("1")) {
                        ToastUtils.makeText(context, "请输入正确电话", Toast.LENGTH_SHORT);
                    } else {
                        String s_email = email.getText().toString();
                        if (s_email == null || s_email.isEmpty()) {
                            ToastUtils.makeText(context, "请输入邮箱", Toast.LENGTH_SHORT);
                        } else {
                            // Email only needs an "@" and a "." anywhere, so "a.b@c" passes.
                            if (!s_email.contains("@") || !s_email.contains(".")) {
                                ToastUtils.makeText(context, "请输入正确的邮箱", Toast.LENGTH_SHORT);
                            } else {
                                Root root = new Root();
                                // tel comes from the stored username while phone comes from the
                                // edited field, so the two can differ.
                                root.setTel(SpUtils.getSp(context).getString("username", null));
                                root.setName(s_name);
                                root.setAdvantage("");//个人优势
                                root.setAge(s_age);
                                // Education labels map to ids 1 to 5 in the same order as the
                                // et_educationId menu; any other text matches no branch and leaves
                                // educationId unset on the bean.
                                String ed = educationId.getText().toString();
                                if (ed.equals("高中")) {
                                    root.setEducationId("1");
                                }
                                if (ed.equals("大专")) {
                                    root.setEducationId("2");
                                }
                                if (ed.equals("本科")) {
                                    root.setEducationId("3");
                                }
                                if (ed.equals("硕士/研究生")) {
                                    root.setEducationId("4");
                                }
                                if (ed.equals("博士")) {
                                    root.setEducationId("5");
                                }
                                root.setEMail(s_email);
                                root.setSex(sex.getText().toString());
                                // After trimming, exactly 未婚 becomes "0"; anything else, including
                                // an empty field, becomes "1".
                                if (marriage.getText().toString().trim().equals("未婚")) {
                                    root.setMarriage("0");
                                } else {
                                    root.setMarriage("1");
                                }
                                // Work experience and sex are sent as the chosen label text, not
                                // as ids.
                                root.setWorkExperience(workExperience.getText().toString());
                                root.setPhone(s_phone);

                                root.setRecId("");
                                // createJson stores the result in the json field, which submit
                                // reads right after judge returns true.
                                createJson(root);
                                b = true;

                            }
                        }
                    }
                }
            }
        }
        return b;
    }

    /**
     * 根据自定义对象创建json对象
     * @param root
     */
    private void createJson(Root root) {
        Gson gson = new Gson();
        // Default Gson serialization of the bean; the string is also printed to standard output.
        json = gson.toJson(root);
        System.out.println(json);
    }

    /**
     * 显示简历投递成功对话框
     */
    private void myShowDialog() {
        // The success overlay is revealed only once submit has set isShowDialog.
        if (isShowDialog) {
            rl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 出现学历表单
     *
     * @param v
     */
    public void et_educationId(View v) {
        // The array is final so the listener can index it; position -1 is skipped, so only a real
        // index into s changes the text.
        final String s[] = {"高中", "大专", "本科", "硕士/研究生", "博士"};
        AlertView alertView = new AlertView("请选择工作经验", null, "取消", null, s, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position != -1)
                    educationId.setText(s[position]);
            }

        });
        alertView.show();
    }

    /**
     * 出现婚否表单
     *
     * @param v
     */
    public void et_marriage(View v) {
        // These labels must stay identical to the 未婚 string that judge compares against and
        // fillResume writes.
        final String s[] = {"未婚", "已婚"};
        AlertView alertView = new AlertView("请选择工作经验", null, "取消", null, s, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position != -1)
                    marriage.setText(s[position]);
            }

        });
        alertView.show();
    }

    /**
     * 出现工作经验表单
     *
     * @param v
     */
    public void et_workExperience(View v) {
        // The chosen label is stored verbatim and later sent as workExperience.
        final String s[] = {"不限", "无经验", "一年以下", "1-3年", "3-5年", "5-10年", "10年以上"};
        AlertView alertView = new AlertView("请选择工作经验", null, "取消", null, s, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position != -1)
                    workExperience.setText(s[position]);
            }

        });
        alertView.show();
    }

    /**
     * 出现性别表单
     *
     * @param v
     */
    public void et_sex(View v) {
        // The chosen label is stored verbatim and later sent as sex.
        final String s[] = {"男", "女"};
        AlertView alertView = new AlertView("请选择性别", null, "取消", null, s, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position != -1)
                    sex.setText(s[position]);
            }

        });
        alertView.show();
    }

    public void bt_EducationId(View v) {
    }

    /**
     * 选择婚否
     *
     * @param v
     */
    public void bt_marriage(View v) {
        // The tapped button's own label becomes the value; the dialog is dismissed only if one has
        // been assigned.
        Button b = (Button) v;
        marriage.setText(b.getText());
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * 选择性别
     *
     * @param v
     */
    public void bt_sex(View v) {
        Button b = (Button) v;
        sex.setText(b.getText());
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * 选择工作年限
     *
     * @param v
     */
    public void bt_WorkExperience(View v) {
        Button b = (Button) v;
        // Hides the inline option panel and clears its flag together so the two stay in step.
        ll_workExperience.setVisibility(View.GONE);
        isShowWorkExperience = false;
        workExperience.setText(b.getText());
    }

    public void getFocus(View v) {
        // The clicked view must itself be an EditText; it takes focus and the soft keyboard is
        // opened for it.
        EditText et = (EditText) v;
        et.requestFocus();
        et.requestFocusFromTouch();
        InputMethodManager imf = (InputMethodManager) et.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imf.showSoftInput(et, 0);
    }

    public void getFocusParent(View v) {
        RelativeLayout rl = (RelativeLayout) v;
        // Expects the clicked RelativeLayout to hold its EditText at child index 1; any other
        // layout order breaks the cast.
        EditText et = (EditText) rl.getChildAt(1);
        et.requestFocus();
        et.requestFocusFromTouch();
        InputMethodManager imf = (InputMethodManager) et.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imf.showSoftInput(et, 0);
    }
}
