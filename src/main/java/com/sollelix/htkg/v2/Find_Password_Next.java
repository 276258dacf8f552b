/*
 * Second step of password recovery: it takes tel, email and code from the extras set by
 * Find_Password, and affirm_change posts them with the new password to Value.PWD_END. A 200 or 202
 * reply containing "succeed" shows a success toast and closes the screen. Other 200 or 202 replies
 * show the server's "body" text, and any other status shows a failure toast.
 */
package com.sollelix.htkg.v2;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sollelix.htkg.R;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.bean.checkcode.Root_;
import com.sollelix.htkg.utils.ToastUtils;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

public class Find_Password_Next extends BaseActivity {

	private EditText pwd;
	private EditText pwd_;
	private Gson gson;

	private String tel;
	private String email;
	private String code;
	private Root_ root;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_find_password_next);
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with the bundle built in Find_Password.next.
		tel = getIntent().getExtras().getString("tel");
		email = getIntent().getExtras().getString("email");
		code = getIntent().getExtras().getString("code");

		init();
	}

	private void init() {
		handler = new Handler();
		gson = new Gson();
		pwd = (EditText) findViewById(R.id.pwd);
		pwd_ = (EditText) findViewById(R.id.pwd_);
	}

	public void affirm_change(View v) {
		// Mismatch is tested before emptiness, so two blank fields pass this check and are caught
		// by the next one, while "a" and "b" stop here.
		if (!pwd.getText().toString().trim()
				.equals(pwd_.getText().toString().trim())) {
			ToastUtils.makeText(context, "两次输入不一致", Toast.LENGTH_SHORT);
		} else if (pwd.getText().toString().trim().isEmpty()) {
			ToastUtils.makeText(context, "请输入新密码", Toast.LENGTH_SHORT);
		} else {
			root = new Root_();
			root.setCode(code);
			root.setE_Mail(email);
			root.setTel(tel);
			// Only the new password is trimmed before sending; tel, email and code go as received.
			root.setPwd(pwd.getText().toString().trim());
			String json = gson.toJson(root);
			HttpUtils.httpPost(Value.PWD_END, json, new HttpUtils.MyCallBack() {

				@Override
				public void failure(Request request) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							addNetFailuer();
						}
					});

				}

				private String s;
				private JSONObject jobj;

				@Override
				public void CallBackResponse(Response response) {
					try {
						s = response.body().string();
						jobj = new JSONObject(s);
						if (response.code() == 200 || response.code() == 202) {
							if (s.contains("succeed")) {
								Find_Password_Next.this.handler
										.post(new Runnable() {

											@Override
											public void run() {
												ToastUtils.makeText(
														context, "修改成功",
														Toast.LENGTH_SHORT);

												finish_();
											}
										});
							} else {
								handler.post(new Runnable() {
									// Evaluated when the Runnable is created inside the try, so a
									// reply without "body" ends in the catch and no toast appears.
									String body = jobj.getString("body");

									@Override
									public void run() {
										ToastUtils.makeText(context, body, Toast.LENGTH_SHORT);

									}
								});

							}

						} else {

							Find_Password_Next.this.handler
									.post(new Runnable() {

										@Override
										public void run() {
											ToastUtils.makeText(context,
													"修改失败", Toast.LENGTH_SHORT);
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
}
