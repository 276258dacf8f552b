/*
 * Downloads the user agreement as HTML when the screen opens and renders it in the WebView; a
 * failed request shows the shared network-failure view instead.
 */
package com.sollelix.htkg.v2;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.sollelix.htkg.R;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class Agreement extends BaseActivity {
	private Handler handler;
	private WebView web;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_agreement);
		web = (WebView) findViewById(R.id.web);
		handler = new Handler();

		init();
	}

	private void init() {
		HttpUtils.httpGet("http://api.example/hrapi/useragr", new HttpUtils.MyCallBack() {

			@Override
			public void failure(Request request) {
				// Posted through the handler created in onCreate, so the failure view is added on
				// the main thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						addNetFailuer();
					}
				});

			}

			@Override
			public void CallBackResponse(final Response response) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						try {
							// The body is read inside the posted Runnable, so the read happens on
							// the main thread; passing null as the base URL loads the HTML with no
							// base for relative links.
							web.loadDataWithBaseURL(null, response.body().string(),
									"text/html", "utf-8", null);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
				

			}
		});

	}
}
