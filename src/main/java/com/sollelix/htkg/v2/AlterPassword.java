/*
 * Changes the signed-in user's password. alter_password checks the three fields in a fixed order
 * and shows one prompt for the first problem it finds. It then sends a JSON PUT to
 * Value.ALTER_PASSWORD holding the phone stored under "username" in shared preferences, the old
 * password and the new password. The reply text decides the outcome: a body containing "succeed"
 * closes the screen, and anything else is reported as a wrong old password.
 */
package com.sollelix.htkg.v2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.sollelix.htkg.R;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.utils.SpUtils;
import com.sollelix.htkg.utils.ToastUtils;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class AlterPassword extends BaseActivity {

	private EditText newP;
	private EditText newP_;
	private EditText old;
	
	private Handler handler;
	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_alter_password);

		init();
	}

	private void init() {
		// Kept so the posted success Runnable can close this screen.
		activity = this;
		handler = new Handler();
		old = (EditText) findViewById(R.id.old_password);
		newP = (EditText) findViewById(R.id.new_password);
		newP_ = (EditText) findViewById(R.id.new_password_);
	}

	public void alter_password(View v) {
		// Checks stop at the first failure, so an empty old password is reported even when the new
		// fields are empty too.
		if (old.getText().toString().trim().isEmpty()) {
			ToastUtils.makeText(context, "请输入原密码", Toast.LENGTH_SHORT);
		} else if (newP.getText().toString().trim().isEmpty()) {
			ToastUtils.makeText(context, "请输入新密码", Toast.LENGTH_SHORT);

		} else if (newP_.getText().toString().trim().isEmpty()) {
			ToastUtils.makeText(context, "请再次输入新密码", Toast.LENGTH_SHORT);

		} else if (!newP_.getText().toString().trim()
				.equals(newP.getText().toString().trim())) {
			ToastUtils.makeText(context, "2次输入密码不一致", Toast.LENGTH_SHORT);

		} else {

			// The fields were trimmed only for the checks above, so "abc " and "abc" count as
			// matching; the request sends the old and new password exactly as typed.
			JsonObject body = new JsonObject();
			body.addProperty("Tel",
					SpUtils.getSp(context).getString("username", ""));
			body.addProperty("Pwd", old.getText().toString());
			body.addProperty("NewPwd", newP.getText().toString());
			HttpUtils.httpPut(Value.ALTER_PASSWORD, body.toString(), new HttpUtils.MyCallBack() {

				@Override
				public void failure(Request request) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							addNetFailuer();
						}
					});
				}

				@Override
				public void CallBackResponse(Response response) {
					try {
						String s = response.body().string();
						// Matched as a substring of the raw body; a read failure lands in the
						// catch and shows nothing.
						if (s.contains("succeed")) {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									ToastUtils.makeText(context, "修改成功", Toast.LENGTH_SHORT);
									activity.finish();
								}
							});
						}else {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									ToastUtils.makeText(context, "原密码错误", Toast.LENGTH_SHORT);

								}
							});
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			});

		}
	}

}
