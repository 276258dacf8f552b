/*
 * Extends the sliding-menu activity with a header that swaps between an avatar image and a user
 * button by login state, plus an overlay view for network failure or empty data. The login flag is
 * copied from BaseApplication in onCreate and again in each onResume. A global layout listener
 * repeats the header toggle once the subclass layout exists, since the header views cannot be
 * found before content is set.
 */
package com.sollelix.htkg.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sollelix.htkg.R;
import com.sollelix.htkg.utils.NetUtils;
import com.sollelix.htkg.view.Cir_ImageView;

public class BaseActivity extends MenuActivity {
    public Context context;

    public ViewGroup decorView;
    protected Cir_ImageView head_icon;
    private Button show_user;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this stays ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Takes the second child of the decor's first child; overlays added by addNetFailuer are
        // stacked on top of this container.
        decorView = (ViewGroup)((ViewGroup)((ViewGroup)(getWindow()).getDecorView()).getChildAt(0)).getChildAt(1);
        BaseApplication app = (BaseApplication) getApplication();
        loggedIn = app.isIslogin();
        // Runs on every layout pass, so the views are looked up again and the click listener is
        // reattached each time; the null checks cover layouts that have no header.
        context = this; getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                head_icon = (Cir_ImageView)findViewById(R.id.head_icon);
                show_user = (Button)findViewById(R.id.show_user);

                if(head_icon!=null){
                    head_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMenu();
                        }
                    });
                }
                if(head_icon!=null  && show_user!=null){
                    if(loggedIn){
                        head_icon.setVisibility(View.VISIBLE);
                        show_user.setVisibility(View.GONE);
                    }else{
                        head_icon.setVisibility(View.GONE);
                        show_user.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }





    private View net_failure;
    public void addNetFailuer() {
        net_failure = View.inflate(context, R.layout.net_failure, null);
        decorView.addView(net_failure);
    }
    /**
     * Same overlay as addNetFailuer but with the tv_msg text replaced; the inflated layout must
     * contain tv_msg or setText throws.
     */
    public void addNetFailuer_() {
        net_failure = View.inflate(context, R.layout.net_failure, null);
        TextView tv_msg = (TextView) net_failure.findViewById(R.id.tv_msg);
        tv_msg.setText("骚锐...暂时没有数据");
        decorView.addView(net_failure);
    }

    public void removeNetFailuer() {
        // 找到最上面的那个布局
        int childCount = decorView.getChildCount();
        // 得到最后一个
        int lastIndex = childCount -1;
        // Only the topmost child is checked, and it is removed only when its tag's string form is
        // exactly "net_failure"; an empty container or any other top view is left alone.
        if(lastIndex >= 0){
            // 判断tag标签
            View lastChild = decorView.getChildAt(lastIndex);
            if(lastChild.getTag() != null && "net_failure".equals(lastChild.getTag().toString())){
              decorView.removeView(lastChild);
            }
        }
    }
    //获取网络状态
    private boolean isNet;
    public boolean getNetState(){
        // The result is also kept in isNet, which holds the last value checked.
        isNet=NetUtils.isNetworkConnected(context);
        return  isNet;
    }

    public void  go_back(View view){
        finish();
    }
    /**
     * Takes a View so it can serve as a layout onClick handler; it opens the same menu as tapping
     * the avatar.
     */
    public void show_user(View v){
        showMenu();
    }
    private boolean loggedIn;
    @Override
    public void onResume() {
        // The login flag is re-read here so a change made while another screen was in front shows
        // once this one returns.
        super.onResume();
        head_icon = (Cir_ImageView)findViewById(R.id.head_icon);
        show_user = (Button)findViewById(R.id.show_user);
        BaseApplication app = (BaseApplication) getApplication();
        loggedIn = app.isIslogin();
        if (head_icon != null && show_user != null) {
            if (loggedIn) {
                head_icon.setVisibility(View.VISIBLE);
                show_user.setVisibility(View.GONE);
            } else {
                head_icon.setVisibility(View.GONE);
                show_user.setVisibility(View.VISIBLE);
            }
        }
    }
}
