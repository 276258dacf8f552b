/*
 * Runs company sign-up: the user fills in name, email, phone, verification code and the password
 * twice, requests a code, then submits. Both the submit and code buttons check the fields in a
 * fixed order and toast the first failure. They then post a Gson-built JSON body to an endpoint
 * from Value. Requesting a code starts a 60-second countdown thread that updates the button
 * through a main-thread Handler. The countdown stops early if the server rejects the request.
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
public class Regist_conpany extends Fragment {

	/**
	 * context and activity both hold getActivity(). activity must be a BaseActivity_, because
	 * network failures are reported through that cast.
	 */
	private Context context;
	private Button regist_button;
	private TextView regist_tv_read;
	private Gson gson;
	private ImageView regist_iv_read;
	private CheckBox regist_cb_read;
	private EditText name, email, phone, code, password, password_again;
	/**
	 * Created in onCreateView on the main thread, so runnables posted to it touch views on that
	 * thread.
	 */
	private Handler handler;
	private Activity activity;
	/**
	 * Each colour is kept as a ColorStateList for the agreement text and as an int for the
	 * agreement image background. The checkbox switches between the two pairs.
	 */
	private ColorStateList csl_my_green, csl_menu_blue;
	private int int_my_green, int_menu_blue;
	private Button getcode;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		handler = new Handler();
		activity = getActivity();
		view = inflater.inflate(R.layout.v2_regist_conpany, container, false);
		gson = new Gson();
		context = getActivity();
		init();
		setListener();
		return view;
	}

	private void init() {
		Resources resource = getActivity().getResources();

		csl_my_green = resource.getColorStateList(R.color.my_green);// 获取所需要的ColorStateList对象
		int_my_green = resource.getColor(R.color.my_green);// 与getString获取字符串资源类似

		csl_menu_blue = resource.getColorStateList(R.color.meun_bule);// 获取所需要的ColorStateList对象
		int_menu_blue = resource.getColor(R.color.meun_bule);// 与getString获取字符串资源类似

		regist_button = (Button) view.findViewById(R.id.regist_button);
		regist_tv_read = (TextView) view.findViewById(R.id.regist_tv_read);
		regist_iv_read = (ImageView) view.findViewById(R.id.regist_iv_read);
		regist_cb_read = (CheckBox) view.findViewById(R.id.regist_cb_read);
		getcode = (Button) view.findViewById(R.id.getcode);
		getEdit();
	}

	private void getEdit() {
		name = (EditText) view.findViewById(R.id.name);
		email = (EditText) view.findViewById(R.id.email);
		phone = (EditText) view.findViewById(R.id.phone);
		code = (EditText) view.findViewById(R.id.code);
		password = (EditText) view.findViewById(R.id.password);
		password_again = (EditText) view.findViewById(R.id.password_again);
	}

	private void setListener() {

		regist_button.setOnClickListener(new View.OnClickListener() {
			private String j;

			@Override
			public void onClick(View v) {

				// Checks stop at the first failure, giving one toast per tap. Email only needs to
				// contain '@' and '.' somewhere. Phone needs at least 11 characters after
				// trimming, so a 10-digit entry fails. The password match compares the untrimmed
				// texts.
				if (!regist_cb_read.isChecked()) {
					ToastUtils.makeText(context, "请阅读使用协议", Toast.LENGTH_SHORT);
				} else if (name.getText().toString().trim().isEmpty()) {
					ToastUtils.makeText(context, "请输入企业名", Toast.LENGTH_SHORT);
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
				} else if (!password.getText().toString()
						.equals(password_again.getText().toString())) {
					ToastUtils.makeText(context, "2次密码输入不一致", Toast.LENGTH_SHORT);
				} else {

					// 注册
					j = getjson_regist();
					HttpUtils.httpPost(
							Value.REGIST, j,
							new HttpUtils.MyCallBack() {

								@Override
								public void failure(Request request) {
									((BaseActivity_) activity).addNetFailuer();
								}

								@Override
								public void CallBackResponse(Response response) {
									try {
										// Status 200 or 202 counts as reaching the endpoint. The
										// body is then searched for "fail". A failing body must be
										// a JSON object with a string body field, which becomes
										// the toast. Read or parse errors are only printed.
										if (response.code() == 200 || response
														.code() == 202) { // 请求接口成功
											String result = response.body().string();
											if (result.contains("fail")) { // 注册失败
												String body = new JSONObject(result)
														.getString("body");
												ToastUtils
														.makeText(context, body,
																Toast.LENGTH_SHORT);
											} else {
												ToastUtils
														.makeText(context,
																"注册成功", Toast.LENGTH_SHORT);
												on_finish();
											}
										} else {
											// Any other status gets a generic failure toast
											// without the body being read.
											ToastUtils
													.makeText(context, "注册失败",
															Toast.LENGTH_SHORT);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				}
			}

			private String getjson_regist() {
				Root root = new Root();
				root.setClass("企业注册");
				root.setCode(code.getText().toString().trim());
				root.setE_Mail(email.getText().toString().trim());
				root.setName(name.getText().toString().trim());
				root.setTel(phone.getText().toString().trim());
				root.setPwd(password.getText().toString().trim());

				return gson.toJson(root);
			}
		});

		regist_cb_read
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Only restyles the button, agreement text and image. The button stays
						// clickable either way, so it is the submit handler's own isChecked test
						// that blocks sign-up.
						if (isChecked) {// 同意
							regist_button
									.setBackgroundResource(R.drawable.regist_button);
							regist_button.setTextColor(Color
									.parseColor("#ee604d"));
							regist_tv_read.setTextColor(csl_my_green);
							regist_iv_read.setBackgroundColor(int_my_green);
						} else {// 不同意
							regist_button
									.setBackgroundResource(R.drawable.regist_button_);
							regist_button.setTextColor(getResources().getColor(R.color.gray_background));
							regist_tv_read.setTextColor(csl_menu_blue);
							regist_iv_read.setBackgroundColor(int_menu_blue);
						}
					}
				});

		getcode.setOnClickListener(new View.OnClickListener() {
			// thread is the current countdown. A countdown stops once this field points to a
			// different thread, or once flag is set by a server rejection.
			private Thread thread;
			private boolean flag = false; // 标识获取到返回数据
			private Button codeButton;
			private String j;

			@Override
			public void onClick(View v) {
				// Same checks as submit, minus code and passwords, with a user-name prompt.
				if (name.getText().toString().trim().isEmpty()) {
					ToastUtils.makeText(context, "请输入用户名", Toast.LENGTH_SHORT);
				} else if (email.getText().toString().trim().isEmpty()
						|| !email.getText().toString().trim().contains("@")
						|| !email.getText().toString().trim().contains(".")) {
					ToastUtils.makeText(context, "请输入正确的email", Toast.LENGTH_SHORT);
				} else if (phone.getText().toString().trim().isEmpty()
						|| phone.getText().toString().trim().length() < 11) {
					ToastUtils.makeText(context, "请输入正确的电话", Toast.LENGTH_SHORT);
				} else {
					// 获取验证码
					j = getjson();
					// showTime must run before thread.start, because it creates the thread and
					// disables the button. flag is cleared so that an earlier rejection does not
					// end the new countdown at once.
					showTime(v);
					flag = false;
					thread.start();
					HttpUtils.httpPost(
							Value.GETCODE, j,
							new HttpUtils.MyCallBack() {

								@Override
								public void failure(Request request) {
									((BaseActivity_) activity).addNetFailuer();
								}

								@Override
								public void CallBackResponse(Response response) {
									try {
										String s = response.body().string();
										// Only status 200 is handled. With any other status, the
										// countdown runs to its end.
										if (response.code() == 200) {
											if (s.contains("fail")) {
												handler.post(new Runnable() {
													// This initializer runs on the callback's thread
													// while the Runnable is built. A body that is not
													// valid JSON throws there, is caught below, and
													// nothing is posted.
													String body = new JSONObject(
															s)
															.getString("body");

													@Override
													public void run() {
														ToastUtils.makeText(
																context, body,
																Toast.LENGTH_SHORT);
														// Makes the countdown loop break at its next check.
														// The button is re-enabled at once with the retry
														// text.
														flag = true;
														codeButton.setText("重新获取");
														codeButton.setClickable(true);
													}
												});

											} else {
												handler.post(new Runnable() {

													@Override
													public void run() {
														ToastUtils.makeText(
																context,
																"发送成功", Toast.LENGTH_SHORT);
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
				// As in registration, email and phone are sent trimmed. The state "sign" marks a
				// sign-up code request.
				root.setE_Mail(email.getText().toString().trim());
				root.setTel(phone.getText().toString().trim());
				root.setState("sign");
				return gson.toJson(root);
			}

			private void showTime(View v) {
				codeButton = ((Button) v);
				codeButton.setClickable(false);
				// x is shared by all posted ticks, which run in order on the main thread. second
				// only drives the loop.
				thread = new Thread(new Runnable() {
					int x = 60;

					private int second;

					@Override
					public void run() {
						// Posts up to 60 ticks, one second apart. Each tick decrements x, so the
						// first shows 59 and the 59th shows 1. The 60th brings x to 0, shows the
						// retry text and re-enables the button.
						for (second = 60; second != 0; second--) {
							// Also stops a countdown whose thread has been replaced, so an older
							// thread cannot keep writing to the button.
							if (flag || thread != Thread.currentThread()) {
								break;
							}
							handler.post(new Runnable() {
								@Override
								public void run() {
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
						}
					}
				});
			}
		});

		regist_tv_read.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Agreement.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Closes the host activity after a successful registration.
	 */
	public void on_finish() {
		activity.finish();
	}

}
