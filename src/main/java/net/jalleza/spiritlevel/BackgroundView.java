/*
 * Paints the fixed backdrop of the level: a red arrow to the top edge and two straight vials with
 * rounded ends, one at the right edge and one below the centre. Mode 0 also adds a gradient-filled
 * round vial with a crosshair and rings. Every size comes from half the width w and half the
 * height h, which are read again in each onDraw. One Paint is reset before each shape, so the
 * order of the colour, style and shader calls decides how each shape looks.
 */
package net.jalleza.spiritlevel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.SurfaceView;

public class BackgroundView extends SurfaceView {
    RadialGradient rgradient;
    /**
     * Shared by every shape and changed in place; whatever is still set at the end of one draw
     * carries into the next.
     */
    Paint paint = new Paint();
    int width;
    int height;
    int centerx;
    int centery;

    private int mode = 0;


    public BackgroundView(Context context) {
        super(context);
        // The translucent format lets areas left undrawn stay see-through.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        paint.setColor(0xFFBBFF00);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        // SurfaceView skips onDraw by default; clearing this flag lets invalidate() reach onDraw.
        setWillNotDraw(false);
    }

    public void setSkin(int skin) {
    }


    @Override
    protected void onDraw(Canvas canvas) {
        width = getWidth();
        height = getHeight();
        centerx = width / 2;
        centery = height / 2;

        int w = width / 2;
        int h = height / 2;
        // The highlight sits w/3 up and left of the centre and reaches radius w, and CLAMP keeps
        // the lime end colour past that. Example: width 600 gives w 300, so the gradient centres
        // at (200, h - 100) with radius 300.
        rgradient = new RadialGradient(w - w / 3, h - w / 3, w, 0xFFFFFFFF, 0xFFBBFF00, Shader.TileMode.CLAMP);
        if (mode == 0) {
            //Circular level
            paint.setColor(Color.RED);
            paint.setStrokeWidth(3);

            canvas.drawLine(w, 0, w, h, paint);
            canvas.drawLine(w, 0, w + w / 10, w / 10, paint);
            canvas.drawLine(w, 0, w - w / 10, w / 10, paint);

            paint.setStrokeWidth(2);
            paint.setColor(0xFFBBFF00);
            paint.setStyle(Paint.Style.FILL);
            // With a shader set, the gradient fills the disc of radius 3w/5 in place of the lime
            // colour. The shader is cleared right after so the black lines that follow stay solid.
            paint.setShader(rgradient);
            canvas.drawCircle(w, h, w * 3 / 5, paint);
            paint.setShader(null);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            // The crosshair spans the disc exactly. Integer math multiplies before dividing, so w
            // 301 gives 903/5 = 180.
            canvas.drawLine(w - (w * 3 / 5), h, w + (w * 3 / 5), h, paint);
            canvas.drawLine(w, h - (w * 3 / 5), w, h + (w * 3 / 5), paint);

            canvas.drawCircle(w, h, w * 2 / 5, paint);
            canvas.drawCircle(w, h, w * 1 / 5, paint);

            paint.setColor(0xFFBBFF00);
            paint.setShader(rgradient);
            paint.setStyle(Paint.Style.FILL);
            // Right-edge vial: a body 2w/10 wide, capped top and bottom by circles of radius w/10
            // centred on its middle, so the caps match the body's width. With width 600 and w 300,
            // x runs from 510 to 570, and the caps centre at x 540 with radius 30.
            float startLeft = width - w * 3 / 10;
            float endLeft = width - w * 1 / 10;
            float startTop = (h - h * 2 / 5);
            float endTop = (h + h * 2 / 5);
            canvas.drawCircle(width - w * 2 / 10, h - h * 2 / 5, w * 1 / 10, paint);
            canvas.drawRect(startLeft, startTop, endLeft, endTop, paint);
            canvas.drawCircle(width - w * 2 / 10, h + h * 2 / 5, w * 1 / 10, paint);
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            // The marks sit at h ± 2w/10, set from the width and not the height, so their gap
            // stays 4w/10 whatever the vial's length.
            canvas.drawLine(startLeft, h - w * 2 / 10,
                    endLeft, h - w * 2 / 10, paint);
            canvas.drawLine(startLeft, h + w * 2 / 10,
                    endLeft, h + w * 2 / 10, paint);

            paint.setColor(0xFFBBFF00);
            paint.setShader(rgradient);

            paint.setStyle(Paint.Style.FILL);
            // The bottom vial runs from h + 8w/10 to h + w, with caps at x = w ± 3w/5 that match
            // the disc's width. It lies inside the view when width ≤ height, since its lower edge
            // is h + w.
            startTop = (h + w * 8 / 10);
            endTop = (h + w * 10 / 10);
            startLeft = (w - w * 3 / 5);
            endLeft = (w + w * 3 / 5);
            canvas.drawCircle(startLeft, h + w * 9 / 10, w * 1 / 10, paint);
            canvas.drawRect(startLeft, startTop, endLeft, endTop, paint);
            canvas.drawCircle(endLeft, h + w * 9 / 10, w * 1 / 10, paint);
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            canvas.drawLine(w - w * 2 / 10, startTop, w - w * 2 / 10, endTop, paint);
            canvas.drawLine(w + w * 2 / 10, startTop, w + w * 2 / 10, endTop, paint);
        }
        else if (mode == 1) {
            //Squares level

            paint.setColor(Color.RED);

            // Mode 1 repeats the arrow and both straight vials with the same geometry, leaving out
            // the disc, crosshair and rings.
            canvas.drawLine(w, 0, w, h, paint);

            canvas.drawLine(w, 0, w + w / 10, w / 10, paint);
            canvas.drawLine(w, 0, w - w / 10, w / 10, paint);

            paint.setColor(0xFFBBFF00);
            paint.setShader(rgradient);
            paint.setStyle(Paint.Style.FILL);
            float startLeft = width - w * 3 / 10;
            float endLeft = width - w * 1 / 10;
            float startTop = (h - h * 2 / 5);
            float endTop = (h + h * 2 / 5);
            canvas.drawCircle(width - w * 2 / 10, h - h * 2 / 5, w * 1 / 10, paint);
            canvas.drawRect(startLeft, startTop, endLeft, endTop, paint);
            canvas.drawCircle(width - w * 2 / 10, h + h * 2 / 5, w * 1 / 10, paint);
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawLine(startLeft, h - w * 2 / 10,
                    endLeft, h - w * 2 / 10, paint);
            canvas.drawLine(startLeft, h + w * 2 / 10,
                    endLeft, h + w * 2 / 10, paint);


            paint.setColor(0xFFBBFF00);
            paint.setShader(rgradient);

            paint.setStyle(Paint.Style.FILL);
            startTop = (h + w * 8 / 10);
            endTop = (h + w * 10 / 10);
            startLeft = (w - w * 3 / 5);
            endLeft = (w + w * 3 / 5);
            canvas.drawCircle(startLeft, h + w * 9 / 10, w * 1 / 10, paint);
            canvas.drawRect(startLeft, startTop, endLeft, endTop, paint);
            canvas.drawCircle(endLeft, h + w * 9 / 10, w * 1 / 10, paint);
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            canvas.drawLine(w - w * 2 / 10, startTop, w - w * 2 / 10, endTop, paint);
            canvas.drawLine(w + w * 2 / 10, startTop, w + w * 2 / 10, endTop, paint);
        }

        super.dispatchDraw(canvas);
    }

    public int getMode() {
        return mode;
    }

    /**
     * Only 0 and 1 draw anything. The backdrop is redrawn in the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        // invalidate() queues a fresh onDraw, so the backdrop follows the new mode at once.
        invalidate();
    }

}
