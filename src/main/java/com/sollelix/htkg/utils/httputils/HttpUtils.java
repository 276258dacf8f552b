/*
 * httpGet, httpPost and httpPut differ only in method and body, and all share enqueue, which ends
 * every call in exactly one MyCallBack method. httpDownLoad streams a reply into a file and
 * reports through a ResultCallback. Every report is posted to a main-looper Handler in the order
 * it happens.
 */
package com.sollelix.htkg.utils.httputils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.zhy.http.okhttp.callback.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One shared OkHttpClient. The body is read in full on OkHttp's thread, then every callback runs on
 * the main thread, so callers may touch views and call response.body().string() there.
 */
public class HttpUtils {
	/**
	 * Every request shares this client, so all calls use one connection pool and one dispatcher.
	 */
	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Each enqueued request ends in exactly one of these. HTTP error statuses still arrive at
	 * CallBackResponse with their body, because enqueue doesn't check the code.
	 */
	public interface MyCallBack {
		void CallBackResponse(Response response);

		void failure(Request request);
	}

	public static void httpGet(String url, MyCallBack callBack) {
		enqueue(new Request.Builder().url(url).build(), callBack);
	}

	public static void httpPost(String url, String json, MyCallBack callBack) {
		enqueue(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), callBack);
	}

	public static void httpPut(String url, String json, MyCallBack callBack) {
		enqueue(new Request.Builder().url(url).put(RequestBody.create(JSON, json)).build(), callBack);
	}

	private static void enqueue(final Request request, final MyCallBack callBack) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request r, IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.failure(request);
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				ResponseBody body = response.body();
				byte[] bytes;
				try {
					// The body is read here, off the main thread; a failure while reading is
					// reported through failure(request), the same way as a network failure.
					bytes = body.bytes();
				} catch (IOException e) {
					onFailure(request, e);
					return;
				}
				// The copy keeps the status and headers but swaps in an in-memory body with the
				// same content type.
				final Response full = response.newBuilder()
						.body(ResponseBody.create(body.contentType(), bytes)).build();
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.CallBackResponse(full);
					}
				});
			}
		});
	}

	/**
	 * Writes the download to external storage / fileName. inProgress runs from 0 and ends with
	 * exactly 1.0f once the file is closed, then onResponse gets the file's path.
	 */
	public static void httpDownLoad(String url, String fileName, final ResultCallback<String> callback) {
		final Request request = new Request.Builder().url(url).build();
		// The target is the root of external storage plus fileName; FileOutputStream overwrites
		// any file already there.
		final File file = new File(Environment.getExternalStorageDirectory(), fileName);
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request r, final IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(request, e);
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				try {
					// Unlike enqueue, this treats a non-2xx status as a failure, which reaches
					// onError with the code in the message.
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					// contentLength is -1 when the server sends no length, which keeps percent at
					// 0, so only 0f and the final 1.0f are reported.
					long total = response.body().contentLength();
					InputStream is = response.body().byteStream();
					FileOutputStream fos = new FileOutputStream(file);
					try {
						progress(0f);
						byte[] buf = new byte[8192];
						long sum = 0;
						int last = 0, len;
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
							sum += len;
							// sum is a long, so sum * 100 can't overflow. With total 20000 and
							// reads that fill the 8192-byte buffer, the steps are 40, 81 and then
							// 100, which the check below holds back.
							int percent = total > 0 ? (int) (sum * 100 / total) : 0;
							// 1.0f is kept for the end, after the file is closed.
							if (percent > last && percent < 100) {
								last = percent;
								progress(percent / 100f);
							}
						}
					} finally {
						fos.close();
						is.close();
					}
				} catch (IOException e) {
					onFailure(request, e);
					return;
				}
				progress(1.0f);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(file.getAbsolutePath());
					}
				});
			}

			// Each value is posted separately, and the main looper runs them in posting order, so
			// inProgress values arrive increasing and before onResponse.
			private void progress(final float progress) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.inProgress(progress);
					}
				});
			}
		});
	}
}
