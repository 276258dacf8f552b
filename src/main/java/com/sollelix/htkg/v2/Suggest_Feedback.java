/*
 * A feedback form: submit checks that the content is not blank, sends the four trimmed fields as
 * JSON through HttpUtils.httpPost, then reports the server's reply in a toast and closes on
 * success.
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
import com.sollelix.htkg.bean.suggest_feedback.Root;
import com.sollelix.htkg.utils.ToastUtils;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

public class Suggest_Feedback extends BaseActivity {

	private EditText name;
	private EditText tel;
	private EditText email;
	private EditText content;

	private Gson gson;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_suggest_feedback);

		init();
	}

	private void init() {
		gson = new Gson();
		handler = new Handler();
		name = (EditText) findViewById(R.id.name);
		tel = (EditText) findViewById(R.id.tel);
		email = (EditText) findViewById(R.id.email);
		content = (EditText) findViewById(R.id.content);
	}

	public void submit(View v) {
		// Only the content is required; name, tel and email may be empty. Content made only of
		// whitespace counts as empty because of the trim.
		if (content.getText().toString().trim().isEmpty()) {
			ToastUtils.makeText(context, "请输入反馈内容", Toast.LENGTH_SHORT);
		} else {
			Root root = new Root();
			root.setName(name.getText().toString().trim());
			root.setTel(tel.getText().toString().trim());
			root.setE_Mail(email.getText().toString().trim());
			root.setContent(content.getText().toString().trim());
			HttpUtils.httpPost(Value.SUGGEST_FEEDDACK, gson.toJson(root), new HttpUtils.MyCallBack() {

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
						// Any reply that contains fail anywhere is treated as a refusal, and its
						// body field is shown as the message; every other reply counts as success,
						// which shows a toast and finishes the activity.
						if (s.contains("fail")) {
							// If a reply contains fail but is not JSON, or has no body field, this
							// throws; the exception is only printed, so no toast appears.
							final String body = new JSONObject(s).getString("body");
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
									ToastUtils.makeText(context, "提交成功", Toast.LENGTH_SHORT);
									finish();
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
}
