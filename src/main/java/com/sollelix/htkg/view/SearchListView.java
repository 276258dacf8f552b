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
	private float fheigth,fwidth;
	private boolean boo;
	private int is;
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
		if(paint==null){
			fheigth =height/26f;
			fwidth = width-fheigth;
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(fheigth);
			paint.setARGB(70, 0, 0, 0);
			paint.setTextAlign(Paint.Align.CENTER);
			paint2 = new Paint();
			paint2.setAntiAlias(true);
			paint2.setTextSize(fheigth);
			paint2.setARGB(90, 0, 0, 0);
			paint2.setTextAlign(Paint.Align.CENTER);
		}
		for(int i=0;i<26;i++){
			if(is-2==i||is-1==i||is==i||is+2==i||is+1==i){
				if(is==i){
					darwAnima(canvas,is);
				}
			}else{
				canvas.drawText(String.valueOf(chs[i]),fwidth,(fheigth*(i+1))-fheigth/7f,paint);
			}
		}
	}
	private void darwAnima(Canvas canvas,int index){
		int offset = 0;
		for(int i=index-2;i<index+3;i++){
			if(i>=0&&i<26){
				if(offset<2){
					canvas.drawText(String.valueOf(chs[i]),fwidth-fheigth*(offset+1-.65f),(fheigth*(i+1))-fheigth/7f,paint2);
				}else if(offset==2){
					paint2.setTypeface(Typeface.DEFAULT_BOLD);
					paint2.setTextSize(fheigth+fheigth/10f);
					canvas.drawText(String.valueOf(chs[i]),fwidth-fheigth*(offset-.2f),(fheigth*(i+1))-fheigth/7f,paint2);
					paint2.setTextSize(fheigth);
					paint2.setTypeface(Typeface.DEFAULT);
				}else{
					canvas.drawText(String.valueOf(chs[i]),fwidth-fheigth*(4.35f-offset),(fheigth*(i+1))-fheigth/7f,paint2);
				}
					offset++;
			}else{
				offset++;
			}
		}
	}
	private void init(){
		boo = false;
		chs = new char[26];
		is=100;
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
		if(ev.getX()>fwidth-fheigth*.5f&&ev.getAction()==MotionEvent.ACTION_DOWN){
			boo = true;
		}
		if(boo){
			if(ev.getX()>fwidth-fheigth*.5f){
				if(ev.getAction()==MotionEvent.ACTION_UP){
					if(change!=null){
						change.change(String.valueOf(chs[is]));
					}
					setis(100);
					boo = false;
					return true;
				}
				float y = ev.getY();
				for(int i=0;i<26;i++){
					if(y>i*fheigth&&y<(i+1)*fheigth){
						setis(i);
						break;
					}
				}
				return true;
			}
			if(ev.getX()<=fwidth-fheigth*.5f){
				setis(100);
				boo = !boo;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	 
	public void setis(int i){
		this.is = i;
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
