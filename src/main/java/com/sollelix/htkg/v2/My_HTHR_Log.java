/*
 * Lists the job applications sent by the stored user. init() finds the count label and the list,
 * then getdate() requests Value.My_HTHR_LOG plus '/' and the saved 'username', and Gson parses the
 * body into alDate. setDate() posts to the UI thread, fills the count line, binds a new Myadapter
 * and opens Details for a tapped row's H_Id. alDate is shared by the adapter and the listener, so
 * both depend on the parse having finished first.
 */
package com.sollelix.htkg.v2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollelix.htkg.Details;
import com.sollelix.htkg.R;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.bean.my_hthr_log.Root;
import com.sollelix.htkg.utils.SpUtils;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

public class My_HTHR_Log extends BaseActivity{

    private ListView lv;
    private Handler handler;
    /**
     * Header label with the total; e.g. 3 entries give the line saying 3 positions were applied
     * to.
     */
    private TextView count;
    private ArrayList<Root> alDate;
    private Gson gson;
    private Myadapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_my_hthr_log);
        init();
    }

    private void init(){
        handler = new Handler();
        count = (TextView) findViewById(R.id.count);
        lv = (ListView) findViewById(R.id.lv);

        getdate();
    }

    private void getdate(){
        gson = new Gson();
        HttpUtils.httpGet(Value.My_HTHR_LOG + "/" + SpUtils.getSp(context).getString("username", ""), new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {
                try {
                    // Parsing runs inside the callback; only the UI updates in setDate are posted
                    // to the handler.
                    alDate = gson.fromJson(response.body().string(), new TypeToken<List<Root>>(){}.getType());
                    setDate();
                } catch (Exception e) {
                    // Read or parse errors are only logged; no message is shown and the list stays
                    // empty.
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

    public void setDate(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Uses alDate.size(), the same value getCount returns, so the label and the row
                // count agree.
                count.setText("共投递" + alDate.size() + "个职位");
                adapter = new Myadapter();
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        Intent intent = new Intent(getBaseContext(), Details.class);
                        // Details receives both a URL built by Value.getDETAILS from '/' plus the
                        // id, and the raw id.
                        intent.putExtra("url", Value.getDETAILS("/" + alDate.get(position).getH_Id()));
                        intent.putExtra("H_Id", alDate.get(position).getH_Id());
                        context.startActivity(intent);
                    }
                });
            }
        });
    }


    class Myadapter extends BaseAdapter{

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
            // A fresh row is inflated for each position; convertView is not reused.
            View view = View.inflate(context, R.layout.v2_item_my_hthr_log, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView comname = (TextView) view.findViewById(R.id.comname);
            TextView time = (TextView) view.findViewById(R.id.time);
            TextView adress = (TextView) view.findViewById(R.id.adress);

            Root root = alDate.get(position);

            title.setText(root.getTitle());
            comname.setText(root.getComName());
            time.setText(root.getTime());
            // Here adress shows getAdress, whereas the feedback list puts the reply content in the
            // same view.
            adress.setText(root.getAdress());

            return view;
        }
    }

}
