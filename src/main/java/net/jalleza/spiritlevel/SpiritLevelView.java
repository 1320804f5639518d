/*
 * Renders a spirit level and heading display from angles in radians that the setters store. onDraw
 * converts pitch and roll to degrees, clamps the bubble offsets and draws the text labels and the
 * two bar bubbles. It then draws the layer chosen by mode: 0 is a clipped round bubble, and 1 is a
 * crosshair, the horizon from drawHorizont and a rotated compass. drawHorizont reads the size and
 * degree fields that onDraw has already set.
 */
package net.jalleza.spiritlevel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.SurfaceView;

public class SpiritLevelView extends SurfaceView {

	/**
	 * In onDraw, 0 selects the round bubble and 1 selects the horizon and compass; any other value
	 * draws neither.
	 */
	private int mode = 0;
	
	private float azimut = 0;
	private float pich = 0;
	private float roll = 0;
	private int course = 0;
	
	
	/**
	 * Recomputed each frame and truncated to one decimal place; drawHorizont reads these truncated
	 * values.
	 */
	private float degpich = 0;
	private float degroll = 0;
	
	private Bitmap roundBubbleBitmap = null;
	private Bitmap verticalBubbleBitmap = null;
	private Bitmap horizontalBubbleBitmap = null;

	private Bitmap compassBitmap = null;
	private Bitmap pointerBitmap = null;
	
	int width;
	int height;
	
	int centerx;
	int centery;
	
	float dx = 0;
	float dy = 0;
	
	private int bitmapwidth = 0;
	
	private Paint paint1 = new Paint();
	private Paint paint2 = new Paint();
    
	private Paint textpaint = new Paint();
	String stringPich, stringRoll, stringCourse, stringPich1, stringRoll1;
	
	private String pichStr = "\u2195";
	private String rollStr = "\u2194";
	private String hedStr = "\u21BA";

	public SpiritLevelView(Context context) {
		super(context);
		// setWillNotDraw(false) at the end of the constructor is what lets this SurfaceView
		// receive onDraw calls.
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		paint1.setColor(Color.rgb(187, 255, 0));
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setStrokeWidth(3);
		paint1.setAntiAlias(true);
		paint1.setTextAlign(Paint.Align.CENTER);
		
		// the three level bubbles share one decoded bitmap
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sphere);
		horizontalBubbleBitmap = bitmap;
		verticalBubbleBitmap = bitmap;
		roundBubbleBitmap = bitmap;
		
		paint2.setColor(Color.BLACK);
		paint2.setAntiAlias(true);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(3);
		paint2.setTextSize(35);
		paint2.setTextAlign(Paint.Align.CENTER);
		
	    

		textpaint.setColor(Color.GREEN);

		compassBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.compass);
		pointerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pointer);
		setWillNotDraw(false);

	}


	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setSkin(int skin){};

	public void setAzimut(float azi)
	{
		azimut = azi;
	}
	public void setPich(float pi)
	{
		pich = pi;
	}
	public void setRoll(float rl)
	{
		roll = rl;
	}
	

	
	@Override
	protected void onDraw(Canvas canvas) {
		width = getWidth();
		height = getHeight();
		centerx = width/2;
		centery = height/2;
		
		degpich = 360 * pich/6.28318f;
		degroll = 360 * roll/6.28318f;
		
		// The bubble moves 20 px per degree, opposite to the roll, and is clamped at centerx*2/5.
		// With centerx 540 the limit is 216, so a roll of 5° gives 540 - 100 = 440, and a roll of
		// 20° (400 px) gives 540 - 216 = 324.
		dx = degroll*5*4;
		if (dx > (centerx*2/5)) dx = centerx - centerx*2/5;
		else if (dx < -(centerx*2/5)) dx = centerx + centerx*2/5;
		else dx = centerx - degroll*5*4;

		// Pitch moves the bubble down 20 px per degree, and the same limit taken from centerx
		// applies. With centery 960 and centerx 540, a pitch of -20° gives 960 - 216 = 744.
		dy = degpich*5*4;
		if (dy > (centerx*2/5)) dy = centery + centerx*2/5;
		else if (dy < -(centerx*2/5)) dy = centery - centerx*2/5;
		else dy = centery + degpich*5*4;
		
		// Truncates toward zero to one decimal place, so 12.37 becomes 12.3 and -12.37 becomes
		// -12.3.
		degpich *= 10;
		degpich = (int)degpich;
		degpich /= 10;
		degroll *= 10;
		degroll = (int)degroll;
		degroll /= 10;
		stringPich = Float.toString(degpich);
		stringRoll = Float.toString(degroll);
		stringPich1 = Float.toString(Math.abs(degpich));
		stringRoll1 = Float.toString(Math.abs(degroll));

		bitmapwidth = width - width*2/15;
		textpaint.setTextSize(width/15);
		// A negative azimuth is shifted up by 360 before the cast. For example, -1.57 rad gives
		// -90 + 360 = 270, which is labelled W. This divisor is 6.28, not 6.28318.
		if (azimut < 0)
		{
			course = (int)(360*azimut/6.28f + 360);	
		}
		else
		{
			course = (int)(360*azimut/6.28f);
		}

		stringCourse = Integer.toString(course);
		stringCourse += '\u00B0';
		// 0–29 and 330–359 both read N, and a course of 360 or more gets no direction suffix.
		if(course < 30) stringCourse += " N";
		else if(course < 60) stringCourse += " NE";
		else if(course < 120) stringCourse += " E";
		else if(course < 150) stringCourse += " SE";
		else if(course < 210) stringCourse += " S";
		else if(course < 240) stringCourse += " SW";
		else if(course < 300) stringCourse += " W";
		else if(course < 330) stringCourse += " NW";
		else if(course < 360) stringCourse += " N";
		
		stringPich = Float.toString((int)(degpich*10)/10.0f);
		stringPich += '\u00B0';
		stringRoll = Float.toString((int)(degroll*10)/10.0f);
		stringRoll += '\u00B0';
		textpaint.setColor(Color.GREEN);
		textpaint.setTextAlign(Paint.Align.CENTER);
		// The bottom text row sits height/10 above the bottom edge, with heading in the centre,
		// pitch at the left edge and roll at the right edge.
		canvas.drawText(hedStr+" "+stringCourse, centerx, height -height/10, textpaint);
		textpaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(pichStr+" "+stringPich, 0, height -height/10, textpaint);
		textpaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(stringRoll+" "+rollStr, width, height -height/10, textpaint);
		
		paint1.setTextSize(height/17);
		// The anchor 3*(centery-2*centery/3)/3 works out to 320 for centery 960. Beyond ±45° of
		// roll, the text is turned 90° about that anchor, and the opposite rotate restores the
		// canvas. A roll of exactly -45 falls into the last branch.
		if((degroll>-45)&&(degroll<45))
		{
			paint1.setColor(Color.rgb(187, 255, 0));
			paint1.setStyle(Paint.Style.STROKE);
			canvas.drawText(stringCourse, centerx, 3*(centery-2*centery/3)/3,paint1);
		}
		else if(degroll<-45) 
		{
			canvas.rotate(90f, centerx, 3*(centery-2*centery/3)/3);
			paint1.setColor(Color.rgb(187, 255, 0));
			paint1.setStyle(Paint.Style.STROKE);
			canvas.drawText(stringCourse, centerx, 3*(centery-2*centery/3)/3,paint1);
			canvas.rotate(-90f, centerx, 3*(centery-2*centery/3)/3);
		}
		else 
		{
			canvas.rotate(-90f, centerx, 3*(centery-2*centery/3)/3);
			paint1.setColor(Color.rgb(187, 255, 0));
			paint1.setStyle(Paint.Style.STROKE);
			canvas.drawText(stringCourse, centerx, 3*(centery-2*centery/3)/3,paint1);
			canvas.rotate(90f, centerx, 3*(centery-2*centery/3)/3);
		}
		
		
		// These labels reuse the colour and stroke style set in the course block above, and the
		// same roll test turns them.
		paint1.setTextSize(height/22);
		if((degroll>-45)&&(degroll<45))
		{
			canvas.drawText(stringPich, width-5*centerx/10, (centery-8*centerx/10),paint1);
		}
		else if(degroll<-45) 
		{
			canvas.rotate(90f, width-5*centerx/10, (centery-8*centerx/10));
			canvas.drawText(stringPich, width-5*centerx/10, (centery-8*centerx/10),paint1);
			canvas.rotate(-90f, width-5*centerx/10, (centery-8*centerx/10));	
		}
		else 
		{
			canvas.rotate(-90f, width-5*centerx/10, (centery-8*centerx/10));
			canvas.drawText(stringPich, width-5*centerx/10, (centery-8*centerx/10),paint1);
			canvas.rotate(90f, width-5*centerx/10, (centery-8*centerx/10));
		}
		
		if((degroll>-45)&&(degroll<45))
		{
			canvas.drawText(stringRoll, 3*centerx/10, (centery+6*centerx/10), paint1);
		}
		else if(degroll<-45) 
		{
			canvas.rotate(90f, 3*centerx/10, (centery+6*centerx/10));
			canvas.drawText(stringRoll, 3*centerx/10, (centery+6*centerx/10), paint1);
			canvas.rotate(-90f, 3*centerx/10, (centery+6*centerx/10));
		}
		else
		{	
			canvas.rotate(-90f, 3*centerx/10, (centery+6*centerx/10));
			canvas.drawText(stringRoll, 3*centerx/10, (centery+6*centerx/10), paint1);
			canvas.rotate(90f, 3*centerx/10, (centery+6*centerx/10));
		}
		
		verticalBubbleBitmap = Bitmap.createScaledBitmap(verticalBubbleBitmap, centerx*4/20, centerx*8/20, true);
		canvas.drawBitmap(verticalBubbleBitmap, width -centerx*3/10, dy-centerx*8/20/2, paint1);
		// From here the labels are red; paint1's colour is reset in the course block of the next
		// frame.
		paint1.setColor(Color.RED);
		paint1.setTextSize(height/30);
		canvas.drawText(stringPich1, width - centerx*2/10, dy+centerx*1/20,paint1);
		
		horizontalBubbleBitmap = Bitmap.createScaledBitmap(horizontalBubbleBitmap, centerx*8/20, centerx*4/20, true);
		canvas.drawBitmap(horizontalBubbleBitmap, dx-centerx*8/20/2, centery+centerx*8/10, paint1);
		canvas.drawText(stringRoll1, dx, centery +centerx*19/20,paint1);
		
		
		if (mode == 0) {

			Path path = new Path();
			// The clip lasts for the rest of the frame. The bubble radius is centerx/5 and its
			// centre stays within centerx*2/5 on each axis, so at the axis limits its edge just
			// meets the circle of radius centerx*3/5.
			path.addCircle(centerx, centery, centerx*3/5, Path.Direction.CW);
			canvas.clipPath(path);
			roundBubbleBitmap = Bitmap.createScaledBitmap(roundBubbleBitmap, centerx*8/20, centerx*8/20, true);
			canvas.drawBitmap(roundBubbleBitmap, dx-centerx*8/20/2, dy-centerx*8/20/2, paint1);

		} else if (mode == 1) {

			paint2.setColor(Color.BLUE);
			canvas.drawLine(width / 2, height / 2, width / 2, height, paint2);
			canvas.drawLine(0, height / 2, width, height / 2, paint2);
			drawHorizont(canvas);
			// This rotation is never undone, so the compass, the pointer and the centred course
			// text all turn by minus the azimuth.
			canvas.rotate(-360*azimut/6.28318f,centerx, centery);
			compassBitmap = Bitmap.createScaledBitmap(compassBitmap, width-width*2/15, width-width*2/15, true);
			canvas.drawBitmap(compassBitmap, centerx-bitmapwidth/2, centery-bitmapwidth/2, paint2);
			pointerBitmap = Bitmap.createScaledBitmap(pointerBitmap, width-width*2/15, width-width*2/15, true);
			canvas.drawBitmap(pointerBitmap, centerx-bitmapwidth/2, centery-bitmapwidth/2, paint2);
			textpaint.setColor(Color.GREEN);
			textpaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(stringCourse,centerx-4,centery-4,textpaint);
			textpaint.setColor(Color.GREEN);

		}
		// Requests the next frame straight away, so the view redraws continuously with the latest
		// setter values.
		invalidate();
	}

	protected void drawHorizont(Canvas canvas)
	{
		float k1 = width/180.0f;
		float k2 = height/180.0f;
		Point p1 = new Point(), p2 = new Point(), p3 = new Point(), p4 = new Point();
		
		p1.x = width;
		p1.y = height;
		p2.x = width;
		p2.y = 0;
		p3.x = 0;
		p3.y = 0;
		p4.x = width;
		p4.y = 0;
		
		// ++++++++++++ ROLL +++++++++++++++++++++++++++++++
		
		float difro = (degroll + 90)*k1;
		
		// The roll line runs from p1 at the bottom to p2 at the top, at x = width -
		// (degroll+90)*k1. A level roll gives width/2, and a roll of 45° gives width/4.
		p1.x = (int) (p1.x - (difro));
		p2.x = (int) (p2.x - (difro));
		
		paint2.setColor(Color.RED);
		canvas.drawLine(p1.x+width, p1.y, p2.x+width, p2.y, paint2);
		canvas.drawLine(p1.x-width, p1.y, p2.x-width, p2.y, paint2);
		paint2.setColor(Color.YELLOW);
		canvas.drawLine(p1.x+width/2, p1.y, p2.x+width/2, p2.y, paint2);
		canvas.drawLine(p1.x-width/2, p1.y, p2.x-width/2, p2.y, paint2);
		paint2.setColor(Color.GREEN);
		canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint2);
		
		// ++++++++++ PICH ++++++++++++++++++++++++++++++
		
		float difpich = (degpich - 90)*k2;

		// The pitch line spans the full width at y = (90 - degpich)*k2, so a level pitch gives
		// height/2.
		p3.y = (int) (p3.y - (difpich));
		p4.y = (int) (p4.y - (difpich));
		
		paint2.setColor(Color.RED);
		canvas.drawLine(p3.x, p3.y+height, p4.x, p4.y+height, paint2);
		canvas.drawLine(p3.x, p3.y-height, p4.x, p4.y-height, paint2);
		paint2.setColor(Color.YELLOW);
		canvas.drawLine(p3.x, p3.y+height/2, p4.x, p4.y+height/2, paint2);
		canvas.drawLine(p3.x, p3.y-height/2, p4.x, p4.y-height/2, paint2);
		paint2.setColor(Color.GREEN);
		canvas.drawLine(p3.x, p3.y, p4.x, p4.y, paint2);
		paint2.setColor(Color.WHITE);
	}
}
