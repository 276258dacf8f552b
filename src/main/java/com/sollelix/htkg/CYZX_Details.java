/*
 * Shows one detail record loaded from the URL in the intent's "url" extra. onCreate shows the
 * loading view and calls init, which sets up the two tab images and the main-thread handler, then
 * fetches and parses the JSON into root. On success, the main thread hides the loading view and
 * places a Demails_team fragment in the vessel container. The two click handlers then swap the
 * container between a fresh Demails_team and a fresh Demails_intro, each given the same root.
 * changeState recolours the tabs from show_fragment_job.
 */
package com.sollelix.htkg;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.bean.cyzx.details.Root;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.view.fragment.Demails_intro;
import com.sollelix.htkg.view.fragment.Demails_team;
import com.sollelix.htkg.view.loading.LoadingLayout;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class CYZX_Details extends BaseActivity {
	private LoadingLayout mLoadingLayout;
	private Root root;
	private String url;
	private Demails_intro demails_intro;
	private boolean show_fragment_job;
	private boolean show_fragment_conpany;
	private ImageView iv_job;
	private ImageView iv_conpany;
	private Demails_team demails_team;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cyzx_details);
		mLoadingLayout=(LoadingLayout) findViewById(R.id.id_loading_view);
		// Zero delay still defers the call to a later pass of the main loop, after onCreate has
		// returned.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mLoadingLayout.setVisibility(View.VISIBLE);
			}
		}, 0);
		init();
	}

	private void init() {
		url = getIntent().getExtras().get("url").toString();
		show_fragment_job=true;
		show_fragment_conpany=false;
		iv_job = (ImageView) findViewById(R.id.iv_job);
		iv_conpany = (ImageView) findViewById(R.id.iv_conpany);
		// The handler is created on the main thread, so runnables posted from the HTTP callback
		// run where views and fragments may be touched.
		handler=new Handler();
		
		HttpUtils.httpGet(url, new HttpUtils.MyCallBack() {

			@Override
			public void CallBackResponse(Response response) {
				Gson gson = new Gson();
				try {
					String s = response.body().string();
					root = gson.fromJson(s, new TypeToken<Root>() {
					}.getType());
					// Fragment work and view changes are handed to the main thread; root is
					// already set when the runnable runs.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							mLoadingLayout.setVisibility(View.GONE);
							addFragmentJob();		
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					addNetFailuer();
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

	public void show_details_job(View v) {
		addFragmentJob();
	}

	/**
	 * Each click builds a new Demails_intro from the current root; root stays null until the
	 * response has been parsed.
	 */
	public void show_details_conpany(View v) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		demails_intro = new Demails_intro();
		demails_intro.setDate(root);
		if (demails_team != null) {
			transaction.hide(demails_team);
		}
		transaction.replace(R.id.vessel, demails_intro);
		transaction.commit();

		if (show_fragment_job) {
			show_fragment_job = false;
		}
		changeState();
	}

	
	/**
	 * commitAllowingStateLoss lets the commit go through even if the activity's state has already
	 * been saved, since this method is also reached from the network callback.
	 */
	public void addFragmentJob() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		demails_team = new Demails_team();
		demails_team.setDate(root);
		if (demails_intro != null) {
			transaction.hide(demails_intro);
		}
		transaction.replace(R.id.vessel, demails_team);
		transaction.commitAllowingStateLoss();

		if (!show_fragment_job) {
			show_fragment_job = true;
		}
		changeState();
	}

	/**
	 * The active tab gets the red background and the other gets gray.
	 */
	private void changeState() {
		if (show_fragment_job) {
			iv_job.setBackgroundResource(android.R.color.holo_red_light);
			iv_conpany.setBackgroundResource(R.color.my_french_gray);
		} else {
			iv_job.setBackgroundResource(R.color.my_french_gray);
			iv_conpany.setBackgroundResource(android.R.color.holo_red_light);
		}
	}

}
