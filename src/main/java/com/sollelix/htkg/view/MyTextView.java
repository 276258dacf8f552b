/*
 * TextView that, after its normal text, draws two extra strings in black, one from the left edge
 * and one from the horizontal midpoint, both sized to the view height.
 */
package com.sollelix.htkg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {
	private String beforeString,afterString;
	private Paint paint;
	private float textSize;
	private float width,center;
	private float height;
	public MyTextView(Context context) {
		super(context);
	}
	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Sizes and paint are fixed on the first draw: a 40 px tall canvas gives 28 px text with
		// its baseline at 28, and later size changes are not picked up.
		if(width==0||height==0||textSize==0){
			width = canvas.getWidth()+.0f;
			height = canvas.getHeight()+.0f;
			textSize = height*.7f;
			center = width/2f;
		}
		if(paint==null){
			paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setTextSize(textSize);
		}
		canvas.drawText(beforeString,0,textSize,paint);
		canvas.drawText(afterString,center,textSize,paint);
	}
	public void setBrforeString(String beforeString){
		this.beforeString = beforeString;
	}
	public void setAfterString(String afterString){
		this.afterString = afterString;
	}

}
