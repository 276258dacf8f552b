/*
 * A job-listing screen that loads postings page by page into a pull-to-refresh list, shows a
 * banner image above them, and lets the user tick rows and apply to all of them at once. onCreate
 * runs init first, because init creates the handler and the selection list that the later
 * callbacks use. Gaining window focus triggers a refresh, which resets page to 1 and calls
 * askHttp. The network callback updates maxpage and hands the parsed rows to the handler, which
 * merges them into alDate and calls setDate to bind or refresh MyAdapter. The ticked rows are kept
 * in al as indices into alDate; buttonShow and button_ll read them to show the apply bar and build
 * the request.
 */
package com.sollelix.htkg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 集中招聘 界面
 *
 */
public class JZZPActivity extends BaseActivity {


	private ImageView banner;
	private View head1;
	private int page;
	private ArrayList<Root> alDate;
	private XListView mListView;
	private MyAdapter adapter;
	Handler handler;
	private boolean isLoadMore = false;
	private boolean isRefresh = false;
	private String maxpage;
	private Drawable drawable_select;
	private Drawable drawable_select_off;
	private ArrayList<Integer> al;
	private TextView show_count;
	private LinearLayout ll;
	private LinearLayout ll_search;
	private LoadingLayout mLoadingLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jzzp);

		// The header is inflated once and kept in head1, so the banner can be filled in later by
		// init's download.
		head1 = View.inflate(getBaseContext(), R.layout.item_jzzp_head_1, null);
		banner = (ImageView) head1.findViewById(R.id.banner);


		init();
		mListView = (XListView) findViewById(R.id.lv);
		mListView.setPullRefreshEnable(true);// 允许刷新操作
		mListView.setPullLoadEnable(true); // 允许加载更多
		mListView.setAutoLoadEnable(false);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);

		mLoadingLayout = (LoadingLayout) findViewById(R.id.id_loading_view);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mLoadingLayout.setVisibility(View.VISIBLE);
			}
		}, 0);

		// Example for load-more: with maxpage "3" and page 3, page becomes 4, which is over the
		// limit, so it drops back to 3 and no request is sent.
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
				page++;
				if (maxpage != null && page > Integer.valueOf(maxpage)) {
					page--;
					mListView.stopLoadMore();
					ToastUtils.makeText(context, "没有更多数据了..", Toast.LENGTH_SHORT);
				} else {
					askHttp();
				}

			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		// This runs each time the window gains focus, including when a started screen closes, so
		// page 1 is reloaded and the list rebuilt every time.
		if (hasFocus) {
			mListView.autoRefresh();
		}

	}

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
		al = new ArrayList<Integer>();

		// The banner loads in two steps: a JSON request whose "img" field gives an image URL, then
		// a second request for that image. Both failure callbacks are empty, so if either step
		// fails the banner stays blank.
		HttpUtils.httpGet("http://api.example/hrapi/banner/app/2", new HttpUtils.MyCallBack() {

			@Override
			public void failure(Request request) {

			}

			@Override
			public void CallBackResponse(Response response) {
				try {

					String s = response.body().string();
					JSONObject jobj = new JSONObject(s);
					String temp = jobj.getString("img");

					HttpUtils.httpGet(temp, new HttpUtils.MyCallBack() {

						@Override
						public void failure(Request request) {

						}

						@Override
						public void CallBackResponse(Response response) {

							try {
								InputStream is = response.body().byteStream();
								final Bitmap bitmap = BitmapFactory
										.decodeStream(is);
								// The decoded bitmap is applied through handler, so the view is
								// touched on the thread that created handler in onCreate.
								handler.post(new Runnable() {

									@SuppressWarnings("deprecation")
									@SuppressLint("NewApi")
									@Override
									public void run() {

										banner.setBackground(new BitmapDrawable(
												bitmap));

									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	private void askHttp() {
		// The callback writes maxpage as soon as each response arrives. The list changes
		// themselves are posted to handler and use the same isRefresh and isLoadMore flags set by
		// the list listener.
		HttpUtils.httpGet(Value.URL_JJZP + page, new HttpUtils.MyCallBack() {

			private ArrayList<Root> alTemp;
			private int x;

			@Override
			public void CallBackResponse(Response response) {
				Gson gson = new Gson();

				try {
					String s = response.body().string();
					JSONObject Jobj = new JSONObject(s);
					JSONArray Jarr = Jobj.getJSONArray("arr");
					maxpage = Jobj.getString("maxpage");
					alTemp = gson.fromJson(Jarr.toString(),
							new TypeToken<List<Root>>() {
							}.getType());
					x = alTemp.size();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mListView.stopRefresh();
							mListView.stopLoadMore();

							// An empty page during load-more moves page back, so the next
							// load-more asks for the same page number again.
							if (x == 0 && isLoadMore) {
								page--;
								ToastUtils.makeText(context, "没有更多数据了" + page, Toast.LENGTH_SHORT);
							}
							if (isRefresh) {
								alDate.clear();
								isRefresh = false;
								// Checks on rows that the new list no longer has are dropped.
								for (int i = al.size() - 1; i >= 0; i--) {
									if (al.get(i) >= x) {
										al.remove(i);
									}
								}
								buttonShow();
							}

							alDate.addAll(alTemp);
							setDate();
						}
					}, 0);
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
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mLoadingLayout.setVisibility(View.GONE);
			}
		}, 0);
		// The adapter is created and attached only on the first load. Later loads just notify it,
		// because it reads alDate directly.
		if (adapter == null) {
			adapter = new MyAdapter();
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
		}

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The search bar appears once the first visible row is index 2 or later, meaning
				// the leading rows have scrolled out of view.
				if (firstVisibleItem >= 2) {
					ll_search.setVisibility(View.VISIBLE);
				} else {
					ll_search.setVisibility(View.GONE);
				}

			}
		});
		// 设置ListView的Item点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The offset is 3 because the list reports one more leading row than the adapter's
				// two headers. The first job row maps to alDate index 0, and the row before it,
				// the second adapter header, maps to -1 and opens the search screen.
				position = position - 3;
				if (position == -1) {
					Intent intent = new Intent(context, Hold_Search.class);
					intent.putExtra("cl", "2");
					JZZPActivity.this.startActivity(intent);
				}
				if (position >= 0 && alDate.size() != 0) {
					Intent intent = new Intent(getBaseContext(), Details.class);
					intent.putExtra("url",
							Value.getDETAILS("/" + alDate.get(position).getH_Id()));
					intent.putExtra("H_Id", alDate.get(position).getH_Id());
					JZZPActivity.this.context
							.startActivity(intent);
				}

			}
		});
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The two extra rows are head1 at position 0 and the second header at position 1. With
			// 10 postings the count is 12, and position 2 shows alDate index 0.
			return alDate.size() + 2;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View itemView;
			final CheckBox cb;
			if (position == 0) {
				// The same head1 view is returned every time because the banner bitmap is set on
				// it asynchronously; inflating a new header would show no banner.
				itemView = head1;
			} else if (position == 1) {
				itemView = View.inflate(getBaseContext(),
						R.layout.item_jzzp_head_2, null);

			} else {
				// convertView is ignored, so each job row is inflated new and gets its own
				// checkbox and listener.
				itemView = View.inflate(getBaseContext(),
						R.layout.item_findjobs_copy, null);
				TextView title = (TextView) itemView.findViewById(R.id.title);
				TextView comname = (TextView) itemView
						.findViewById(R.id.comname);
				TextView time = (TextView) itemView.findViewById(R.id.time);
				final TextView chinaname = (TextView) itemView
						.findViewById(R.id.chinaname);
				title.setText(alDate.get(position - 2).getTitle());
				comname.setText(alDate.get(position - 2).getComName());
				time.setText(alDate.get(position - 2).getTime());
				chinaname.setText(alDate.get(position - 2).getChinaNames());

				cb = (CheckBox) itemView.findViewById(R.id.cbox);
				// The saved tick is restored before the listener is attached, so this setChecked
				// does not fire onCheckedChanged and does not add the index to al a second time.
				if (al.contains(position - 2)) {
					cb.setChecked(true);
					cb.setCompoundDrawables(drawable_select, null, null, null);

				}

				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							cb.setCompoundDrawables(drawable_select, null,
									null, null);
							// al holds alDate indices, not list positions. After a refresh,
							// entries that no longer point to a row are removed in askHttp.
							al.add(position - 2);
							buttonShow();

						} else {
							cb.setCompoundDrawables(drawable_select_off, null,
									null, null);
							// remove by value, not by index
							al.remove(Integer.valueOf(position - 2));
							buttonShow();

						}

					}
				});
			}
			return itemView;
		}

	}

	private void buttonShow() {
		// The apply bar is shown only while at least one row is ticked, and it shows how many are
		// ticked.
		if (al.size() == 0) {
			ll.setVisibility(View.GONE);
		} else {
			ll.setVisibility(View.VISIBLE);
			show_count.setText(al.size() + "");
		}

	}

	@Override
	public void onResume() {
		
		super.onResume();
	
	}

	/**
	 * 申请 未登录跳转登录界面 登录过 判断是否完善信息 未完善 完善信息 已完善进行投递
	 */
	public void button_ll(View v) {
		// Not logged in opens Login. Logged in without the isResume flag opens BeforeResume. Only
		// a logged-in user with that flag reaches the request.
		if (BaseApplication.isIslogin()) {
			if (SpUtils.getSp(context).getBoolean("isResume", false)) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < al.size(); i++) {
					sb.append(alDate.get(al.get(i)).getH_Id());
					sb.append(",");
				}
				// This removes the trailing comma, so it needs at least one ticked row. For
				// example, if al is [0, 2] and those rows have H_Ids 11 and 15, the body becomes
				// {"Tel":"<username>","RecId":[11,15]}.
				sb.deleteCharAt(sb.length() - 1);
				// 请求投递简历接口
				String json = "{\"Tel\":\""
						+ SpUtils.getSp(context).getString("username", "")
						+ "\",\"RecId\":[" + sb.toString() + "]}";
				HttpUtils.httpPost(Value.APPLY_JOB_v2, json, new HttpUtils.MyCallBack() {
					// This field is separate from the outer sb. It collects the ids from a "fail"
					// response for the Runnable that shows them.
					StringBuffer sb;

					@Override
					public void CallBackResponse(Response response) {
						try {
							String s = response.body().string();

							// A response containing "fail" carries, under "body", the ids that
							// were already applied to. They are joined with commas and shown
							// followed by 已申请. Any other response is reported as a success.
							if (s.contains("fail")) {
								JSONObject jsonObject = new JSONObject(s);
								JSONArray jarr = jsonObject.getJSONArray("body");
								sb = new StringBuffer();
								for (int i = 0; i < jarr.length(); i++) {
									sb.append(jarr.get(i).toString() + ",");
								}
								sb.delete(sb.length() - 1, sb.length());
								handler.post(new Runnable() {
									@Override
									public void run() {
										ToastUtils.makeText(context,
												sb.toString() + "  已申请",
												Toast.LENGTH_SHORT);
									}
								});
							} else {
								handler.post(new Runnable() {
									public void run() {
										ToastUtils.makeText(context, "投递成功",
												Toast.LENGTH_SHORT);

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
							public void run() {
								addNetFailuer();
							}
						});
					}
				});
			} else {
				Intent intent = new Intent(this, BeforeResume.class);
				startActivity(intent);

			}
		} else {
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
		}

	}

	public void searchAll(View v) {
		Intent intent = new Intent(this, Hold_Search.class);
		// This uses the same target and "cl" value of "2" as tapping the row just above the first
		// job in onItemClick.
		intent.putExtra("cl", "2");
		startActivity(intent);
	}

}
