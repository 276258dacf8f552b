/*
 * Runs a search screen: it first fetches a list of suggested items over HTTP, then shows their
 * names as buttons in a grid, with the stored search history listed below. The views and listeners
 * are set up only in init, which runs after the request gives an HTTP response, so the history
 * list, edit box and touch handling exist only from then on. A search starts either from a tap on
 * the edit box's left drawable or from a grid button. Each search saves the keyword to the stored
 * history set and the on-screen list, then opens FindJobs with a URL built from cl and the encoded
 * keyword.
 */
package com.sollelix.htkg;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.bean.holdsearch_brfore.Root;
import com.sollelix.htkg.utils.SpUtils;
import com.sollelix.htkg.utils.ToastUtils;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class Hold_Search extends BaseActivity {
    private EditText et;
    private ListView lv;
    /**
     * History entries in display order, so list positions can be mapped to text; kept free of
     * duplicates to match the set.
     */
    private ArrayList<String> al;
    private MyAdapter myAdapter;
    private Context contetx;
    private GridView gv;
    /**
     * Working copy of the stored history set; every read wraps the stored set in a new HashSet
     * because Android does not allow changing the set that getStringSet returns.
     */
    private Set<String> history_search;
    /**
     * Grid data; each branch of the response callback assigns it, at least as an empty list,
     * before init reads its size.
     */
    private ArrayList<Root> alDate;
    private String cl;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hold_search);
        Bundle extras = getIntent().getExtras();
        // The "cl" extra becomes the first path segment of every search URL; toString lets an
        // extra of any type be used.
        cl = extras.get("cl").toString();
        handler = new Handler();
        getDate();

    }

    private void getDate() {
        HttpUtils.httpGet(Value.HOLDSEARCH_BEFORE, new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(final Response response) {

            // The handler was created on the main thread in onCreate, so posting here makes init
            // and the toasts run on the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only 200 and 202 count as success; any other status still builds the screen,
                    // with an empty grid.
                    if (response.code() == 200 || response.code() == 202) {
                        try {
                            String string = response.body().string();
                            // A JSON object containing "fail" is a failure reply whose "body" field
                            // is shown as the message. The grid is then built empty.
                            if (string.startsWith("{") && string.contains("fail")) {
                                JSONObject jsonObject = new JSONObject(string);
                                String body = jsonObject.getString("body");
                                ToastUtils.makeText(context,body,Toast.LENGTH_SHORT);
                                alDate = new ArrayList<>();
                                init();
                            } else {
                                Gson gson = new Gson();
                                // Otherwise the whole body is read as a JSON array of Root
                                // objects.
                                alDate = gson.fromJson(string, new TypeToken<List<Root>>() {
                                }.getType());
                                init();
                            }



                        } catch (Exception e) {
                            e.printStackTrace();
                            // An unreadable reply also leaves the screen usable, with an empty grid.
                            alDate = new ArrayList<>();
                            init();
                        }
                    } else {
                        alDate = new ArrayList<>();
                        init();
                    }
                }
            });
            }

            @Override
            public void failure(Request request) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On a network failure init is not called, so the grid, history list and
                        // edit-box listener are not set up.
                        addNetFailuer();
                    }
                });
            }
        });
    }

    private void init() {
        contetx = this;
        myAdapter = new MyAdapter();
        history_search = new HashSet<String>(SpUtils.getSp(context).getStringSet("history_search", new HashSet<String>()));
        // HashSet order is not insertion order, so history entries appear in no fixed order.
        Object[] strings = history_search.toArray();

        al = new ArrayList<String>();
        for (int i = 0; i < strings.length; i++) {
            al.add(String.valueOf(strings[i]));
        }

        gv = (GridView) findViewById(R.id.gv);
        gv.setAdapter(new BaseAdapter() {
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
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new cell is inflated on every call, and its root is treated as a
                // RelativeLayout whose first child is the Button that shows the item's name.
                View inflate = View.inflate(context, R.layout.item_gv, null);
                Button button = (Button) ((RelativeLayout) inflate).getChildAt(0);
                button.setText(alDate.get(position).getName());


                return inflate;
            }
        });
        et = (EditText) findViewById(R.id.et);
        lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(myAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position al.size() is the extra clear row that MyAdapter adds after the history.
                // Tapping it empties the list, the in-memory set and the stored set, and commit
                // writes the change at once.
                if (position == al.size()) {
                    al.clear();
                    history_search.clear();
                    SpUtils.getEditor(context).putStringSet("history_search", history_search).commit();
                    myAdapter.notifyDataSetChanged();
                } else {
                    // Tapping any other row only copies its text into the box with the cursor at
                    // the end; it does not start a search.
                    TextView tv = (TextView) view.findViewById(R.id.item_tv);
                    et.setText(tv.getText());
                    et.setSelection(tv.getText().length());
                }

            }
        });
        //让光标一进入该界面就在候选栏展示一段时间
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        // Focus is taken at once so the box is active as soon as the screen is built.
        et.requestFocus();
        setListener();
    }

    private void setListener() {
        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 0 of getCompoundDrawables is the left drawable, which serves as the search
                // button; without it, touches never trigger a search.
                Drawable drawable = et.getCompoundDrawables()[0];

                if (drawable != null) {


                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A release counts as a tap on the drawable when x lies within the left
                        // padding plus the drawable's width. For example, padding 10 and width 48
                        // accept x below 58.
                        if (event.getX() < (drawable.getIntrinsicWidth() + et.getPaddingLeft())) {
                            if (et.getText().length() == 0) {
                                ToastUtils.makeText(context, "请输入关键字", Toast.LENGTH_SHORT);
                            } else {
                                // The stored set is read again before adding, falling back to the
                                // current in-memory set when nothing is stored.
                                history_search = new HashSet<String>(SpUtils.getSp(context).getStringSet("history_search", history_search));
                                history_search.add(et.getText().toString());
                                SpUtils.getEditor(context).clear();
                                SpUtils.getEditor(context).putStringSet("history_search", history_search).commit();
                                // The list gets only new keywords, so a repeated search leaves the
                                // display unchanged.
                                if (!al.contains(et.getText().toString())) {
                                    al.add(et.getText().toString());
                                    myAdapter.notifyDataSetChanged();
                                }
                                Intent intent = new Intent(contetx, FindJobs.class);
                                // The keyword is trimmed and encoded as one path segment for the URL
                                // while history keeps the raw text. For example, cl "3" and " java "
                                // give "/3/java/", and "a/b" gives "/3/a%2Fb/".
                                intent.putExtra("url", Value.getDETAILS_hold("/" + cl + "/" + Uri.encode(et.getText().toString().trim()) + "/"));
                                startActivity(intent);
                            }
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch as usual, placing the
                // cursor and showing the keyboard.
                return false;
            }
        });
    }

    /**
     * Takes a Button view and searches for its text. It follows the same save-and-open steps as
     * the drawable tap but has no empty-text check.
     */
    public void set_edit(View v) {

        //设置输入框
        Button tv = (Button) v;
        et.setText(tv.getText());
        et.setSelection(tv.getText().length());

        //放入历史记录集合
        history_search = new HashSet<String>(SpUtils.getSp(context).getStringSet("history_search", history_search));
        history_search.add(et.getText().toString());
        SpUtils.getEditor(context).clear();
        SpUtils.getEditor(context).putStringSet("history_search", history_search).commit();

        //放入历史记录显示
        if (!al.contains(et.getText().toString())) {
            al.add(et.getText().toString());
            myAdapter.notifyDataSetChanged();
        }
        Intent intent = new Intent(contetx, FindJobs.class);
        intent.putExtra("url", Value.getDETAILS_hold("/" + cl + "/" + Uri.encode(et.getText().toString().trim()) + "/"));
        startActivity(intent);
    }

    /**
     * 历史搜索适配器
     */
    class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {

            // One extra row for the clear entry is added only when history exists. For example, 3
            // entries give 4 rows, and 0 entries give 0 rows, so no clear row is shown.
            return al.size() == 0 ? 0 : al.size() + 1;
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
            // The row just past the history entries uses the clear layout, matching the position
            // check in the list's click listener.
            if (position == al.size()) {
                View inflate = View.inflate(context, R.layout.item_hold_search_clear, null);
                TextView tv = (TextView) inflate.findViewById(R.id.item_tv);
                tv.setText("清空历史记录");
                return inflate;
            } else {
                View item = View.inflate(context, R.layout.item_hold_search, null);
                TextView tv = (TextView) item.findViewById(R.id.item_tv);
                tv.setText(al.get(position));
                return item;
            }


        }
    }
}
