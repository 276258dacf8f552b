/*
 * Lets the user pick one city from a list fetched over HTTP, or take the city found by device
 * location, and hands the choice back as a result. The JSON reply is parsed into roots, and the
 * rows are drawn by MyAdapter. The chosen row indices are kept in al, which every selection path
 * reads and writes. MyLocation reports a province through callbacks, and that province can then be
 * matched against the list. Leaving by the back key or go_back first calls beforeFinish, which
 * puts the selected names and codes into the result Intent.
 */
package com.sollelix.htkg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.bean.position.Root;
import com.sollelix.htkg.utils.MyLocation;
import com.sollelix.htkg.utils.MyLocation.ListenerForGprs;
import com.sollelix.htkg.utils.MyLocation.ListenerForPositon;
import com.sollelix.htkg.utils.ToastUtils;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.utils.httputils.HttpUtils.MyCallBack;
import com.sollelix.htkg.value.Value;
import com.sollelix.htkg.view.SearchListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

public class PositionActivity extends BaseActivity {
	private String position;
	private List<Root> roots = new ArrayList<Root>();
	private MyAdapter adapter;
	private SearchListView searchlv;
	/**
	 * Indices into roots for the selected cities. Every path that selects a city clears this list
	 * before adding, except addOrRemove, so it normally holds zero or one entry.
	 */
	private ArrayList<Integer> al;
	private Drawable drawable_select;
	private Drawable drawable_select_off;
	private TextView tv_show;
	private boolean isShow;
	private TextView tv_show_1;
	private EditText edit_position;
	private MyLocation myLocation;
	private CheckBox cb_position;
	private LinearLayout ll_position;
	/**
	 * Set to true only inside the delayed runnable, 2 s after a location success. Taps made during
	 * that gap still start another location attempt.
	 */
	private boolean isPositionSucceeded;
	private Handler handler;
	private String pro;
	private Context context = this;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result and finishes, then still passes the key to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			beforeFinish();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Joins the selected names and codes with a trailing comma each, e.g. al=[3] gives "name3,"
	 * and "code3,". An empty selection gives two empty strings, and the result code is always 0.
	 */
	private void beforeFinish() {
		Intent intent = new Intent(this, SHZPActivity.class);
		StringBuffer sb = new StringBuffer();
		StringBuffer sb_key = new StringBuffer();
		for (int i = 0; i < al.size(); i++) {
			sb.append(roots.get(al.get(i)).getChinaNames() + ",");
			sb_key.append(roots.get(al.get(i)).getCode() + ",");
		}
		intent.putExtra("myPosition", sb.toString());
		intent.putExtra("key_code", sb_key.toString());
		setResult(0, intent);
	}

	public void tv_delete(View v) {
		TextView tv = (TextView) v;
		// changeText writes the name followed by spaces and "×", so the first space-separated
		// token is the city name. Casting to Object makes remove work by value rather than by
		// index. A name that is not found gives -1, which removes nothing.
		String s = tv.getText().toString().split(" ")[0];
		al.remove((Object) getint(s));
		changeText();
		tv_show.setText(al.size() + "/" + 1);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Linear search for an exact name match. It returns the first matching index, or -1.
	 */
	private int getint(String s) {
		for (int i = 0; i < roots.size(); i++) {
			Root root = roots.get(i);
			if (root.getChinaNames().equals(s)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position);
		handler = new Handler();
		isPositionSucceeded = false;
		cb_position = (CheckBox) findViewById(R.id.cb_position);
		ll_position = (LinearLayout) findViewById(R.id.ll_position);
		ll_position.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onll_positionClick();
			}
		});
		// positionInit must run first because position() and openGPSSettings both use myLocation.
		// init then loads the drawables and starts the list download.
		positionInit();
		position();
		myLocation.openGPSSettings();
		init();
	}

	/**
	 * Until location succeeds, a tap retries positioning. After that, a tap toggles the checkbox
	 * and its icon.
	 */
	protected void onll_positionClick() {
		if (!isPositionSucceeded) {
			if (myLocation != null) {
				myLocation.positionOnceAgain();
			}
		} else {
			boolean isChecked = cb_position.isChecked();
			if (isChecked) {
				cb_position.setCompoundDrawables(drawable_select_off, null, null, null);
				cb_position.setChecked(false);
			} else if (!isChecked) {
				cb_position.setCompoundDrawables(drawable_select, null, null, null);
				cb_position.setChecked(true);
			}
			// Unchecking leaves the current selection as it is. Only checking selects the located
			// city.
			if (cb_position.isChecked()) {
				if (pro != null) {
					// Removes the two suffix characters from the province before matching, so "X"
					// plus a suffix looks up "X".
					int i = getint(pro.replace("市", "").replace("省", ""));
					if (i != -1) {
						if (!al.contains(i)) {
							al.clear();
							al.add(i);
							changeText();
							tv_show.setText(al.size() + "/" + 1);
							adapter.notifyDataSetChanged();
						}
					} else if (i == -1) {
						ToastUtils.makeText(context, "抱歉..没有改城市的数据", Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}

	private void positionInit() {
		myLocation = new MyLocation(getApplicationContext(), context);
		myLocation.setMyListenerForPositon(new ListenerForPositon() {

			@Override
			public void getPositionSucceed(String province) {
				// pro is stored at once, and the label shows a progress text for 2 s before
				// showing the result.
				pro = province;
				cb_position.setText("正在定位中...");
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						cb_position.setText("当前城市: " + pro);
						myLocation.stopPosition();
						isPositionSucceeded = true;
					}
				}, 2000L);
			}

			@Override
			public void getPositionError() {
				cb_position.setText("正在定位中...");
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						cb_position.setText("当前城市: 定位失败");
						myLocation.stopPosition();
						isPositionSucceeded = false;
					}
				}, 2000L);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity result restarts a one-shot position request.
		myLocation.positionOnceInit();
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void position() {
		// Both GPS state callbacks start the same one-shot positioning request.
		myLocation.setMyListenerForGprs(new ListenerForGprs() {

			@Override
			public void GprsOpened() {
				myLocation.positionOnceInit();
			}

			@Override
			public void GprsClosed() {
				myLocation.positionOnceInit();
			}
		});
	}

	@Override
	public void go_back(View v) {
		beforeFinish();
		super.go_back(v);
	}

	private void init() {
		drawable_select = getResources().getDrawable(R.drawable.select);
		// setCompoundDrawables uses the drawable's bounds as given. Without setBounds, the icons
		// would have zero size and stay invisible.
		drawable_select.setBounds(0, 0, drawable_select.getMinimumWidth(), drawable_select.getMinimumHeight());
		drawable_select_off = getResources().getDrawable(R.drawable.select_off);
		drawable_select_off.setBounds(0, 0, drawable_select_off.getMinimumWidth(), drawable_select_off.getMinimumHeight());
		searchlv = (SearchListView) findViewById(R.id.searchlv);
		// Created before getString, so that the network callbacks and the adapter never see a null
		// list.
		al = new ArrayList<Integer>();
		getString();
		isShow = false;
		edit_position = (EditText) findViewById(R.id.edit_position);
		setListener();
		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_show_1 = (TextView) findViewById(R.id.show_1);
	}

	@SuppressWarnings("deprecation")
	private void setListener() {
		edit_position.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 0 of getCompoundDrawables is the left drawable.
				final int DRAWABLE_LEFT = 0;

				// A tap on the left search icon looks up the typed city
				Drawable drawable = edit_position.getCompoundDrawables()[DRAWABLE_LEFT];
				// Treats a finger lift left of the icon width plus the left padding as an icon
				// tap. For example, a 40px icon with 10px padding accepts x < 50.
				if (drawable != null && event.getAction() == MotionEvent.ACTION_UP
						&& event.getX() < (drawable.getIntrinsicWidth() + edit_position.getPaddingLeft())) {
					if (edit_position.getText().length() == 0) {
						ToastUtils.makeText(context, "请输入关键字", Toast.LENGTH_SHORT);
					} else {
						// Needs the typed text to equal a city name exactly.
						int i2 = getint(edit_position.getText().toString());
						if (i2 == -1) {
							ToastUtils.makeText(context, "没找到该城市,请重新输入", Toast.LENGTH_SHORT);
						} else {
							if (!al.contains(i2)) {
								al.clear();
								al.add(i2);
								changeText();
								tv_show.setText(al.size() + "/" + 1);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
				// Returning false lets the EditText still handle the touch, including focus and
				// the cursor.
				return false;
			}
		});
	}

	private void getString() {
		HttpUtils.httpGet(Value.POSITION, new MyCallBack() {

			@Override
			public void CallBackResponse(Response response) {
				try {
					position = response.body().string();
					Gson gson = new Gson();
					// TypeToken carries the generic List<Root> type, which Gson needs to build
					// Root elements.
					roots = gson.fromJson(position, new TypeToken<List<Root>>() {
					}.getType());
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

	@SuppressLint("NewApi")
	protected void setDate() {
		// Posting with a delay of 0 runs the adapter work on the handler's thread, after the
		// messages already queued there.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The adapter and click listener are created only on the first call. Later calls
				// just redraw.
				if (adapter == null) {
					adapter = new MyAdapter();
					searchlv.setAdapter(adapter);
					searchlv.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// A checked location option is first unchecked through the same click
							// handler, so only one source of selection stays active.
							if (cb_position.isChecked()) {
								ll_position.callOnClick();
							}
							CheckBox cb = (CheckBox) arg1.findViewById(R.id.cbox);
							boolean isChecked = cb.isChecked();
							if (isChecked) {
								isChecked = false;
								cb.setCompoundDrawables(drawable_select_off, null, null, null);
								cb.setChecked(false);
							} else if (!isChecked) {
								isChecked = true;
								cb.setCompoundDrawables(drawable_select, null, null, null);
								cb.setChecked(true);
							}
							// For example, with al=[2], tapping the unchecked row 5 checks it and
							// makes al=[5]. The refresh then redraws row 2 as unchecked. Tapping a
							// checked row removes it. A row that is already selected shows the
							// hint instead.
							if (isChecked && !al.contains(arg2)) {
								al.clear();
								al.add(arg2);
								adapter.notifyDataSetChanged();
								changeText();
							} else if (!isChecked) {
								al.remove((Object) arg2);
								changeText();
							} else if (al.size() == 1) {
								ToastUtils.makeText(context, Value.HINT, Toast.LENGTH_SHORT);
							}
							// Shows the count against a limit of one, e.g. "1/1".
							tv_show.setText(al.size() + "/" + 1);
						}
					});
					adapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}, 0);
	}

	/**
	 * Toggles membership without clearing, unlike the other selection paths.
	 */
	public void addOrRemove(int i) {
		if (al.contains(i)) {
			al.remove((Object) i);
		} else {
			al.add(i);
		}
		adapter.notifyDataSetChanged();
	}

	class MyAdapter extends BaseAdapter {
		private CheckBox cbox;

		@Override
		public int getCount() {
			return roots.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Root.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is ignored, so unselected
			// rows always start from the layout's default state.
			View view = View.inflate(getBaseContext(), R.layout.item_position, null);
			cbox = (CheckBox) view.findViewById(R.id.cbox);
			cbox.setText(roots.get(position).getChinaNames());
			if (al.contains(position)) {
				cbox.setCompoundDrawables(drawable_select, null, null, null);
				cbox.setChecked(true);
			}
			return view;
		}
	}

	private static class ViewHolder {
		CheckBox cbox;
	}

	/**
	 * The line is visible only while isShow is true. With more than one selection, the text is
	 * left unchanged.
	 */
	private void changeText() {
		if (isShow) {
			if (al.size() == 0) {
				tv_show_1.setVisibility(View.VISIBLE);
				tv_show_1.setText(Value.HINT_TEXTVIEW);
			} else if (al.size() == 1) {
				tv_show_1.setVisibility(View.VISIBLE);
				tv_show_1.setText(roots.get(al.get(0)).getChinaNames() + "   ×");
			}
		} else {
			tv_show_1.setVisibility(View.GONE);
			tv_show_1.setText(Value.HINT_TEXTVIEW);
		}
	}

	/**
	 * Toggles whether the selection summary is shown, then redraws it.
	 */
	public void tv_show(View v) {
		if (isShow) {
			isShow = false;
			changeText();
		} else {
			isShow = true;
			changeText();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
