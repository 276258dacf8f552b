/*
 * Fetches the about-us record from Value.ABOUTUS once, when the screen is created. Gson parses it
 * into the root field, and setDate copies its name, e-mail, phone, address and link into five text
 * views. Only a network failure is shown to the user, through addNetFailuer posted to the main
 * thread; a read or parse error is only printed.
 */
package com.sollelix.htkg.v2;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollelix.htkg.R;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.bean.aboutus.Root;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AboutUs extends BaseActivity {
	private Gson gson;
	private Root root;

	private Handler handler;

	private TextView name;
	private TextView tel;
	private TextView email;
	private TextView adress;
	private TextView url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_about_us);
		handler = new Handler();

		init();
	}

	private void init() {
		// root starts as an empty Root, so it is non-null before any response arrives.
		root = new Root();
		gson = new Gson();
		name = (TextView) findViewById(R.id.name);
		email = (TextView) findViewById(R.id.email);
		tel = (TextView) findViewById(R.id.tel);
		url = (TextView) findViewById(R.id.url);
		adress = (TextView) findViewById(R.id.adress);

		// Called last, so every text view is already looked up when setDate applies the response.
		getDate();
	}

	private void getDate() {
		HttpUtils.httpGet(Value.ABOUTUS, new HttpUtils.MyCallBack() {

			@Override
			public void CallBackResponse(final Response response) {
				try {

					// An OkHttp body can be read only once, so its text is kept in s for parsing.
					final String s = response.body().string();
					root = gson.fromJson(s, Root.class);
					setDate();
				} catch (Exception e) {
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
	}

	protected void setDate() {
		name.setText(root.getName());
		email.setText(root.getE_Mail());
		tel.setText(root.getTel());
		adress.setText(root.getAdress());
		url.setText(root.getUrl());
	}
}
