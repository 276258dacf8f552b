/*
 * Lets the user pick up to five jobs from a two-level job list fetched over HTTP, and hands the
 * picks back to the calling screen. getString downloads the JSON and parses it into roots. getDate
 * then flattens the names into keyArray, and setDate attaches MyAdapter through the handler. The
 * list is flattened so that each root row is followed by its part rows. al holds the picked row
 * positions and is shared by the click listener, MyAdapter, changeText, tv_delete and
 * beforeFinish. On back, beforeFinish turns those positions into names and ids and sets result
 * code 100.
 */
package com.sollelix.htkg;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.bean.job.Root;
import com.sollelix.htkg.utils.ToastUtils;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的工作
 */
public class JobActivity extends BaseActivity {


    private ListView lv;
    private String jobs;
    /**
     * Root job name mapped to an ordered map of its part names to their ids, filled from the same
     * response as roots.
     */
    private HashMap<String, HashMap<String, String>> jobsMap;
    private MyAdapter adapter;
    /**
     * Whether the chip strip is expanded; changeText hides every chip while it is false.
     */
    private boolean isShow;
    private Handler handler;
    private TextView tv_show;
    private TextView tv_show_1;
    private TextView tv_show_2;
    private TextView tv_show_3;
    private TextView tv_show_4;
    private TextView tv_show_5;
    /**
     * Parsed job tree; it stays null until a response parses, which beforeFinish checks before
     * setting a result.
     */
    private List<Root> roots;
    private TextView item_tv;
    /**
     * Checked and unchecked checkbox images; both get bounds in init because setCompoundDrawables
     * draws with the bounds already set.
     */
    private Drawable drawable_select;
    private Drawable drawable_select_off;
    private ArrayList<HashMap<String,String>> values;
    private ArrayList<String> keyArray;
    /**
     * Picked flattened row positions in pick order, without duplicates and at most five; the click
     * listener enforces both limits.
     */
    private ArrayList<Integer> al;



    //删除删除的控件以及所到达位置的数据
    public void tv_delete(View v){
        TextView tv = (TextView) v;
        // Chip i shows al.get(i) (see changeText), so the chip's place says which pick goes, also
        // when two jobs share a name. The hint chip, shown with nothing picked, removes nothing.
        int i = Arrays.asList(tv_show_1, tv_show_2, tv_show_3, tv_show_4, tv_show_5).indexOf(tv);
        if (i < al.size()) {
            al.remove(i);
        }
        changeText();
        // Counter of picks against the cap of five, kept in step with every change to al.
        tv_show.setText(al.size() + "/" + "5");
        // The adapter is null until the data has loaded. Refreshing lets getView, which reads al,
        // redraw the removed row as unchecked.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job);
        init();

    }

    // 在返回按钮时调用的方法
    @Override
    public void go_back(View v) {
        // The result is set before the base back handling runs, so the caller gets the current
        // picks.
        beforeFinish();
        super.go_back(v);
    }

    /**
     * 在销毁Activity时进行操作（点击返回时，也是操作）
     */
    private void beforeFinish() {
        // Walks the rows in the adapter's flattened order, with j as the current row's position.
        // For roots A(a1,a2), B(), C(c1), the positions are A=0, a1=1, a2=2, B=3, C=4, c1=5. With
        // al=[5,1], the output is "a1,c1," plus the matching ids, in row order with a trailing
        // comma.
        Intent intent = new Intent(JobActivity.this, SHZPActivity.class);
        StringBuffer sb = new StringBuffer();
        StringBuffer sb_key = new StringBuffer();
        int j = 0;
        if (roots != null) {
            for (int i = 0; i < roots.size(); i++) {
                Root root = roots.get(i);
                for (int k = 0; k <al.size(); k++) {
                    // Checks the root row itself; only roots without parts can be in al, because
                    // clicks on roots with parts return early.
                    if (al.get(k) == j) {
                        sb.append(roots.get(i).getName()).append(",");
                        sb_key.append(roots.get(i).getH_Id()).append(",");
                    }
                }

                for (int k = 0; k < root.getPart().size(); k++) {
                    j++;
                    for (int k1 = 0; k1 <al.size(); k1++) {
                        if (al.get(k1) == j) {
                            sb.append(roots.get(i).getPart().get(k).getName()).append(",");
                            sb_key.append(roots.get(i).getPart().get(k).getH_Id()).append(",");

                        }
                    }
                }
                // Steps past the last part so that j lands on the next root's row.
                j += 1;
            }
            intent.putExtra("myJob", sb.toString());
            intent.putExtra("key_H_Id",sb_key.toString());
            // Result code 100 carries both strings. When roots is null nothing is set, and the
            // caller gets no picks.
            setResult(100, intent);
        }
    }

    /**
     * 初始化信息的方法
     */
    private void init() {
        drawable_select =this.getResources().getDrawable(R.drawable.select);
        // Without these bounds, setCompoundDrawables would show nothing for the checked image.
        drawable_select.setBounds(0,0,drawable_select.getMinimumWidth(),drawable_select.getMinimumHeight());
        drawable_select_off = getResources().getDrawable(R.drawable.select_off);
        drawable_select_off.setBounds(0,0,drawable_select_off.getMinimumWidth(),drawable_select_off.getMinimumHeight());
        isShow = false;
        handler = new Handler();
        tv_show = (TextView) findViewById(R.id.tv_show);
        tv_show_1 = (TextView) findViewById(R.id.show_1);
        tv_show_2 = (TextView) findViewById(R.id.show_2);
        tv_show_3 = (TextView) findViewById(R.id.show_3);
        tv_show_4 = (TextView) findViewById(R.id.show_4);
        tv_show_5 = (TextView) findViewById(R.id.show_5);
        lv = (ListView) findViewById(R.id.lv);

        jobsMap = new LinkedHashMap<String, HashMap<String, String>>();
        al = new ArrayList<>();
        getString();

    }

    /**
     * 获取JOB信息的方法
     */
    private void getString() {
        // The same body is parsed twice: once by Gson into roots, and once by org.json into
        // jobsMap, reading the fields named by Value.J_Name, Value.J_JOB and Value.J_H_id.
        HttpUtils.httpGet(Value.JOB, new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {
                try {
                    jobs = response.body().string();
                    Gson gson = new Gson();
                    roots = gson.fromJson(jobs, new TypeToken<List<Root>>() {
                    }.getType());
                    JSONObject Jobj;
                    HashMap<String, String> map;
                    JSONArray Jarr = new JSONArray(jobs);
                    for (int i = 0; i < Jarr.length(); i++) {
                        Jobj = Jarr.getJSONObject(i);
                        map = new LinkedHashMap<String, String>();
                        // Keyed by name, so a later root with a repeated name replaces the earlier
                        // root's part map.
                        jobsMap.put(Jobj.getString(Value.J_Name), map);
                        JSONArray Jarr_ = Jobj.getJSONArray(Value.J_JOB);
                        for (int j = 0; j < Jarr_.length(); j++) {
                            Jobj = Jarr_.getJSONObject(j);
                            map.put(Jobj.getString(Value.J_Name), Jobj.getString(Value.J_H_id));
                        }
                    }
                    // keyArray must exist before any row can be picked, because changeText indexes
                    // it with the positions in al. Any exception above skips all three calls and
                    // leaves the list empty.
                    getDate();
                    setDate();
                    getCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(Request request) {
                // Posted through the handler created in init, so addNetFailuer runs on that
                // handler's looper, the one onCreate ran on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addNetFailuer();
                    }
                });
            }
        });
    }

    /**
     * 把所有工作名称（主工作及其子工作）依次放入keyArray
     */
    private void getDate() {
        keyArray = new ArrayList<>();
        // Built from roots, so it has one entry per list row in row order, repeated names
        // included. changeText uses the entries of al as indices into this list.
        for (Root r : roots) {
            keyArray.add(r.getName());
            for (int k = 0; k < r.getPart().size(); k++) {
                keyArray.add(r.getPart().get(k).getName());
            }
        }
    }

    /**
     * 显示数据方法，同事进行各种操作
     */
    protected void setDate() {

        // A zero delay only queues the block on the handler's looper. The adapter and click
        // listener are created on the first run; later runs just refresh.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                //调用适配器
                if (adapter == null) {
                    adapter = new MyAdapter();
                    lv.setAdapter(adapter);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // 判断是否为第一含Part的选项
                            int position_1 = 0;
                            for (int i = 0; i < roots.size(); i++) {
                                if (position == position_1) {
                                    if (roots.get(i).getPart().size() != 0) {
                                        return;
                                    }
                                }
                                Root r = roots.get(i);
                                // Skips the root row plus its parts to reach the next root; with
                                // the example tree, position_1 goes 0, 3, 4.
                                position_1 += r.getPart().size() + 1;
                            }
                            CheckBox cb = (CheckBox) view.findViewById(R.id.cbox);
                            boolean isChecked = cb.isChecked();
                            // A checked row always unchecks. An unchecked row checks only while
                            // fewer than five are picked, so a sixth tap leaves isChecked false.
                            if (isChecked) {
                                isChecked = false;
                                cb.setCompoundDrawables(drawable_select_off,null,null,null);
                                cb.setChecked(false);
                            } else {
                                if (!isChecked && al.size() < 5) {
                                    isChecked = true;
                                    cb.setCompoundDrawables(drawable_select,null,null,null);
                                    cb.setChecked(true);
                                }
                            }
                            // 开始判断
                            if (isChecked && !al.contains(Integer.valueOf(position)) && al.size() < 5) {
                                al.add(position);
                                changeText();
                            } else if (!isChecked && al.contains(Integer.valueOf(position))) {
                                // Removes by value through Integer.valueOf; a plain int would
                                // remove by index instead.
                                al.remove(Integer.valueOf(position));
                                changeText();
                            } else if (al.size() == 5) {
                                ToastUtils.makeText(getBaseContext(),Value.HINT,Toast.LENGTH_SHORT);
                            }
                            tv_show.setText(al.size() + "/" + "5");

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
     * Shows every root and part as one flat list. Each getView call finds its row by walking
     * roots, so the checked look comes only from al.
     */
    class MyAdapter extends BaseAdapter {

        private CheckBox cbox;

        @Override
        public int getCount() {
            return getsize();
        }

        private int getsize() {

            // The row count is the number of roots plus the total number of parts; the example
            // tree gives 3 + 3 = 6.
            int x = roots.size();
            for (int i = 0; i < roots.size(); i++) {
                Root r = roots.get(i);
                x += r.getPart().size();
            }
            return x;
        }


        @Override
        public Object getItem(int position) {
            // Items have no data object of their own; the position is the only identity, and al
            // stores it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so each row starts unchecked and the checked
            // state is restored from al below.
            View view = View.inflate(getBaseContext(), R.layout.item_job, null);
            cbox = (CheckBox)view.findViewById(R.id.cbox);
            item_tv = (TextView)view.findViewById(R.id.item_tv);
            int x = 0;

            //遍历主工作信息，判断是否为主工作信息
            for (int i = 0; i < roots.size(); i++) {
                if (position == x) {
                    // A root with parts becomes a header that shows only item_tv. A root without
                    // parts is selectable through its checkbox, which carries the name.
                    if (roots.get(i).getPart().size() != 0) {
                        cbox.setVisibility(View.GONE);
                    } else {
                        cbox.setText(roots.get(i).getName());
                        item_tv.setVisibility(View.GONE);
                    }
                    item_tv.setText(roots.get(i).getName());
                    //判断集合中时候存在当前位置
                    if(al.contains(position)){
                        cbox.setChecked(true);
                        cbox.setCompoundDrawables(drawable_select,null,null,null);
                    }
                    return view;
                }
                Root r = roots.get(i);
                x += r.getPart().size() + 1;
            }
            //到达次处时 表明position 对于part信息
            int position_1 = 0;
            for (int i = 0; i < roots.size(); i++) {
                Root r = roots.get(i);
                for (int j = 0; j < r.getPart().size(); j++) {
                    position_1 +=1;
                    if (position == position_1) {
                        item_tv.setVisibility(View.GONE);
                        cbox.setText(roots.get(i).getPart().get(j).getName());
                        if(al.contains(position)){
                            cbox.setChecked(true);
                            cbox.setCompoundDrawables(drawable_select,null,null,null);
                        }
                        // 每组最后一个子工作下面加分隔线
                        if (j + 1 == r.getPart().size()) {
                            // The layout root of item_job is cast to LinearLayout, so the
                            // separator is appended below the last part of each group.
                            View v = View.inflate(context, R.layout.imageview_line, null);
                            LinearLayout ll = (LinearLayout) view;
                            ll.addView(v);
                        }
                        return view;
                    }
                }
                position_1 += 1;
            }
            // Reached only when position matches no row, which returns a blank row.
            return view;
        }
    }

    /**
     * Belongs to the activity, not to MyAdapter, and always returns 0 without touching any state.
     */
    public int getCount() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //展开的方法
    public void tv_show(View v) {

        // Each tap flips between the expanded and collapsed chip strip and then redraws it from
        // al.
        if (isShow) {
            isShow = false;
            changeText();

        } else {
            isShow = true;
            changeText();

        }

    }

    // 使textVIEW根据当选中个数定值改变的方法
    private void changeText() {

        // Shows one chip per selection, in al order, up to five: tv_delete relies on that order.
        // Each chip is the keyArray entry plus "   ×". With nothing selected, only the hint chip
        // shows.
        if (isShow) {
            if (al.size() == 0) {
                tv_show_1.setVisibility(View.VISIBLE);
                tv_show_1.setText(Value.HINT_TEXTVIEW);
                tv_show_2.setVisibility(View.GONE);
                tv_show_3.setVisibility(View.GONE);
                tv_show_4.setVisibility(View.GONE);
                tv_show_5.setVisibility(View.GONE);

            } else if (al.size() == 1) {
                tv_show_1.setVisibility(View.VISIBLE);
                tv_show_1.setText(keyArray.get(al.get(0)) + "   \u00d7");
                tv_show_2.setVisibility(View.GONE);
                tv_show_3.setVisibility(View.GONE);
                tv_show_4.setVisibility(View.GONE);
                tv_show_5.setVisibility(View.GONE);
            } else if (al.size() == 2) {
                tv_show_1.setVisibility(View.VISIBLE);
                tv_show_1.setText(keyArray.get(al.get(0))  + "   \u00d7");
                tv_show_2.setVisibility(View.VISIBLE);
                tv_show_2.setText(keyArray.get(al.get(1))  + "   \u00d7");
                tv_show_3.setVisibility(View.GONE);
                tv_show_4.setVisibility(View.GONE);
                tv_show_5.setVisibility(View.GONE);
            } else if (al.size() == 3) {
                tv_show_1.setVisibility(View.VISIBLE);
                tv_show_1.setText(keyArray.get(al.get(0))  + "   \u00d7");
                tv_show_2.setVisibility(View.VISIBLE);
                tv_show_2.setText(keyArray.get(al.get(1))  + "   \u00d7");
                tv_show_3.setVisibility(View.VISIBLE);
                tv_show_3.setText(keyArray.get(al.get(2)) + "   \u00d7");
                tv_show_4.setVisibility(View.GONE);
                tv_show_5.setVisibility(View.GONE);

            } else if (al.size() == 4) {
                tv_show_1.setVisibility(View.VISIBLE);
                tv_show_1.setText(keyArray.get(al.get(0)) + "   \u00d7");
                tv_show_2.setVisibility(View.VISIBLE);
                tv_show_2.setText(keyArray.get(al.get(1))  + "   \u00d7");
                tv_show_3.setVisibility(View.VISIBLE);
                tv_show_3.setText(keyArray.get(al.get(2)) + "   \u00d7");
                tv_show_4.setVisibility(View.VISIBLE);
                tv_show_4.setText(keyArray.get(al.get(3)) + "   \u00d7");
                tv_show_5.setVisibility(View.GONE);
            } else if (al.size() == 5) {
                tv_show_1.setVisibility(View.VISIBLE);
                tv_show_1.setText(keyArray.get(al.get(0)) + "   \u00d7");
                tv_show_2.setVisibility(View.VISIBLE);
                tv_show_2.setText(keyArray.get(al.get(1)) + "   \u00d7");
                tv_show_3.setVisibility(View.VISIBLE);
                tv_show_3.setText(keyArray.get(al.get(2)) + "   \u00d7");
                tv_show_4.setVisibility(View.VISIBLE);
                tv_show_4.setText(keyArray.get(al.get(3)) + "   \u00d7");
                tv_show_5.setVisibility(View.VISIBLE);
                tv_show_5.setText(keyArray.get(al.get(4)) + "   \u00d7");


            }
        } else {
            // When collapsed, every chip is hidden, and the first chip's text goes back to the
            // hint for the next expansion.
            tv_show_1.setVisibility(View.GONE);
            tv_show_1.setText(Value.HINT_TEXTVIEW);
            tv_show_2.setVisibility(View.GONE);
            tv_show_3.setVisibility(View.GONE);
            tv_show_4.setVisibility(View.GONE);
            tv_show_5.setVisibility(View.GONE);
        }

    }

    //重写返回键添加销毁时数据保存操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the result before finishing, which matches the path go_back takes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            beforeFinish();
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

}
