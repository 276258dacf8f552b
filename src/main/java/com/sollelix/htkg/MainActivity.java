/*
 * Main screen: an endlessly looping, auto-advancing banner of three images with a page indicator,
 * a first-run guide pager, and a remote version check that can offer an update dialog. onCreate
 * always builds the banner, then reads the "lead" flag from shared preferences; when it is set,
 * sliding-menu swipes are disabled and the guide is shown, and a tap on the guide's last page
 * clears the flag, restores swipes and runs the version check; otherwise the check runs at once. A
 * Timer drives the banner by posting page advances through the main-thread Handler, and touches on
 * the banner cancel and reschedule that Timer task.
 */
package com.sollelix.htkg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollelix.htkg.base.BaseActivity;
import com.sollelix.htkg.bean.update.Root;
import com.sollelix.htkg.service.UpdateService;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.sollelix.htkg.value.Value;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import zhy.com.highlight.HighLight;

public class MainActivity extends BaseActivity{
    private TextView ib_shzp;
    private TextView cyzx;
    private ViewPager vp;
    /**
     * Guide page images, indexed directly by guide pager position 0 to 2.
     */
    private ArrayList<Integer> al;
    private ViewPager logo;
    /**
     * Banner images, indexed by banner position modulo 3.
     */
    private ArrayList<Integer> al_;
    /**
     * Main-thread handler used by Timer tasks, the update callback and the delayed guide finish;
     * addLead replaces it, and tasks read the field each time they run, so they pick up the new
     * instance.
     */
    private Handler handler;
    private SharedPreferences sp;
    private ImageView logo_point;
    /**
     * Assigned only when the guide is shown; the guide's finishing step reads it to turn swiping
     * back on.
     */
    private SlidingMenu menu;
    private Dialog dialog;
    /**
     * Last parsed update response; show_mDialog reads its version name and content.
     */
    private Root root;
    /**
     * Stays 0 if the package lookup fails, so any positive remote code then counts as newer.
     */
    private int versionCode;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private HighLight mHightLight;
    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_);
        handler=new Handler();
        logo_point=(ImageView) findViewById(R.id.logo_point);
        logo = (ViewPager) findViewById(R.id.logo);
       // Reflection swaps ViewPager's private scroller for one with a fixed duration, so every
       // banner page change animates over 450 ms; any failure is swallowed and the default
       // scroller stays.
       try{
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(logo.getContext(), new AccelerateInterpolator());
            mScroller.set(logo, scroller);
           scroller.setmDuration(450);
       }catch (Exception e){}
        ib_shzp = (TextView) findViewById(R.id.ib_shzp);
        cyzx = (TextView) findViewById(R.id.cyzx);
        sp = getSharedPreferences("lead", MODE_PRIVATE);
        // Defaults to true, so a fresh install sees the guide until the flag is written false.
        boolean b = sp.getBoolean("lead", true);
        setbanner();
        if(b){
            menu = getSlidingMenu();
            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);//全屏不让划
                addLead();
        }else{
            update();
        }
    }
    /**
     * Builds the looping banner adapter, starts the Timer that advances it, and wires touch
     * handling that pauses auto-advance while a finger is down.
     */
    private void setbanner() {
        al_ = new ArrayList<Integer>();
        al_.add(R.drawable.logo_);
        al_.add(R.drawable.logo_1);
        al_.add(R.drawable.logo_2);
       PagerAdapter myPa = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
            @Override
            public int getCount() {
                // The count is effectively unbounded, so swiping forward never reaches an end; the
                // pager starts at item 0, so it cannot be swiped back past the first image.
                return Integer.MAX_VALUE;
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
         }
           @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(context);
                // Position maps to an image by modulo, e.g. position 4 gives 4 % 3 = 1, the second
                // banner image.
                iv.setBackgroundResource(al_.get(position%3));
                container.addView(iv);
               // The indicator is chosen from position minus one: position 4 gives i = 3 and
               // logo_paint3; for position 0, i is -1 and Java's % yields -1, so no branch matches
               // and a stays 0.
               int i=position-1;
               int a=0;
               if(i%3==0){
                   a=R.drawable.logo_paint3;
               }
               if(i%3==1){
                   a=R.drawable.logo_paint1;
               }
               if(i%3==2){
                   a=R.drawable.logo_paint2;
               }
               logo_point.setBackgroundResource(a);
                return iv;
            }
        };
        logo.setAdapter(myPa);
        mTimer = new Timer();
        // TimerTask runs on the Timer's own thread, so it posts setCurrentItem to the handler,
        // because views may only be changed on the main thread.
        mTimerTask=new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        logo.setCurrentItem(logo.getCurrentItem()+1);
                    }
                });
            }
        };
        // Zero delay makes the first advance happen immediately, then one every 2500 ms.
        mTimer.schedule(mTimerTask,0,2500);
       logo.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View view, MotionEvent motionEvent) {
               // Cancelling only the task keeps the Timer alive so a new task can be scheduled on
               // release.
               if(motionEvent.getAction() == MotionEvent.ACTION_DOWN && mTimerTask != null){
                   mTimerTask.cancel();
               }
               if(motionEvent.getAction() == MotionEvent.ACTION_UP||motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                   // A cancelled TimerTask cannot be scheduled again, so a fresh one is built on
                   // every release.
                   mTimerTask = new TimerTask() {
                       @Override
                       public void run() {
                           handler.post(new Runnable() {
                               @Override
                               public void run() {
                                   logo.setCurrentItem(logo.getCurrentItem()+1);
                               }
                           });
                       }
                   };
                   // Zero delay again advances one page right away when the finger lifts.
                   mTimer.schedule(mTimerTask,0,2500);
                   // The indicator follows the current item's remainder, e.g. current item 4 gives
                   // 4 % 3 = 1 and logo_paint2.
                   int currentItem = logo.getCurrentItem();
                   int a=0;
                   if(currentItem%3==0){
                       a=R.drawable.logo_paint1;
                   }
                   if(currentItem%3==1){
                       a=R.drawable.logo_paint2;
                   }
                   if(currentItem%3==2){
                       a=R.drawable.logo_paint3;
                   }
                   logo_point.setBackgroundResource(a);

               }
               // Returning false leaves the event to ViewPager, so dragging still works.
               return false;
           }
       });

        logo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });



    }
    //版本检查更新
    private void update(){
        /**
         * 获取版本号
         */
        PackageManager manager=getPackageManager();
        PackageInfo info= null;
        try {
            // On failure the exception is only printed and versionCode keeps its previous value.
            info = manager.getPackageInfo(getPackageName(),0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The callback shows the dialog through the handler, so it appears on the main thread
        // whatever thread delivers the response.
        HttpUtils.httpGet(Value.UPDATE, new HttpUtils.MyCallBack() {
            @Override
            public void CallBackResponse(Response response) {
                Gson gson=new Gson();
                try {
                    String s=response.body().string();
                    root=gson.fromJson(s, Root.class);
                    // Only a strictly greater remote code opens the dialog; an equal or lower code
                    // does nothing, and any exception while reading or parsing is printed with no
                    // dialog.
                    if(root.getCode()>versionCode){
                        //有新版本
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                show_mDialog();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(Request request) {

            }
        });
    }

    //新版本弹窗
    private void show_mDialog() {
        // A new dialog is built on each call and stored so the two button handlers can dismiss it.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        TextView update_code = (TextView) contentView.findViewById(R.id.update_code);
        update_code.setText("版本更新: v " + root.getVName());
        TextView update_content = (TextView) contentView.findViewById(R.id.update_content);
        if (root.getContent() != null) {
            // The content text carries literal backslash-n pairs, which become real line breaks
            // here, e.g. "a\nb" as typed characters shows as two lines.
            String s = root.getContent().replace("\\n", "\n");
            update_content.setText(s);
        }
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * 取消升级
     *
     * @param view
     */
    public void button_noupdate(View view) {
        // Relies on show_mDialog having created dialog first.
        dialog.dismiss();
    }
    /**
     * 确认升级
     *
     * @param view
     */
    public void button_update(View view) {
        dialog.dismiss();
        // Dismisses before starting UpdateService, so the dialog does not stay over the screen
        // while the service runs.
        Intent intent = new Intent(this, UpdateService.class);
        startService(intent);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        // Stops the Timer thread so no more banner advances are posted after the activity is gone.
        mTimer.cancel();
        super.onDestroy();
    }
    /**
     * Shows the three-page guide; finishing it on the last page is what persists the flag and
     * starts the version check.
     */
    private void addLead(){
        handler=new Handler();
        al = new ArrayList<Integer>();
        al.add(R.drawable.lead_1);
        al.add(R.drawable.lead_2);
        al.add(R.drawable.lead_3);
        vp = (ViewPager) findViewById(R.id.vp);


        vp.setVisibility(View.VISIBLE);
        vp.setAdapter(new PagerAdapter() {
            @Override//默认的使用就行了
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
            @Override//决定viewpager显示item的总个数
            public int getCount() {
                return 3;
            }
            @Override//item的结束生命周期
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override//item的创建
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(context);
                iv.setBackgroundResource(al.get(position));
                container.addView(iv);
                // Only the last page reacts to touch.
                if(position==2){
                    iv.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            int height = view.getHeight();
                                // A touch counts only inside a band between 76% and 86% of the
                                // page height, e.g. height 1000 accepts y from just over 760 to
                                // just under 860.
                                if(motionEvent.getY()>height*0.76f&&motionEvent.getY()<height*0.86f){
                                    view.setBackgroundResource(R.drawable.lead_3_after);
                                    // Removing the listener keeps further touches from scheduling
                                    // the finish again.
                                    view.setOnTouchListener(null);
                                    // The one-second delay keeps the pressed image visible before
                                    // the guide is hidden.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // commit writes synchronously, so the next launch goes
                                            // straight to the version check.
                                            sp.edit().putBoolean("lead", false).commit();
                                            vp.setVisibility(View.GONE);
                                            // menu was assigned in onCreate before addLead ran, so
                                            // it is set here.
                                            menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                                            update();
                                        }
                                    }, 1000);

                                }
                            // Returning false lets the pager still handle swipes on this page.
                            return false;
                        }
                    });
                }
                return iv;
            }
        });
    }
    /**
     * Opens SHZPActivity; jzzp and cyzx below do the same for their screens.
     */
    public void shzp(View view){
        Intent intent = new Intent(getBaseContext(), SHZPActivity.class);
        startActivity(intent);
    }
    public void jzzp(View view){
        Intent intent = new Intent(getBaseContext(), JZZPActivity.class);
        startActivity(intent);
    }
    public void cyzx(View view){
        Intent intent = new Intent(getBaseContext(), CYZXActivity.class);
        startActivity(intent);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void showTipMask() {
        // Overlays a tip layout next to ib_shzp, anchored to main_ll.
        mHightLight = new HighLight(this)
                .anchor(findViewById(R.id.main_ll))
                .addHighLight(R.id.ib_shzp, R.layout.info_up, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin,
                                       RectF rectF, HighLight.MarginInfo marginInfo) {
                        marginInfo.rightMargin = rightMargin;
                        // The bottom margin adds the highlighted view's height plus 20 to the
                        // margin the library supplies, keeping info_up clear of the highlighted
                        // view.
                        marginInfo.bottomMargin = rectF.height() + bottomMargin + 20.0f;

                    }
                });

        mHightLight.show();
    }
    /**
     * Scroller whose scrolls always last mDuration milliseconds, 1500 unless changed; both
     * startScroll overloads force that value in place of the caller's duration.
     */
    public class FixedSpeedScroller extends Scroller {

        private int mDuration = 1500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        /**
         * Takes effect on the next scroll that starts; onCreate sets 450 right after installing
         * this scroller.
         */
        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }
    }
}
