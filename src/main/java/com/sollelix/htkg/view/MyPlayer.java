/*
 * Video player view that layers a SurfaceView, a centred play button and a lazily inflated control
 * bar, and leaves all MediaPlayer work to a MyPlayerListener. User actions go out through that
 * listener, and the host feeds state back through isOnPrepared, setWhithTimer or setProgress, and
 * start or stop. Taps do nothing until isOnPrepared(true); after that a tap toggles the control
 * bar, and the full-screen button moves this view between its layout parent and the window's decor
 * view.
 */
package com.sollelix.htkg.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollelix.htkg.R;

public class MyPlayer extends RelativeLayout implements View.OnClickListener {
	
	private boolean isPlay = false;
	/**
	 * True while the control bar is detached, so the next tap attaches it.
	 */
	private boolean isShowControl = true;
	private boolean isFirstPlay = true;
	/**
	 * True while in the normal layout; the full-screen button enters full screen when this is set,
	 * then inverts it.
	 */
	private boolean isShowFull = true;
	private boolean isOnPrepared=false;
	
	private View play;
	private View screen_all,startOrStop;
	private View control;//播放控制
	private ViewGroup parent,decorView;
	private SurfaceView sfv;

	private Activity activity;
	private TextView progress;
	private TextView max;
	private SeekBar seekBar;
	private MyPlayerListener myPlayerListener;
	private MediaPlayer mediaPlayer;
	
	public MyPlayer(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}

	public MyPlayer(Context context) {
		super(context);
		init();
	}
	
	public MyPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	/**
	 * The surface is added first, so the play button, added after it, draws on top.
	 */
	private void init(){
		
		sfv = new SurfaceView(getContext());
		sfv.setKeepScreenOn(true);
	    sfv.setBackgroundResource(R.drawable.banner_);
	    addView(sfv);
	   
	    play = new ImageView(getContext());
	    play.setClickable(true);
	    play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignored until the host reports the player prepared. The control bar is inflated
				// here but not attached; a later tap attaches it.
				if(isOnPrepared){
					if(myPlayerListener!=null){
						myPlayerListener.start();
					}
					v.setVisibility(View.GONE);
					if(control==null){
						control = View.inflate(getContext(), R.layout.player_control, null);
						initControl(control);
					}
					if(startOrStop!=null){
						((ViewGroup)startOrStop).getChildAt(0).setBackgroundResource(R.drawable.pause);
					}
					isPlay = true;
				}
				
			}
		});
	    
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	    play.setVisibility(View.VISIBLE);
	    play.setBackgroundResource(R.drawable.play_sfv);
	    play.setLayoutParams(params);
	    addView(play);
	    // The context must be an Activity or this cast throws; its decor view hosts the
	    // full-screen layout.
	    if(activity==null){
	    	activity = (Activity) getContext();
	    }
	    decorView = (ViewGroup) activity.getWindow().getDecorView();
	    parent = (ViewGroup) getParent();
	}
	public SurfaceHolder getHolder() {
		return sfv.getHolder();
	}
	/**
	 * Branches on the isShowFull field, not the argument. Entering re-reads the current parent,
	 * moves the view into the decor view and switches to landscape with FLAG_FULLSCREEN; leaving
	 * puts it back into that saved parent in portrait.
	 */
	private void setScreen(boolean boo){
		if(activity==null){
			activity = (Activity) getContext();
		}
		if(isShowFull){
			if(myPlayerListener!=null){
				myPlayerListener.fullScreen();
			}
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			parent = (ViewGroup) getParent();
			parent.removeView(this);
			decorView.addView(this);
			play.setVisibility(View.VISIBLE);
		}else{
			if(myPlayerListener!=null){
				myPlayerListener.unFullScreen();
			}
			decorView.removeView(this);
			parent.addView(this);
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    play.setVisibility(View.VISIBLE);
		}
	}
	
	public void onActivityResult(Intent data) {
	}
	public void setMediaPlayer(MediaPlayer  mediaPlayer){
		this.mediaPlayer = mediaPlayer;
	}
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Both values are in milliseconds: the seek bar counts milliseconds and the labels show whole
	 * seconds. Does nothing until the control bar is inflated.
	 */
	public void setWhithTimer(int all_mis,int current_mis){
		if(seekBar!=null&&progress!=null&&max!=null){
			seekBar.setMax(all_mis);
			seekBar.setProgress(current_mis);
			progress.setText(getSeconds(current_mis/1000));
			max.setText(getSeconds(all_mis/1000));
		}
	}
	/**
	 * Formats seconds as mm:ss: 125 gives 2 minutes and 5 seconds, "02:05"; 3725 gives 62 minutes,
	 * shown as "60+:05"; exactly 60 minutes still prints "60".
	 */
	public String getSeconds(int seconds){
		String minute, second;
		int s = seconds/60;
		if(s > 60){
			minute = "60+";
			seconds = seconds%60;
		}else if(s < 10){
			minute = "0"+s;
			seconds = seconds%60;
		}else{
			minute = s+"";
			seconds = seconds%60;
		}
		if(seconds < 10){
			second = 0+""+seconds;
		}else{
			second = seconds+"";
		}
		return minute+":"+second;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!isOnPrepared){
			return super.onTouchEvent(event);
		}
		// Each lift of a finger alternates between attaching and detaching the control bar.
		if(event.getAction()==MotionEvent.ACTION_UP){
			if(control==null){
				control = View.inflate(getContext(), R.layout.player_control, null);
				initControl(control);
			}
			if(isShowControl){
				addView(control);
				isShowControl=false;
			}else{
				removeView(control);
				isShowControl=true;
			}
		}
		return super.onTouchEvent(event);
	}
	private void initControl(View control){
		seekBar = (SeekBar) control.findViewById(R.id.sb);
		screen_all = control.findViewById(R.id.screen_all);
		startOrStop = control.findViewById(R.id.startOrStop);
		progress= (TextView) control.findViewById(R.id.progress);
		max = (TextView) control.findViewById(R.id.max);
		screen_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// setScreen must read isShowFull before it is inverted; swapping these two lines
				// reverses the direction.
				setScreen(isShowFull);
				isShowFull = !isShowFull;
			}
		});
		startOrStop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startOrStop();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Only the release position is reported, so a drag yields one seek rather than one
				// per movement.
				if(myPlayerListener!=null){
					myPlayerListener.onStopTrackingTouch(seekBar.getProgress());
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
	}
	/**
	 * The icon sits on the button's first child, so player_control must make startOrStop a
	 * ViewGroup. Starting also hides the centred play button.
	 */
	private void startOrStop(){
		if(!isPlay){
			((ViewGroup)startOrStop).getChildAt(0).setBackgroundResource(R.drawable.pause);
			play.setVisibility(View.GONE);
			if(myPlayerListener!=null){
				myPlayerListener.start();
			}
		}else{
			((ViewGroup)startOrStop).getChildAt(0).setBackgroundResource(R.drawable.start);
			if(myPlayerListener!=null){
				myPlayerListener.stop();
			}
		}
		isPlay = !isPlay;
	}
	/**
	 * start and stop preset isPlay so that startOrStop takes the wanted branch whatever the
	 * current state; they use the startOrStop view without a check, so call them only once the
	 * control bar is inflated.
	 */
	public void start(){
		isPlay = false;
		startOrStop();
	}
	public void stop(){
		isPlay = true;
		startOrStop();
	}
	public void setBg(Drawable db){
		if(sfv!=null){
			sfv.setBackground(db);
		}
	}
	public  void addMyPlayerListener(MyPlayerListener myPlayerListener){
		this.myPlayerListener = myPlayerListener;
	}
	public static interface MyPlayerListener{
		public void fullScreen();
		public void unFullScreen();
		public void start();
		public void stop();
		public void onStopTrackingTouch(int progress);
	}
	/**
	 * Also needs the inflated control bar; the time labels are left unchanged.
	 */
	public void setProgress(int max,int progress) {
		seekBar.setMax(max);
		seekBar.setProgress(progress);
	}
	
	/**
	 * Detaches a showing control bar and resets isShowControl to match, so the next tap shows it
	 * again.
	 */
	public void isOnPrepared(boolean boo){
		if(control!=null&&control.getParent()!=null){
			removeView(control);
			isShowControl = true;
		}
		this.isOnPrepared = boo;
	}
}
