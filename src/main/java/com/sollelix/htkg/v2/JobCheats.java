/*
 * Loads a list of job-search tips from Value.JOBCHEATS into the root field and shows each one as a
 * numbered title over an HTML WebView. A loading view covers the list until data arrives. An empty
 * list calls addNetFailuer_ and a failed request calls addNetFailuer; both, like setDate, run
 * through the main-thread handler. MyAdapter reads root directly, so it is attached only once root
 * holds a non-empty list.
 */
package com.sollelix.htkg.v2;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollelix.htkg.R;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.bean.jobcheats.Root;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.value.Value;
import com.sollelix.htkg.view.loading.LoadingLayout;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class JobCheats extends BaseActivity {
	private Gson gson;
	private Root root;

	private Handler handler;
	private ListView lv;

	private LoadingLayout mLoadingLayout;

	private MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_job_cheats);
		mLoadingLayout = (LoadingLayout) findViewById(R.id.id_loading_view);

		// 初始化页面显示
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A zero delay still queues this on the main looper, so it runs after onCreate
				// returns.
				mLoadingLayout.setVisibility(View.VISIBLE);
			}
		}, 0);

		init();
	}

	private void init() {
		handler = new Handler();
		gson = new Gson();
		lv = (ListView) findViewById(R.id.lv);
		getDate();
	}

	private void getDate() {
		HttpUtils.httpGet(Value.JOBCHEATS, new HttpUtils.MyCallBack() {

			@Override
			public void CallBackResponse(final Response response) {
				try {

					final String s = response.body().string();

					root = gson.fromJson(s, Root.class);
					// A reply that parses but holds no items is treated like a failure; a read or
					// parse error is caught silently and leaves the loading view showing.
					if (root.getArr().size() == 0) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								addNetFailuer_();
							}
						});

					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								setDate();
							}
						});
					}
				} catch (Exception e) {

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
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mLoadingLayout.setVisibility(View.GONE);
			}
		}, 0);
		adapter = new MyAdapter();
		lv.setAdapter(adapter);

	}

	// 适配器
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return root.getArr().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not used, so each row
			// builds its own WebView.
			View view = View.inflate(context, R.layout.v2_item_jobcheats, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			WebView web = (WebView) view.findViewById(R.id.web);
			web.loadDataWithBaseURL(null,
					root.getArr().get(position).getContent(), "text/html",
					"utf-8", null);
			// position + 1 is added as numbers before the string is joined, so position 0 gives
			// "1.   " followed by the title.
			title.setText(position + 1 + ".   "
					+ root.getArr().get(position).getTitle());
			return view;
		}

	}
}
