/*
 * Paged, pull-to-refresh job list. askHttp fetches url followed by the page number and reads the
 * "arr" list and "maxpage" from the reply. On the main thread, it appends the parsed rows to
 * alDate and setDate refreshes the adapter. Refresh resets page to 1 and clears alDate before
 * appending, while load-more advances page within maxpage. Checkboxes store row positions in al,
 * buttonShow shows a bar with the count, and button_ll turns those positions into H_Ids for one
 * batch application. Tapping a row opens Details with that job's detail URL and H_Id.
 */
package com.sollelix.htkg;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.base.BaseApplication;
import com.sollelix.htkg.bean.findjobs.Root;
import com.sollelix.htkg.utils.SpUtils;
import com.sollelix.htkg.utils.ToastUtils;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.v2.BeforeResume;
import com.sollelix.htkg.v2.Login;
import com.sollelix.htkg.value.Value;
import com.sollelix.htkg.view.loading.LoadingLayout;
import com.markmao.pulltorefresh.widget.XListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindJobs extends BaseActivity {

	private XListView mListView;
	private MyAdapter adapter;
	/**
	 * All rows loaded so far, in page order; adapter positions and the values in al index into
	 * this list.
	 */
	private ArrayList<Root> alDate;
	private String url;
	/**
	 * Kept as the raw string from the last reply; null until the first response arrives, so
	 * load-more is unbounded before then.
	 */
	private String maxpage;
	private boolean isLoadMore = false;
	private boolean isRefresh = false;
	/**
	 * Page number appended to url as text by askHttp.
	 */
	private int page;
	private LinearLayout ll;
	/**
	 * Positions of checked rows, not job ids; button_ll maps them through alDate.
	 */
	private ArrayList<Integer> al;
	private Drawable drawable_select;
	private Drawable drawable_select_off;
	private TextView show_count;
	private TextView big_title;

	Handler handler;
	private LoadingLayout mLoadingLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findjobs);
		// init must run first, since askHttp and its callback use handler, page and alDate.
		init();
		mLoadingLayout=(LoadingLayout) findViewById(R.id.id_loading_view);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mLoadingLayout.setVisibility(View.VISIBLE);
			}
		}, 0);

		mListView = (XListView) findViewById(R.id.lv);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// With auto-load off, the next page is requested only by the user's load-more gesture.
		mListView.setAutoLoadEnable(false);
		url = getIntent().getExtras().get("url").toString();// 获取传过来的url
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				isRefresh = true;
				isLoadMore = false;
				askHttp();

			}

			@Override
			public void onLoadMore() {
				isLoadMore = true;
				// With maxpage "3" and page 3, page becomes 4, exceeds 3, is set back to 3, and no
				// request is made.
				page = page + 1;
				if (maxpage != null) {
					if (page > Integer.valueOf(maxpage)) {
						page = page - 1;
						mListView.stopLoadMore();
						ToastUtils.makeText(context, "没有更多数据了..", Toast.LENGTH_SHORT);
						return;
					}
				}
				askHttp();

			}

		});
		askHttp();
	}

	
	private void askHttp() {
		HttpUtils.httpGet(url + page, new HttpUtils.MyCallBack() {
			private ArrayList<Root> alTemp;
			private int x;

			@Override
			public void CallBackResponse(Response response) {
				Gson gson = new Gson();
				try {
					String s = response.body().string();
					JSONObject Jobj = new JSONObject(s);
					JSONArray Jarr = Jobj.getJSONArray("arr");
					// maxpage is overwritten by every reply, so the load-more bound follows the
					// latest response.
					maxpage = Jobj.getString("maxpage");
					alTemp = (ArrayList<Root>) gson.fromJson(Jarr.toString(),
							new TypeToken<List<Root>>() {
							}.getType());
					// The row count is stored in a field so the main-thread runnable can read it.
					x = alTemp.size();
					handler.post(new Runnable() {

						@Override
						public void run() {
							mListView.stopRefresh();
							mListView.stopLoadMore();

							// An empty load-more page rolls page back, so the next load-more asks
							// for the same page again.
							if (x == 0 && isLoadMore) {
								page = page - 1;
								ToastUtils.makeText(context, "没有更多数据了.." + page, Toast.LENGTH_SHORT);
							}

							if (isRefresh) {
								alDate.clear();
								isRefresh = false;
								// Checks on rows that the new list no longer has are dropped.
								for (int i = al.size() - 1; i >= 0; i--) {
									// With x = 10, a checked position 12 is removed while position
									// 3 stays.
									if (al.get(i) >= x) {
										al.remove(i);
									}
								}
								buttonShow();
							}
							// Rows are always appended; only the refresh path clears alDate first.
							alDate.addAll(alTemp);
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

	@SuppressWarnings("deprecation")
	private void init() {
		alDate = new ArrayList<Root>();
		page = 1;
		handler = new Handler();
		drawable_select = getResources().getDrawable(R.drawable.select);
		drawable_select.setBounds(0, 0, drawable_select.getMinimumWidth(),
				drawable_select.getMinimumHeight());
		drawable_select_off = getResources().getDrawable(R.drawable.select_off);
		drawable_select_off.setBounds(0, 0,
				drawable_select_off.getMinimumWidth(),
				drawable_select_off.getMinimumHeight());
		ll = (LinearLayout) findViewById(R.id.button_ll);
		show_count = (TextView) ll.findViewById(R.id.show_count);
		big_title = (TextView) findViewById(R.id.big_title);
		al = new ArrayList<Integer>();
	}

	protected void setDate() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mLoadingLayout.setVisibility(View.GONE);
			}
		}, 0);
		
		big_title.setText("已找到" + alDate.size() + "个职位");
		// The adapter and item click listener are attached only on the first call; later pages
		// only notify the adapter.
		if (adapter == null) {
			adapter = new MyAdapter();
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// the list header takes position 0
					int i = arg2 - 1;
					Intent intent = new Intent(FindJobs.this.getBaseContext(),Details.class);
					// Position 1 maps to alDate index 0; the job's H_Id builds the detail URL and
					// is also passed as an extra.
					intent.putExtra("url",Value.getDETAILS("/" + alDate.get(i).getH_Id()));
					intent.putExtra("H_Id", alDate.get(i).getH_Id());
					FindJobs.this.context.startActivity(intent);
				}

			});
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alDate.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, so the check state is rebuilt from al each
			// time.
			View view = View.inflate(getBaseContext(), R.layout.item_findjobs, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView comname = (TextView) view.findViewById(R.id.comname);
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView chinaname = (TextView) view.findViewById(R.id.chinaname);
			title.setText(alDate.get(position).getTitle());
			comname.setText(alDate.get(position).getComName());
			time.setText(alDate.get(position).getTime());
			chinaname.setText(alDate.get(position).getChinaNames());
			final CheckBox cb = (CheckBox) view.findViewById(R.id.cbox);
			if (al.contains(position)) {
				cb.setChecked(true);
				cb.setCompoundDrawables(drawable_select, null, null, null);
			}
			// The listener is attached after setChecked, so restoring a checked row does not fire
			// it and add the position to al again.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						cb.setCompoundDrawables(drawable_select, null, null,
								null);
						al.add(position);
						buttonShow();
					} else {
						cb.setCompoundDrawables(drawable_select_off, null,
								null, null);
						// The cast makes this remove by value, not by index; removing position 3
						// deletes the entry 3 rather than the fourth element.
						al.remove((Integer) position);
						buttonShow();
					}

				}
			});

			return view;
		}

	}

	private void buttonShow() {
		// The selection bar is hidden when nothing is checked and otherwise shows how many rows
		// are checked.
		if (al.size() == 0) {
			ll.setVisibility(View.GONE);
		} else {
			ll.setVisibility(View.VISIBLE);
			show_count.setText(al.size() + "");
		}

	}

	public void button_ll(View v) {
		boolean islogin = BaseApplication.isIslogin();
		if (islogin) {
			if (SpUtils.getSp(context).getBoolean("isResume", false)) {
				// With al [0, 2] and those rows' H_Ids 5 and 8, the loop builds "5,8," and
				// deleteCharAt trims it to "5,8". The body is then {"Tel":"u1","RecId":[5,8]} for
				// username "u1".
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < al.size(); i++) {
					sb.append(alDate.get(al.get(i)).getH_Id());
					sb.append(",");
				}
				sb.deleteCharAt(sb.length() - 1);
				String json = "{\"Tel\":\""
						+ SpUtils.getSp(context).getString("username", "")
						+ "\",\"RecId\":[" + sb.toString() + "]}";
				HttpUtils.httpPost(Value.APPLY_JOB_v2, json, new HttpUtils.MyCallBack() {
					private StringBuffer sb;

					@Override
					public void CallBackResponse(Response response) {
						try {
							String s = response.body().string();
							// A reply containing "fail" lists the already-applied ids from its
							// "body" array, joined with commas, in a toast.
							if (s.contains("fail")) {
								// the body lists the jobs that were already applied for
								JSONObject jobj = new JSONObject(s);
								JSONArray jarr = jobj.getJSONArray("body");
								sb = new StringBuffer();
								for (int i = 0; i < jarr.length(); i++) {
									sb.append(jarr.get(i).toString() + ",");
								}
								sb.delete(sb.length() - 1, sb.length());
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
				// Logged in but without the résumé flag, the user is sent to BeforeResume and
				// nothing is posted.
				Intent intent = new Intent(this, BeforeResume.class);
				startActivity(intent);
			}

		} else {
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
		}

	}

}
