/*
 * Shows one job: onCreate reads "url" and "H_Id" from the intent, shows the loading view and
 * starts getData. getData parses the response into root, replaces H_Id with the id inside the
 * parsed record, then calls init on the main thread. init wires the tab images and shows the
 * Demails_job fragment. The tab click handlers swap the vessel container between Demails_job and
 * Demails_conpany. submit applies for this job with the stored username and H_Id if the user is
 * logged in and has a résumé flag set. Otherwise it opens BeforeResume or Login.
 */
package com.sollelix.htkg;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.base.BaseApplication;
import com.sollelix.htkg.bean.details.Root;
import com.sollelix.htkg.utils.SpUtils;
import com.sollelix.htkg.utils.ToastUtils;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.v2.BeforeResume;
import com.sollelix.htkg.v2.Login;
import com.sollelix.htkg.value.Value;
import com.sollelix.htkg.view.fragment.Demails_conpany;
import com.sollelix.htkg.view.fragment.Demails_job;
import com.sollelix.htkg.view.loading.LoadingLayout;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;


import org.json.JSONArray;
import org.json.JSONObject;

public class Details extends BaseActivity {
	private boolean show_fragment_job;
	private boolean show_fragment_conpany;
	private ImageView iv_conpany;
	private ImageView iv_job;
	private Demails_conpany demails_conpany;
	private Demails_job demails_job;
	private Root root;
	private String url;
	private String H_Id;
	private Handler handler;
	private Gson gson;
	private LoadingLayout mLoadingLayout;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.details);
		// Both extras must be present in the launching intent; H_Id from the intent is what submit
		// uses until the response replaces it.
		url = getIntent().getExtras().get("url").toString();
		H_Id = getIntent().getExtras().get("H_Id").toString();
		mLoadingLayout=(LoadingLayout) findViewById(R.id.id_loading_view);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mLoadingLayout.setVisibility(View.VISIBLE);
			}
		}, 0);
		
		getData();

	}

	public void getData() {
		gson = new Gson();
		handler = new Handler();
		// The callback runs off the main thread; only parsing happens here, and all view work is
		// posted through handler.
		HttpUtils.httpGet(url, new HttpUtils.MyCallBack() {

			@Override
			public void CallBackResponse(Response response) {
				try {
					String json = response.body().string();
					root = gson.fromJson(json, Root.class);
					// The id from the parsed record's zw part overrides the one passed in, so
					// submit sends the server's id.
					H_Id = root.getZw().getH_Id();
					handler.post(new Runnable() {

						@Override
						public void run() {
							// init runs only after root is set, so the first fragment always gets
							// parsed data.
							init();

						}
					});

				} catch (Exception e) {
					// A parse failure is only logged; init is not run and no fragment is added.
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

	private void init() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mLoadingLayout.setVisibility(View.GONE);
			}
		}, 0);
		show_fragment_job = true;
		show_fragment_conpany = false;
		// The tab images are looked up here rather than in onCreate, so changeState must not run
		// before init.
		iv_job = (ImageView) findViewById(R.id.iv_job);
		iv_conpany = (ImageView) findViewById(R.id.iv_conpany);
		addFragmentJob();
	}

	public void show_details_job(View v) {
		addFragmentJob();
	}

	/**
	 * Unlike the job tab, the company fragment also receives this activity.
	 */
	public void show_details_conpany(View v) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		demails_conpany = new Demails_conpany();
		demails_conpany.setData(root);
		demails_conpany.setActivity(this);
		if (demails_job != null) {
			transaction.hide(demails_job);
		}
		transaction.replace(R.id.vessel, demails_conpany);
		transaction.commit();

		if (show_fragment_job) {
			show_fragment_job = false;
		}
		changeState();
	}

	public void addFragmentJob() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		demails_job = new Demails_job();
		demails_job.setData(root);
		if (demails_conpany != null) {
			transaction.hide(demails_conpany);
		}
		transaction.replace(R.id.vessel, demails_job);
		// commitAllowingStateLoss is used because this path also runs from the posted network
		// callback, possibly after the activity state was saved.
		transaction.commitAllowingStateLoss();

		if (!show_fragment_job) {
			show_fragment_job = true;
		}
		changeState();
	}

	private void changeState() {
		if (show_fragment_job) {
			iv_job.setBackgroundResource(android.R.color.holo_red_light);
			iv_conpany.setBackgroundResource(R.color.my_french_gray);
		} else {
			iv_job.setBackgroundResource(R.color.my_french_gray);
			iv_conpany.setBackgroundResource(android.R.color.holo_red_light);
		}
	}

	/**
	 * The login flag is checked first, then the "isResume" preference, and only then the apply
	 * request is posted.
	 */
	public void submit(View v) {

		boolean islogin = BaseApplication.isIslogin();
		if (islogin) {
			if (SpUtils.getSp(context).getBoolean("isResume", false)) {
				// H_Id is inserted unquoted, so with username "u1" and H_Id 42 the body is
				// {"Tel":"u1","RecId":[42]}.
				String json = "{\"Tel\":\""
						+ SpUtils.getSp(context).getString("username", "")
						+ "\",\"RecId\":[" + H_Id + "]}";
				HttpUtils.httpPost(Value.APPLY_JOB_v2, json, new HttpUtils.MyCallBack() {
					private StringBuffer sb;

					@Override
					public void CallBackResponse(Response response) {
						try {
							String s = response.body().string();
							// Any reply containing "fail" is read as a JSON object whose "body"
							// array holds ids. For ["7","9"], the loop builds "7,9," and the
							// delete trims the last comma to "7,9".
							if (s.contains("fail")) {
								// the body lists the jobs that were already applied for
								JSONObject jobj = new JSONObject(s);
								JSONArray jarr = jobj.getJSONArray("body");
								sb = new StringBuffer();
								for (int i = 0; i < jarr.length(); i++) {
									sb.append(jarr.get(i).toString() + ",");
								}
								sb.delete(sb.length() - 1, sb.length());
								// Toasts are posted to the main thread because this callback runs
								// elsewhere.
								handler.post(new Runnable() {

									@Override
									public void run() {
										ToastUtils.makeText(context, sb
												.toString()
												+ "  已申请", Toast.LENGTH_SHORT);
									}
								});
							} else {
								handler.post(new Runnable() {

									@Override
									public void run() {
										ToastUtils.makeText(context, "投递成功", Toast.LENGTH_SHORT);
									}
								});
							}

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
			} else {
				// Logged in but without the résumé flag, the user is sent to BeforeResume instead
				// of applying.
				Intent intent = new Intent(this, BeforeResume.class);
				startActivity(intent);
			}

		} else {
			// Not logged in: Login is opened and nothing is sent.
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
		}

	}
}
