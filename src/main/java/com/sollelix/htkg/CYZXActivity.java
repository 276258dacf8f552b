/*
 * Fills a screen from two independent GET requests: the reply of Value.URL_CYZX becomes the title,
 * the text and a list of group headers with clickable rows, and the reply of Value.PLAYER names a
 * poster image and a video that are wired into MyPlayer. Each reply is parsed in its callback, and
 * views change only inside Runnables posted to handler. The mediaPlayer field is shared by
 * setPlayer, the timer and onDestroy. MyPlayer's start, stop and seek callbacks drive it, and
 * onDestroy releases it.
 */
package com.sollelix.htkg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.bean.cyzx.Root;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.value.Value;
import com.sollelix.htkg.view.MyPlayer;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Startup centre: the clip of Value.PLAYER on top, then the title, the text and the project groups.
 * A project row opens CYZX_Details.
 */
public class CYZXActivity extends BaseActivity {
	private Gson gson;
	private Root root;
	private Handler handler;

	private TextView title;
	private TextView cont;
	private LinearLayout ll;

	private MyPlayer myPlayer;
	private MediaPlayer mediaPlayer;

	// 播放时每秒刷新进度
	private Runnable timer = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				myPlayer.setWhithTimer(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cyzx);
		init();
	}

	private void init() {
		handler = new Handler();
		gson = new Gson();
		title = (TextView) findViewById(R.id.title);
		cont = (TextView) findViewById(R.id.cont);
		ll = (LinearLayout) findViewById(R.id.ll);
		myPlayer = (MyPlayer) findViewById(R.id.myPlayer);
		getDate();
		getPlayer();
	}

	private void getDate() {
		HttpUtils.httpGet(Value.URL_CYZX, new HttpUtils.MyCallBack() {

			@Override
			public void CallBackResponse(Response response) {
				try {
					String s = response.body().string();
					// A reply that fails to parse is only printed, which leaves root null and the
					// page empty; setDate is posted only after root has been set.
					root = gson.fromJson(s, Root.class);
					handler.post(new Runnable() {

						@Override
						public void run() {
							setDate();
						}
					});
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
		title.setText(root.getTitle());
		cont.setText(root.getCont());
		// Each group gets one gray header row followed by one row per item, all appended to ll in
		// reply order, so a group with two items adds three rows.
		for (Root.ProLst group : root.getProLst()) {
			TextView name = addRow(group.getCName());
			name.setBackgroundResource(R.color.gray_background);
			for (final Root.ProLst.Plst item : group.getPlst()) {
				TextView row = addRow(item.getTitle());
				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CYZX_Details.class);
						// The details URL is built from the item's H_Id with a leading slash; item
						// is final, so each listener keeps its own row's id.
						intent.putExtra("url", Value.getDETAILS_cyzx("/" + item.getH_Id()));
						startActivity(intent);
					}
				});
			}
		}
	}

	private TextView addRow(String text) {
		// Twelve density-independent pixels are converted to pixels, so at density 2.0 each side
		// gets 24 px.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.BLACK);
		tv.setPadding(pad, pad, pad, pad);
		ll.addView(tv);
		return tv;
	}

	private void getPlayer() {
		HttpUtils.httpGet(Value.PLAYER, new HttpUtils.MyCallBack() {

			@Override
			public void CallBackResponse(Response response) {
				try {
					final com.sollelix.htkg.bean.player.Root player = gson.fromJson(response.body().string(),
							com.sollelix.htkg.bean.player.Root.class);
					// The poster is fetched by a second request nested inside the first, while the
					// video is set up right away without waiting for the poster.
					HttpUtils.httpGet(player.getPlayimg(), new HttpUtils.MyCallBack() {

						@Override
						public void CallBackResponse(Response response) {
							try {
								final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
								handler.post(new Runnable() {

									@Override
									public void run() {
										myPlayer.setBg(new BitmapDrawable(getResources(), bitmap));
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void failure(Request request) {
						}
					});
					handler.post(new Runnable() {

						@Override
						public void run() {
							setPlayer(player.getPlayvideo());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failure(Request request) {
			}
		});
	}

	private void setPlayer(String url) {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDisplay(myPlayer.getHolder());
			mediaPlayer.setDataSource(url);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					myPlayer.isOnPrepared(true);
				}
			});
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// MyPlayer gets the player before its listener is added; the listener's start, stop and
		// seek act directly on the mediaPlayer field.
		myPlayer.setMediaPlayer(mediaPlayer);
		myPlayer.addMyPlayerListener(new MyPlayer.MyPlayerListener() {

			@Override
			public void fullScreen() {
			}

			@Override
			public void unFullScreen() {
			}

			@Override
			public void start() {
				mediaPlayer.start();
				// Removing before posting keeps a single timer chain even when start is pressed
				// repeatedly.
				handler.removeCallbacks(timer);
				handler.post(timer);
			}

			@Override
			public void stop() {
				mediaPlayer.pause();
				handler.removeCallbacks(timer);
			}

			@Override
			public void onStopTrackingTouch(int progress) {
				// progress goes straight to seekTo, which takes milliseconds, the same unit
				// setWhithTimer receives from getDuration and getCurrentPosition.
				mediaPlayer.seekTo(progress);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Nulling the field after release makes the timer's null check fail on any later run.
		handler.removeCallbacks(timer);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
