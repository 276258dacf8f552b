/*
 * First step of password recovery. get_code validates the e-mail and phone, posts them to
 * Value.GETCODE and starts a 60-second countdown on the pressed button. next posts the typed code
 * with the e-mail and phone to Value.CHECK_CODE; a reply containing "succeed" passes tel, email
 * and code as extras to Find_Password_Next and closes this screen. flag, thread and codeButton are
 * shared between the countdown thread, the request callbacks and the main thread, and a refused
 * code request sets flag to end the countdown early.
 */
package com.sollelix.htkg.v2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sollelix.htkg.R;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.bean.checkcode.Root;
import com.sollelix.htkg.utils.ToastUtils;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

public class Find_Password extends BaseActivity {

	private EditText phone;
	private EditText code;
	private EditText email;
	private Root root;
	private Gson gson;
	private Intent intent;
	private Bundle bundle;
	private Handler handler;
	private Button codeButton;
	private Thread thread;

	/**
	 * Set to true when a code request is refused; get_code clears it before each new countdown.
	 */
	boolean flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_find_password);

		init();
	}

	private void init() {
		intent = new Intent(this, Find_Password_Next.class);
		bundle = new Bundle();
		gson = new Gson();
		handler = new Handler();
		email = (EditText) findViewById(R.id.email);
		phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.code);

	}

	public void next(View v) {
		if (email.getText().toString().trim().isEmpty()
				|| !email.getText().toString().trim().contains("@")
				|| !email.getText().toString().trim().contains(".")) {
			ToastUtils.makeText(context, "请输入正确的email", Toast.LENGTH_SHORT);
		} else if (phone.getText().toString().trim().isEmpty()
				|| phone.getText().toString().trim().length() < 11) {
			// Reached when the trimmed phone is shorter than 11 characters, e.g. ten digits;
			// longer input passes.
			ToastUtils.makeText(context, "请输入正确的电话", Toast.LENGTH_SHORT);
		} else if (code.getText().toString().trim().isEmpty()) {
			ToastUtils.makeText(context, "请输入验证码", Toast.LENGTH_SHORT);
		} else {
			root = new Root();
			root.setCode(code.getText().toString().trim());
			root.setE_Mail(email.getText().toString().trim());
			root.setTel(phone.getText().toString().trim());
			String json = gson.toJson(root);

			HttpUtils.httpPost(Value.CHECK_CODE, json, new HttpUtils.MyCallBack() {

				@Override
				public void failure(Request request) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							addNetFailuer();
						}
					});
				}

				private JSONObject jobj;

				@Override
				public void CallBackResponse(Response response) {
					try {
						String s = response.body().string();
						jobj = new JSONObject(s);
						// Both 200 and 202 count as answered, and the word "succeed" in the body
						// then decides whether the code was accepted; any other status shows a
						// generic failure toast.
						if (response.code() == 200 || response.code() == 202) {
							if (s.contains("succeed")) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										ToastUtils.makeText(context, "校验成功",
												Toast.LENGTH_SHORT);

										bundle.putString("tel",
												root.getTel());
										bundle.putString("email",
												root.getE_Mail());
										bundle.putString("code",
												root.getCode());
										intent.putExtras(bundle);
										startActivity(intent);
										finish_();
									}
								});
							} else {
								handler.post(new Runnable() {
									// This initializer runs when the Runnable is built on the
									// callback's thread, inside the try, so a reply without a
									// "body" key throws there and no toast is posted.
									String body = jobj.getString("body");

									@Override
									public void run() {
										ToastUtils.makeText(context, body, Toast.LENGTH_SHORT);

									}
								});

							}

						} else {

							handler.post(new Runnable() {

								@Override
								public void run() {
									ToastUtils.makeText(context, "请求失败", Toast.LENGTH_SHORT);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	public void finish_() {
		finish();
	}

	public void get_code(View v) {
		if (email.getText().toString().trim().isEmpty()
				|| !email.getText().toString().trim().contains("@")
				|| !email.getText().toString().trim().contains(".")) {
			ToastUtils.makeText(context, "请输入正确的email", Toast.LENGTH_SHORT);
		} else if (phone.getText().toString().trim().isEmpty()
				|| phone.getText().toString().trim().length() < 11) {
			ToastUtils.makeText(context, "请输入正确的电话", Toast.LENGTH_SHORT);
		} else {
			String j = getjson();
			// showTime must run before thread.start(), because it is what creates the thread.
			showTime(v);
			flag = false;
			thread.start();
			HttpUtils.httpPost(Value.GETCODE, j, new HttpUtils.MyCallBack() {

				@Override
				public void failure(Request request) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							addNetFailuer();
						}
					});
				}

				private JSONObject jobj;

				@Override
				public void CallBackResponse(Response response) {
					int c = response.code();
					try {
						String s = response.body().string();
						jobj = new JSONObject(s);

						if (c == 200 || c == 202) {
							// Here success is the absence of "fail", not the presence of
							// "succeed".
							if (!s.contains("fail")) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										ToastUtils.makeText(context, "发送成功", Toast.LENGTH_SHORT);

									}
								});
							} else {
								handler.post(new Runnable() {
									String body = jobj.getString("body");

									@Override
									public void run() {
										ToastUtils.makeText(context, body, Toast.LENGTH_SHORT);
										// Ends the countdown loop and re-enables the button at
										// once, so another code can be requested.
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

	// Counts down on the button once a second until 0, until flag is set, or until a newer
	// countdown replaces it
	private void showTime(View v) {
		codeButton = (Button) v;
		codeButton.setClickable(false);

		thread = new Thread(new Runnable() {

			private int second;
			int x = 60;

			@Override
			public void run() {
				second = 60;
				while (second != 0 && !flag && thread == Thread.currentThread()) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							// x changes only inside these posted Runnables on the main thread, one
							// per loop pass. The first pass shows "获取中..59秒"; the 60th brings x to
							// 0, restores "重新获取" and makes the button clickable again.
							x--;
							if (x != 0) {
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

	/**
	 * Builds the GETCODE body from the trimmed e-mail and phone plus the fixed state "find".
	 */
	private String getjson() {
		com.sollelix.htkg.bean.tojson.getcode.Root root = new com.sollelix.htkg.bean.tojson.getcode.Root();
		root.setE_Mail(email.getText().toString().trim());
		root.setTel(phone.getText().toString().trim());
		root.setState("find");
		return gson.toJson(root);

	}
}
