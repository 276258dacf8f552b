/*
 * ListView that paints an A to Z index down its right edge and turns touches on that strip into
 * letter picks. Each letter gets one twenty-sixth of the height. While a finger is on the strip,
 * the touched letter and two neighbours on each side bulge leftward, and on lift the letter goes
 * to the Change listener.
 */
package com.sollelix.htkg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SearchListView extends ListView {
	private char[] chs;
	private Paint paint,paint2;
	private int height,width;
	private float fheight,fwidth;
	private boolean isTouching;
	/**
	 * 100 lies outside 0 to 25 and means no letter is touched, so nothing bulges.
	 */
	private int touchedIndex;
	private Change change;
	public SearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setWillNotDraw(false);
		init();
	}

	public SearchListView(Context context) {
		super(context);
		this.setWillNotDraw(false);
		init();
	}
	public SearchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setWillNotDraw(false);
		init();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		height = canvas.getHeight();
		width = canvas.getWidth();
		// Sizes come once from the first canvas: 1040 px high and 720 wide gives 40 px slots with
		// letters centred at x 680.
		if(paint==null){
			fheight =height/26f;
			fwidth = width-fheight;
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(fheight);
			paint.setARGB(70, 0, 0, 0);
			paint.setTextAlign(Paint.Align.CENTER);
			paint2 = new Paint();
			paint2.setAntiAlias(true);
			paint2.setTextSize(fheight);
			paint2.setARGB(90, 0, 0, 0);
			paint2.setTextAlign(Paint.Align.CENTER);
		}
		for(int i=0;i<26;i++){
			// Letters within two of the touched one are left to drawAnima.
			if(touchedIndex-2==i||touchedIndex-1==i||touchedIndex==i||touchedIndex+2==i||touchedIndex+1==i){
				if(touchedIndex==i){
					drawAnima(canvas,touchedIndex);
				}
			}else{
				canvas.drawText(String.valueOf(chs[i]),fwidth,(fheight*(i+1))-fheight/7f,paint);
			}
		}
	}
	private void drawAnima(Canvas canvas,int index){
		int offset = 0;
		// offset runs 0 to 4 across the five rows and advances for rows past A or Z too, which
		// keeps the shifts aligned. The shifts left are 0.35, 1.35, 1.8, 1.35 and 0.35 slots, and
		// the centre letter is bold and 10% larger.
		for(int i=index-2;i<index+3;i++){
			if(i>=0&&i<26){
				if(offset<2){
					canvas.drawText(String.valueOf(chs[i]),fwidth-fheight*(offset+1-.65f),(fheight*(i+1))-fheight/7f,paint2);
				}else if(offset==2){
					paint2.setTypeface(Typeface.DEFAULT_BOLD);
					paint2.setTextSize(fheight+fheight/10f);
					canvas.drawText(String.valueOf(chs[i]),fwidth-fheight*(offset-.2f),(fheight*(i+1))-fheight/7f,paint2);
					paint2.setTextSize(fheight);
					paint2.setTypeface(Typeface.DEFAULT);
				}else{
					canvas.drawText(String.valueOf(chs[i]),fwidth-fheight*(4.35f-offset),(fheight*(i+1))-fheight/7f,paint2);
				}
					offset++;
			}else{
				offset++;
			}
		}
	}
	private void init(){
		isTouching = false;
		chs = new char[26];
		touchedIndex=100;
		for(int i=0;i<chs.length;i++){
			chs[i] = (char)(65+i);
		}
		if(Thread.currentThread().getName()=="main"){
			invalidate();
		}else{
			postInvalidate();
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The strip starts half a slot left of the letter centres; a press there begins tracking.
		if(ev.getX()>fwidth-fheight*.5f&&ev.getAction()==MotionEvent.ACTION_DOWN){
			isTouching = true;
		}
		if(isTouching){
			if(ev.getX()>fwidth-fheight*.5f){
				if(ev.getAction()==MotionEvent.ACTION_UP){
					if(change!=null){
						change.change(String.valueOf(chs[touchedIndex]));
					}
					setTouchedIndex(100);
					isTouching = false;
					return true;
				}
				// y maps to a slot: 130 with 40 px slots picks index 3, D. A y exactly on a border
				// keeps the previous index. Returning true keeps the list from scrolling.
				float y = ev.getY();
				for(int i=0;i<26;i++){
					if(y>i*fheight&&y<(i+1)*fheight){
						setTouchedIndex(i);
						break;
					}
				}
				return true;
			}
			// Sliding off the strip clears the highlight, stops tracking and lets the list take
			// the event.
			if(ev.getX()<=fwidth-fheight*.5f){
				setTouchedIndex(100);
				isTouching = !isTouching;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	 
	public void setTouchedIndex(int i){
		this.touchedIndex = i;
		if(Thread.currentThread().getName()=="main"){
			invalidate();
		}else{
			postInvalidate();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	
	 public static interface Change{
		 void change(String c);
	 }
	 
	 public void setChangeListener(Change c){
		 this.change = c;
	 }
	 
}
