/*
 * Base for screens without the sliding menu: it drops the title bar, keeps a context reference,
 * and can lay a network-failure view over the content container and take it off again. The overlay
 * is tagged right after it is added, which is what lets removeNetFailuer recognise it.
 */
package com.sollelix.htkg.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sollelix.htkg.R;
import com.sollelix.htkg.utils.NetUtils;

public class BaseActivity_ extends Activity {

    public Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        context = this;

         // Same container lookup as BaseActivity: the second child of the decor's first child.
         decorView = (ViewGroup)((ViewGroup)((ViewGroup)(getWindow()).getDecorView()).getChildAt(0)).getChildAt(1);

    }

    public void  go_back(View view){
        finish();
    }


 //获取网络状态
    private boolean isNet;
    public boolean getNetState(){
        isNet=NetUtils.isNetworkConnected(context);
        return  isNet;
    }

 //网络
    private View net_failure;

    private ViewGroup decorView;

    public void addNetFailuer() {

        net_failure = View.inflate(context, R.layout.net_failure, null);
        decorView.addView(net_failure);
        net_failure.setTag("net_failure");
    }

    // 去掉网络异常布局
    public void removeNetFailuer() {
        // 找到最上面的那个布局
        int childCount = decorView.getChildCount();
        // 得到最后一个
        int lastIndex = childCount -1;
        if(lastIndex >= 0){
            // 判断tag标签
            View lastChild = decorView.getChildAt(lastIndex);
            // Removal depends on the tag set in addNetFailuer; an untagged top view stays.
            if(lastChild.getTag() != null && "net_failure".equals(lastChild.getTag().toString())){
                decorView.removeView(lastChild);
            }
        }
    }
}
