/*
 * Job-search start screen: it loads a banner, collects a location and a job from two picker
 * activities, and opens the job list. The banner takes two chained GET requests: the first returns
 * JSON whose "img" holds an image URL, the second fetches that image, decodes it to a bitmap and
 * posts it to the UI thread as the banner background. Picker results come back through
 * onActivityResult, keyed by result code, and fill code and hid. search needs both before it
 * builds the FindJobs URL.
 */
package com.sollelix.htkg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.utils.ToastUtils;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.value.Value;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.InputStream;

import org.json.JSONObject;

public class SHZPActivity extends BaseActivity {
    private Handler handler;
    private ImageView banner;
    private TextView tv_position;
    private TextView tv_job;
    private String code;//地点code
    private String str;//地点和工作
    private String hid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shzp);
        init();
    }
    private void init() {
        // Must exist before the requests below, since their callbacks post through it.
        handler=new Handler();
        banner= (ImageView) findViewById(R.id.banner);
        tv_position= (TextView) findViewById(R.id.position);
        tv_job= (TextView) findViewById(R.id.job);
        // Failures of either banner request are ignored, leaving the banner without a background.
        HttpUtils.httpGet("http://api.company.example/hrapi/banner/app/1", new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {
                try {
                    String body = response.body().string();
                    JSONObject jsonObject=new JSONObject(body);
                    String img = jsonObject.getString("img");
                    // Nested so the image request starts only once the "img" URL has been read
                    // from the first response.
                    HttpUtils.httpGet(img, new HttpUtils.MyCallBack() {
                        @Override
                        public void CallBackResponse(Response response) {
                            try {
                                InputStream is = response.body().byteStream();
                                // The stream is decoded inside the callback, and only the finished
                                // bitmap is handed to the UI thread.
                                final Bitmap bitmap= BitmapFactory.decodeStream(is);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Drawable drawable=new BitmapDrawable(bitmap);
                                        banner.setBackground(drawable);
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failure(Request request) {

            }
        });
    }
    /**
     * 根据所选择的 地点和工作搜索职位
     * @param v
     */
    public void search(View v){
        // Location is checked before job, so with neither chosen only 请选择地点 is shown.
        if(code==null||code.isEmpty()){
            ToastUtils.makeText(context,"请选择地点",Toast.LENGTH_SHORT);
            return;
        }
        if(hid==null||hid.isEmpty()){
            ToastUtils.makeText(context,"请选择职位",Toast.LENGTH_SHORT);
            return;
        }
        Intent intent=new Intent(SHZPActivity.this,FindJobs.class);
        // The path joins both selections, e.g. code "1,2" and hid "5" give "/1,2/5/".
        intent.putExtra("url",Value.getFindJobs("/"+code+"/"+hid+"/"));
        startActivity(intent);
    }
    public void position(View v) {
        Intent intent = new Intent(SHZPActivity.this, PositionActivity.class);
        startActivityForResult(intent, 0);
    }
    public void job(View v) {
        Intent intent = new Intent(SHZPActivity.this, JobActivity.class);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by resultCode, not requestCode; 0 is also Activity.RESULT_CANCELED,
        // which is why a null data intent is checked.
        if (resultCode == 0) {
            //这里的0是回调选择过来的地点和code
            if (data != null) {
                str = data.getStringExtra("myPosition");
                // Commas become spaces, the ends are trimmed, then spaces become commas, which
                // strips leading and trailing separators: ",a,b," becomes "a,b". Spaces inside a
                // name also turn into commas.
                String s = str.replace(',', ' ').trim();
                s=s.replace(' ',',');
                tv_position.setText(s);
                String temp = data.getStringExtra("key_code");
                // The same normalization is applied to the code list so it matches the displayed
                // names.
                temp=temp.replace(',', ' ').trim();
                code=temp.replace(' ',',');
            }
        }
        if (resultCode == 100) {
            //这里的100是回调选择过来的工作，然后设置的textview上
            if (data==null)
                return;
            // Same normalization as for the location, applied to the job names and then to their
            // ids.
            str = data.getStringExtra("myJob");
            String s = str.replace(',', ' ').trim();
            s=s.replace(' ',',');
            tv_job.setText(s);
            String temp = data.getStringExtra("key_H_Id");
            temp=temp.replace(',', ' ').trim();
            hid=temp.replace(' ',',');
        }

        // The parent's handling runs only after both branches have updated the fields.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void searchAll(View v) {
        Intent intent = new Intent(SHZPActivity.this, Hold_Search.class);
        // Hold_Search receives "cl" set to "1" for an unfiltered search.
        intent.putExtra("cl","1");
        startActivity(intent);
    }
}
