package com.belsanor.einvoice.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.DroidInvoiceActivity;

/**
 * Draws one bitmap that a one-finger drag moves and a two-finger pinch and twist scale and rotate
 * about its centre.
 * The view consumes every touch event itself.
 */
public class BitmapTouchView extends View implements View.OnTouchListener {
    
    private final int bitmapWidth;
    private final int bitmapHeight;
    private final Bitmap bitmap;
    
    private Matrix matrix = new Matrix();
    private Vector2 position = new Vector2();
    private float scale = 1.0f;
    private float rotation = 0.0f; // in radians
    private PointerTracker pointers = new PointerTracker(2);
	private float screenWidth;
	private float screenHeight;
	
    private boolean centered = false;    
    private Vector2 currPoint0 = null;
    private Vector2 currPoint1 = null;
    private Vector2 prevPoint0 = null;
    private Vector2 prevPoint1 = null;
    
    /**
     * Matrix.postRotate takes degrees, but rotation is kept in radians. For example, PI/2 becomes
     * 90.
     */
    private static float radiansToDegrees(float radians) {
        return (float)(radians * 180.0 / Math.PI);
    }
    
    public BitmapTouchView(Context context, Bitmap bitmap) {
        super(context);
        
        this.bitmap = bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        
     // 获取屏幕宽度高度   	

		final Window window = DroidInvoiceActivity.instance.getWindow();
		final Rect rect = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		screenWidth = rect.right;
		screenHeight = rect.bottom;

        setOnTouchListener(this);
    }
    
    @Override
    protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);
        // Centring waits for the first draw because getWidth and getHeight are 0 before layout.
        // The flag stops later draws from undoing drags.
        if (centered == false) {
            int canvasWidth = getWidth();
            int canvasHeight = getHeight();
            position.set(canvasWidth / 2, canvasHeight / 2);
            centered = true;
        }
        
        Paint paint = new Paint();
        // The order matters: move the bitmap centre to the origin, scale and rotate there, then
        // move to position. Doing it the other way round would rotate about the top-left corner.
        matrix.reset();
        matrix.postTranslate(-bitmapWidth / 2.0f, -bitmapHeight / 2.0f);
        matrix.postScale(scale, scale);
        matrix.postRotate(radiansToDegrees(rotation));
        matrix.postTranslate(position.getX(), position.getY());
        canvas.drawBitmap(bitmap, matrix, paint);
        
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	
    	// Cleared on every event so points from an earlier gesture don't carry over.
    	currPoint0 = null;
        currPoint1 = null;
        prevPoint0 = null;
        prevPoint1 = null;
        
    	try {
	    	pointers.update(event);
	    	if (pointers.pointerCount() == 1) {
	    	            
	    		AppLog.log("SandboxView", "onTouch", "evnet x=" + event.getRawX() + " y=" + event.getRawY());
	    		
	            currPoint0 = pointers.currentPoint(0);
	            prevPoint0 = pointers.previousPoint(0);
	            
	            // Adds this pointer's change since the last event. It is zero on the pointer's
	            // first event.
	            position.add(pointers.movement(0));
	            
	        } else if (pointers.pointerCount() == 2) {
	            
	            currPoint0 = pointers.currentPoint(0);
	            prevPoint0 = pointers.previousPoint(0);
	            currPoint1 = pointers.currentPoint(1);
	            prevPoint1 = pointers.previousPoint(1);
	            
	            Vector2 sep = pointers.separation(0, 1);
	            Vector2 lastSep = pointers.previousSeparation(0, 1);
	            
	            float sepLength = sep.length();
	            float lastSepLength = lastSep.length();
	            
	            // if last length is zero (fingers were on top of each other)
	            // we don't want to attempt a divide-by-zero
	            if (lastSepLength != 0.0f)
	            	scale = (sepLength / lastSepLength) * scale;
	            
	            // angleBetween returns the last angle minus the current one, so subtracting turns
	            // the bitmap with the fingers. For example, a twist from 0 to 90° adds PI/2.
	            rotation -= Vector2.angleBetween(sep, lastSep);
	            
	        }
	        invalidate();
    	} catch (Throwable t) {
    	}
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
