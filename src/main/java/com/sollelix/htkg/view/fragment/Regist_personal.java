/*
 * Builds a personal registration form that validates email, phone, verification code and password
 * input, then posts it as JSON. onCreateView inflates the layout, init binds the views and
 * colours, and setListener wires the click and checkbox handlers, which share the EditText fields,
 * the Gson instance and the Handler. The code button sends email and phone to request a
 * verification code and starts a 60-second countdown thread that updates the button through the
 * Handler; a failure reply ends it early through a shared flag. The register button first checks
 * the agreement checkbox and the fields, then posts the form and finishes the host activity on
 * success.
 */
package com.sollelix.htkg.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sollelix.htkg.R;
import com.sollelix.htkg.base.BaseActivity_;
import com.sollelix.htkg.bean.tojson.regist_con.Root;
import com.sollelix.htkg.utils.ToastUtils;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.v2.Agreement;
import com.sollelix.htkg.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class Regist_personal extends Fragment {
	private Activity activity;
	private Context context;
	private View view;

	private Button regist_button;
	private TextView regist_tv_read;
	private ImageView regist_iv_read;
	private CheckBox regist_cb_read;
	private ColorStateList csl_my_green; // 文字用绿色
	private int int_my_green; // 背景用绿色
	private ColorStateList csl_menu_blue; // 文字用蓝色
	private int int_menu_blue; // 背景用蓝色
	private Button getcode;
	private EditText email;
	private EditText phone;
	private EditText code;
	private EditText password;
	private EditText password_again;

	private Gson gson;

	/**
	 * Created in onCreateView on the main thread, so Runnables posted from the countdown thread
	 * and network callbacks run there and may touch views.
	 */
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		handler = new Handler();
		// init looks views up in this inflated view, and setListener uses the views init binds, so
		// inflate, init, setListener must stay in this order.
		view = inflater.inflate(R.layout.v2_regist_personal, container, false);
		gson = new Gson();
		context = getActivity();
		init();
		setListener();
		return view;
	}

	private void init() {
		Resources resource = getActivity().getResources();
		csl_my_green = resource.getColorStateList(R.color.my_green);
		int_my_green = resource.getColor(R.color.my_green);
		csl_menu_blue = resource.getColorStateList(R.color.meun_bule);
		int_menu_blue = resource.getColor(R.color.meun_bule);
		regist_button = (Button) view.findViewById(R.id.regist_button);
		regist_tv_read = (TextView) view.findViewById(R.id.regist_tv_read);
		regist_iv_read = (ImageView) view.findViewById(R.id.regist_iv_read);
		regist_cb_read = (CheckBox) view.findViewById(R.id.regist_cb_read);
		getcode = (Button) view.findViewById(R.id.getcode);
		getEdit();
	}

	private void getEdit() {
		email = (EditText) view.findViewById(R.id.email);
		phone = (EditText) view.findViewById(R.id.phone);
		code = (EditText) view.findViewById(R.id.code);
		password = (EditText) view.findViewById(R.id.password);
		password_again = (EditText) view.findViewById(R.id.password_again);
	}

	private void setListener() {
		// 账户信息录入完整后的，注册按钮监听事件
		regist_button.setOnClickListener(new View.OnClickListener() {
			private String s;

			public void onClick(View v) {
				// Checks run in order and the first failing one shows its toast and sends nothing;
				// an email passes if its trimmed text contains both '@' and '.', and a phone
				// passes with 11 or more trimmed characters of any kind.
				if (!regist_cb_read.isChecked()) {
					ToastUtils.makeText(context, "请阅读使用协议", Toast.LENGTH_SHORT);
				} else if (email.getText().toString().trim().isEmpty()
						|| !email.getText().toString().trim().contains("@")
						|| !email.getText().toString().trim().contains(".")) {
					ToastUtils.makeText(context, "请输入正确的email", Toast.LENGTH_SHORT);
				} else if (phone.getText().toString().trim().isEmpty()
						|| phone.getText().toString().trim().length() < 11) {
					ToastUtils.makeText(context, "请输入正确的电话", Toast.LENGTH_SHORT);
				} else if (code.getText().toString().trim().isEmpty()) {
					ToastUtils.makeText(context, "请输入验证码", Toast.LENGTH_SHORT);
				} else if (password.getText().toString().trim().isEmpty()) {
					ToastUtils.makeText(context, "请输入密码", Toast.LENGTH_SHORT);
				} else if (password_again.getText().toString().trim().isEmpty()) {
					ToastUtils.makeText(context, "请输入确认密码", Toast.LENGTH_SHORT);
				} else if (!password.getText().toString().equals(password_again.getText().toString())) {
					// The comparison uses the untrimmed text, so "abc" and "abc " count as
					// different here, while getjson_regist sends the trimmed password.
					ToastUtils.makeText(context, "2次密码输入不一致", Toast.LENGTH_SHORT);
				} else {

					s = getjson_regist();
					// The host activity must be a BaseActivity_, because the failure callback
					// casts it.
					HttpUtils.httpPost(Value.REGIST, s, new HttpUtils.MyCallBack() {
						// A network failure shows the net_failure overlay.
						public void failure(Request request) {
							((BaseActivity_) activity).addNetFailuer();
						};

						public void CallBackResponse(Response response) {
							try {
								// Only 200 and 202 read the body; any other status shows the
								// generic failure toast. A body containing "fail" anywhere is
								// parsed as JSON and its "body" field shown; otherwise the host
								// activity is closed.
								if (response.code() == 200 || response.code() == 202) {
									String result = response.body().string();
									if (result.contains("fail")) {
										JSONObject jsonObject = new JSONObject(result);
										String string = jsonObject.getString("body");
										ToastUtils.makeText(context, string, Toast.LENGTH_SHORT);
									} else {
										ToastUtils.makeText(context, "注册成功", Toast.LENGTH_SHORT);
										on_finish();
									}
								}else{
									ToastUtils.makeText(context, "注册失败", Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								// A reply without a "body" key, or a body that cannot be read,
								// ends up here and is only printed, with no toast.
								e.printStackTrace();
							}
						}
					});

				}
			}

            // Fills the request with the trimmed code, email, phone and password, a fixed class
            // label and an empty name, serialized with Gson.
            private String getjson_regist() {
            	Root root=new Root();
            	root.setClass("个人注册");
            	root.setCode(code.getText().toString().trim());
            	root.setE_Mail(email.getText().toString().trim());
            	root.setName("");
            	root.setTel(phone.getText().toString().trim());
            	
            	root.setPwd(password.getText().toString().trim());
            	
				String s=gson.toJson(root );
				return s;
				
			}
		});
		// 协议复选框选中状态的监听
		regist_cb_read.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// Fires only when the state changes, so the starting look comes from the layout; the
			// register click checks isChecked itself, whatever the button looks like.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					regist_button.setBackgroundResource(R.drawable.regist_button);
					regist_button.setTextColor(Color.parseColor("#ee604d"));
					regist_tv_read.setTextColor(csl_my_green);
					regist_iv_read.setBackgroundColor(int_my_green);
				} else {
					regist_button.setBackgroundResource(R.drawable.regist_button_);
					regist_button.setTextColor(getResources().getColor(R.color.gray_background));
					regist_tv_read.setTextColor(csl_menu_blue);
					regist_iv_read.setBackgroundColor(int_menu_blue);
				}
			}
		});

		// 请求手机验证码
		getcode.setOnClickListener(new View.OnClickListener() {
			// Shared by the click handler, the network callback and the countdown thread; showTime
			// sets codeButton and thread before either of the others uses them.
			private Button codeButton;
			private Thread thread;
			// Set true by a failed code reply to end the countdown; reset on each valid click.
			private boolean flag = false;

			public void onClick(View v) {
				if (email.getText().toString().trim().isEmpty() || !email.getText().toString().trim().contains("@")
						|| !email.getText().toString().trim().contains(".")) {
					ToastUtils.makeText(context, "请输入正确的email", Toast.LENGTH_SHORT);
				} else if (phone.getText().toString().trim().isEmpty()
						|| phone.getText().toString().trim().length() < 11) {
					ToastUtils.makeText(context, "请输入正确的电话", Toast.LENGTH_SHORT);
				} else {

					// showTime creates the thread, so it must run before thread.start(); flag is
					// cleared so a previous failure does not end the new countdown at once.
					String j = getjson();
					showTime(v);
					flag = false;
					thread.start();

					HttpUtils.httpPost(Value.GETCODE, j, new HttpUtils.MyCallBack() {
						private String body;

						@Override
						public void failure(Request request) {
							((BaseActivity_) activity).addNetFailuer();
						}

						@SuppressWarnings("deprecation")
						@Override
						public void CallBackResponse(Response response) {
							try {
								// The body is read before the status check; a non-200 reply shows
								// nothing and the countdown keeps running.
								String s = response.body().string();
								if (response.code() == 200) {
									if (!s.contains("fail")) {
										handler.post(new Runnable() {

											public void run() {
												ToastUtils.makeText(context, "发送成功", Toast.LENGTH_SHORT);
											}
										});
									} else {

										// Kept in a field so the posted Runnable can read it.
										body = new JSONObject(s).getString("body");
										handler.post(new Runnable() {

											public void run() {
												ToastUtils.makeText(context, body, Toast.LENGTH_SHORT);
												// Setting flag stops the countdown loop after its
												// current sleep, while the button is relabelled and
												// clickable right away.
												flag = true;
												codeButton.setText("重新获取");
												codeButton.setClickable(true);
											}
										});

									}

								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				}

			}

			private String getjson() {
				com.sollelix.htkg.bean.tojson.getcode.Root root = new com.sollelix.htkg.bean.tojson.getcode.Root();
				// Sends the trimmed text, as validation and registration use it.
				root.setE_Mail(email.getText().toString().trim());
				root.setTel(phone.getText().toString().trim());
				root.setState("sign");
				String s = gson.toJson(root);
				System.out.println(s);
				return s;
			}

			// 60秒倒计时，期间按钮不可点击
			private void showTime(View v) {
				codeButton = (Button) v;
				codeButton.setClickable(false);
				thread = new Thread(new Runnable() {
					int x = 60;
					private int second;

					public void run() {
						second = 60;
						// A newer click replaces the thread field, so an older loop fails this
						// check on its next pass and stops posting.
						while (second != 0 && !flag && thread == Thread.currentThread()) {
							handler.post(new Runnable() {

								public void run() {
									// x starts at 60 and each of up to 60 posts decrements it
									// first, so the button shows 59 down to 1 and the 60th post
									// reaches 0 and re-enables the button.
									if (--x != 0) {
										codeButton.setText("获取中.." + x + "秒");
									}
									if (x == 0) {
										codeButton.setText("重新获取");
										codeButton.setClickable(true);
									}
								}
							});
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							second--;
						}
					}

				});
			}
		});

		regist_tv_read.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(context, Agreement.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Called after a successful registration; it closes the whole host activity, not only this
	 * fragment.
	 */
	public void on_finish() {
		activity.finish();
	}
}
