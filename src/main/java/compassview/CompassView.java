/*
 * Draws a compass from three square bitmaps decoded at four fifths of the screen width. The
 * setters store mirrored angles and invalidate. Each onDraw then moves the needle's drawn angle
 * 8.5% of the short way toward its target, wraps it into 0 to 360, and draws the needle, the fixed
 * overlay and the dial in that order. Because easing happens only once per draw, the needle
 * settles only over repeated redraws. The view sizes its own layout to the dial bitmap.
 */
package compassview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.prilano.compass.CompassActivity;
import com.prilano.compass2.R;

/**
 * Draws three bitmaps. The needle eases toward degrees, the overlay is drawn unrotated, and the dial
 * bitmap is rotated straight to degrees2.
 */
public class CompassView extends View {
	private boolean runDrawingThread;
	private float needleCenterX2;
	private float needleCenterY2;
	private float needleOffsetY2;
	private float needleOffsetX2;

	/**
	 * Target needle angle, already mirrored by setDegrees; public and read directly by tests.
	 */
	public float degrees = 0;
	private float degrees2 = 0;
	/**
	 * The needle's drawn angle, which follows degrees one step per draw.
	 */
	private float currentDegrees = 0.0f;
	private float currentDegrees2 = 0.0f;
	/**
	 * Field initializers run before the constructor body, so CompassActivity.screenWidth must already
	 * be set when a CompassView is created.
	 */
	public Bitmap dialBitmap = decodeBitmap(R.drawable.bezel,(CompassActivity.screenWidth*8)/10, (CompassActivity.screenWidth*8)/10);
	public Bitmap needleBitmap = decodeBitmap(R.drawable.compass,(CompassActivity.screenWidth*8)/10, (CompassActivity.screenWidth*8)/10);
	public Bitmap overlayBitmap = decodeBitmap(R.drawable.redlines,(CompassActivity.screenWidth*8)/10, (CompassActivity.screenWidth*8)/10);
	private float needleCenterX;
	private float needleCenterY;
	private float needleOffsetX;
	private float needleOffsetY;
	private Matrix matrix0;
	private Matrix matrix;
	private Matrix matrix2;
	private Paint needlePaint;
	private Rect bgDest;
	private Rect bgSrc;
	private Rect bgDest2;
	
	public CompassView(Context context, ViewGroup.LayoutParams layoutParams) {
		super(context);
				
		int needleWidth = needleBitmap.getWidth();
		int needleHeight = needleBitmap.getHeight();
		needleCenterX = (float) needleWidth / 2;
		needleCenterY = (float) needleHeight / 2;
		int compassWidth = dialBitmap.getWidth();

		int compassHeight = dialBitmap.getHeight();
		int compassHalfWidth = compassWidth / 2;
		int compassHalfHeight = compassHeight / 2;
		// Shift that puts the needle bitmap's centre on the dial's centre. With equal sizes, say
		// 320 by 320, it is 0; an odd size such as 321 gives 160 - 160.5 = -0.5, because the dial
		// half uses integer division.
		needleOffsetX = compassHalfWidth - needleCenterX;
		needleOffsetY = compassHalfHeight - needleCenterY;
		
		int needleMax = needleHeight > needleWidth ? needleHeight : needleWidth;
		int needleHalfMax = needleMax / 2;
		// Integer division, so a zero height or width throws ArithmeticException.
		int heightFactor = 400 * 900 / CompassActivity.screenHeight;
		int widthFactor = 80 * 60 * 45 / CompassActivity.screenWidth;
		
		this.matrix0 = new Matrix();
		this.matrix = new Matrix();
		this.matrix2 = new Matrix();
		this.needlePaint = new Paint();
		// The caller's LayoutParams object is changed in place to the dial's size and then
		// applied.
		layoutParams.width = compassWidth;
		layoutParams.height = compassHeight;
		setLayoutParams(layoutParams);
	}
	/**
	 * The first pass returns no bitmap and only fills outWidth and outHeight. The second pass
	 * decodes the pixels as ARGB_8888, and they are then scaled to reqWidth by reqHeight.
	 */
	public Bitmap decodeBitmap(int resource,float reqWidth,float reqHeight)
	{
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), resource, options);
		int width = options.outWidth;
		int height = options.outHeight;
		float scaleWidth = ((float) reqWidth) / width;
		float scaleHeight = ((float) reqHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		options.inJustDecodeBounds = false;
		options.outWidth = (int)scaleWidth;
		options.outHeight = (int) scaleHeight;
		options.inDither = true;
		options.inScaled = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// The final size comes only from createScaledBitmap, with the requested floats truncated
		// to int, and with filtering on to smooth the resize.
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), resource,
				options), (int) reqWidth, (int) reqHeight, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The null check lets onDraw be called directly with null without throwing.
		if (canvas != null) {
			float degreesDelta = degrees - currentDegrees;
			float degreesDelta2 = degrees2 - currentDegrees2;
			// Takes the short way round. For example, going from 10 to 350 gives a delta of 340,
			// which becomes -20, so the needle turns back 20 degrees.
			if (Math.abs(degreesDelta) >= 180) {

				// Exactly 180 counts as the long way, so +180 turns into -180 and -180 into +180.
				if (degreesDelta > 0) {
					degreesDelta -= 360;

				} else {
					degreesDelta += 360;

				}
			}
			if (Math.abs(degreesDelta2) >= 180) {

				if (degreesDelta2 > 0) {
					degreesDelta2 -= 360;

				} else {
					degreesDelta2 += 360;

				}
			}
			// Each frame covers 8.5% of the remaining gap. A 100-degree gap moves 8.5 degrees this
			// frame and leaves 91.5.
			currentDegrees += degreesDelta * 0.085;
			currentDegrees2 += degreesDelta2 * 0.085;
	
			// Keeps currentDegrees within 0 to 360. One correction is enough, because a step is at
			// most 180 × 0.085, which is 15.3 degrees.
			if (currentDegrees >= 0) {

				if (currentDegrees > 360) {

					currentDegrees -= 360;

				}
			} else {
				// For example, 2 with a step of -3.4 gives -1.4, which becomes 358.6; exactly 360
				// is left as it is.
				currentDegrees += 360;
			}
			
			if (currentDegrees2 >= 0) {
				
				if (currentDegrees2 > 360) {
	
					currentDegrees2 -= 360;
	
				}
			} else {
				currentDegrees2 += 360;
			}
			// Rotates about the bitmap centre, then shifts by the half-size difference so that
			// centre lies on the compass centre.
			this.matrix.setRotate(this.currentDegrees, this.needleCenterX,
					this.needleCenterY);
			this.matrix.postTranslate(this.needleOffsetX, this.needleOffsetY);
			
			this.matrix2.setRotate(this.degrees2, this.needleCenterX,
					this.needleCenterY);
			this.matrix2.postTranslate(this.needleOffsetX, this.needleOffsetY);
			
			// Draw order sets the stacking: needle first, then the overlay, with the dial bitmap on
			// top.
			canvas.drawBitmap(this.needleBitmap, this.matrix, this.needlePaint);
				canvas.drawBitmap(this.overlayBitmap, this.matrix0, this.needlePaint);
			
			canvas.drawBitmap(this.dialBitmap, this.matrix2, this.needlePaint);
	
			
		}
	}
	public void setDegrees(float degrees) 
	{
		// Stores the reading mirrored. For example, a heading of 90 becomes 270.
		this.degrees = 360 - degrees;
		// onDraw does not invalidate itself, so the needle stops easing unless something keeps
		// redrawing.
		invalidate();
	}
	public void setDegrees2(float degrees) 
	{
		// The dial is mirrored the same way, so a total of -90 is stored as 450; the dial matrix
		// uses it as is, with no easing or wrap.
		this.degrees2 =360 -  degrees;
		invalidate();
	}

	/**
	 * Called from onDestroy. The bitmaps cannot be drawn once recycled.
	 */
	public void recycleBitmaps() {
		dialBitmap.recycle();
		needleBitmap.recycle();
		overlayBitmap.recycle();
	}
}
