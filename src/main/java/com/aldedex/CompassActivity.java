/*
 * Runs the compass screen. onResume registers this activity for orientation and magnetic-field
 * readings and adds the CompassView to the layout, and onPause undoes both. Each orientation
 * reading's azimuth becomes the degree text, an eight-way direction label and the needle angle on
 * the CompassView. While the view is in the layout, a Handler loop keeps requesting redraws. A
 * touch drag measures the angle swept around a fixed point and turns the view's second layer by
 * that amount, and a back press may first show a rating prompt guarded by a stored counter.
 */
package com.aldedex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilano.compass2.R;

import compassview.CompassView;

import custom.online.adslib.TaskFragment;

import dialogs.CalibrationFragment;
import dialogs.NoSensorFragment;

import java.util.Random;

/**
 * Activity that shows the compass. It listens to the orientation and magnetic-field sensors.
 * Orientation readings turn the CompassView needle and set the degree and direction text, and a
 * touch drag turns the CompassView's second layer.
 */
@SuppressLint("NewApi")
public class CompassActivity  extends FragmentActivity implements SensorEventListener {
	private SensorManager mSensorManager;
	private Sensor mOrientation;
	public static int width,height;
	int counter = 0;
	/**
	 * Sliding window of the last angleCount drag angles, sized in onCreate; slots stay null until
	 * that many moves have happened.
	 */
	Float[] angles;
	long lasttime = 0;
	int count = 0;
	Boolean sound = true;
	boolean hasMagnetic = true;
	boolean hasMagneticCheck = false;
	Sensor magnetometer;
	static int angleCount = 10;
	float tx;
	float ty;
	/**
	 * Static flag that goes false on ACTION_DOWN over the compass and back to true on ACTION_UP,
	 * so it is false during a drag.
	 */
	public static Boolean gac_kiem = true;
	/**
	 * Each message invalidates the painter and, while painterAdded is true, posts the next
	 * message, so redraws repeat on the main thread until onPause clears the flag.
	 */
	Handler animHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Invalidate the whole view. If the view is visible
			// onDraw() will be called at some point in the future.
			painter.invalidate();
			if (painterAdded) {
				animHandler.sendEmptyMessage(1);
			}
		}
	};
	Bitmap resizedBitmap;
	Matrix matrix;
	int bmpWidth;
	int bmpHeight;
	boolean hasItem = false;
	float lastangle = 0;
	/**
	 * Pairs a button label with its dialog click listener; setBackButtons builds the array of
	 * them.
	 */
	class CloseButton
	{
		String text;
		DialogInterface.OnClickListener backButtonsListener;
		public CloseButton(String text,DialogInterface.OnClickListener backButtonsListener)
		{
			this.text = text;
			this.backButtonsListener = backButtonsListener;
		}
	}
	
	CloseButton[] closeButtons;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		tvDegrees = (TextView) findViewById(R.id.degrees);
		tvDirection = (TextView) findViewById(R.id.direction);
		// Stored in a static field, so every instance and any other class reading it share one
		// preferences object.
		preferences = getPreferences(MODE_PRIVATE);
		// The calibrate dialog appears on every launch until "never show" stores show_calibrate as
		// false. One restored after a rotation is not added again.
		if(preferences.getBoolean("show_calibrate", true) && getSupportFragmentManager().findFragmentByTag("calibrate") == null)CalibrationFragment.newInstance(new CalibrationFragment.OnCalibratedListener() {
			
			@Override
			public void onOkClick() {
				
			}

			@Override
			public void onNeverShowClick() {
				
				preferences.edit().putBoolean("show_calibrate",false).commit();
			}
		}).show(getSupportFragmentManager(), "calibrate");
		TaskFragment.StartAddRequest(this);
		sound = preferences.getBoolean("sound", true);
		angles = new Float[angleCount];
		// Size comes first from the deprecated getWidth/getHeight, and on API 13 or later getSize
		// overwrites both values.
		Display display = getWindowManager().getDefaultDisplay(); 
		
			width = display.getWidth();  // deprecated
			height = display.getHeight();
		
		if (Build.VERSION.SDK_INT >= 13)
		{
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;
		}
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/claredon.ttf");        
		tvDirection.setTypeface(tf);
		 tf = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");        
		tvDegrees.setTypeface(tf);
		
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The orientation sensor's values[0] is the
		// azimuth in degrees.
		mOrientation = mSensorManager .getDefaultSensor(Sensor.TYPE_ORIENTATION);
		magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		screenDensity = getResources().getDisplayMetrics().density;
		
		RelativeLayout.LayoutParams layoutparams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutparams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		rx = (RelativeLayout) findViewById(R.id.relativeLayout1);
		
		// CompassView reads the static screenWidth and screenHeight while it is constructed, so they
		// must be set first. A height of zero makes its integer division throw ArithmeticException.
		com.prilano.compass.CompassActivity.screenWidth = width;
		com.prilano.compass.CompassActivity.screenHeight = height;
		painter = new CompassView(this, layoutparams2);
		painter.setId(1);
		painter.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getHeight();
				v.getWidth();
				float x = event.getX();
				float y = event.getY();
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					tx = x;
					ty = y;
					gac_kiem = false;
					count = 0;
				}
				else if(event.getAction() == MotionEvent.ACTION_MOVE)
				{
					count++;
					// Coordinates are shifted so the fixed pixel point (225,225) is the origin,
					// and angles are measured about that point, not about the view's centre.
					// Example: previous (325,225) gives TX=100, TY=0, and current (225,325) gives
					// X=0, Y=100. The cross term is -10000 over a magnitude of 10000, so asin(1)
					// gives goc = 90 and lastangle drops by 90. asin only spans -90..90 degrees.
					float X = (x-(float)225);
					float Y =  (y-(float)225);
					float TX = (tx-(float)225);
					float TY = (ty-(float)225);
					// signed angle between the previous and the current touch vector, in degrees
					float goc = (float) (57.29577951308232 * (float) Math.asin(-(float) ((X * TY - Y * TX ) / ( Math.sqrt((X*X+Y*Y) * (TX*TX +TY*TY))))));
					// Shifts the window one slot left, dropping the oldest angle, before storing
					// the newest at the end.
					for(int z = 1; z < angleCount; z++)
					{
						angles[z-1] = angles[z];
					}
					angles[angleCount-1] = goc;
					// Moves under 0.1 degree keep the old reference point, so small moves add up
					// until they pass the threshold. A touch exactly at (225,225) gives a zero
					// divisor and NaN, which fails this test and leaves lastangle unchanged.
					if (Math.abs(goc)> 0.1)
					{
						tx = x;
						ty = y;
						
						// lastangle is never wrapped. CompassView.setDegrees2 stores 360 minus it.
						lastangle-=goc;
						painter.setDegrees2(lastangle);
						lasttime  = System.currentTimeMillis();
					}
				}else if(event.getAction() == MotionEvent.ACTION_UP )
				{
					gac_kiem = true;
				}
				return true;
			}
		});
	}
	/**
	 * Starts the market: intent; with no app store client the same listing opens in a browser.
	 */
	void startStoreActivity(Intent market) {
		try {
			startActivity(market);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}
	@SuppressLint("NewApi")
	void  setBackButtons()
	{
		closeButtons = new CloseButton[] {
				new CloseButton("Exit",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CompassActivity.super.onBackPressed();
							 
							}
						}), 
						new CloseButton("Rate", 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										
										preferences.edit().putInt("show_rate_counter", preferences.getInt("show_rate_counter",0)+1).commit();
										 Intent i = new Intent(Intent.ACTION_VIEW);
				            			 i.setData(Uri.parse("market://details?id=" + getPackageName()));
				            			 startStoreActivity(i);
				            		
									}
								}), 
								new CloseButton("Cancel", 
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												dialog.dismiss();
											}
										}) };

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Unregistering this listener stops readings from both sensors while paused. Removing the
	    // painter and clearing painterAdded ends the redraw loop and lets onResume add the view
	    // again without a duplicate child.
	    mSensorManager.unregisterListener(this);
	    if (painterAdded) {
	    	rx.removeView(painter);
	    	painterAdded = false;
	    }
	}
	@Override
	public void onBackPressed() {
		
		// The prompt shows only while show_rate_counter is below 1. The counter is set to 1 before
		// the dialog opens, so later back presses go straight to the default behaviour even if
		// this dialog went unanswered. Both dialogs are not cancelable, and every button except
		// Yes ends in the superclass onBackPressed; Yes opens the second dialog.
		if (preferences.getInt("show_rate_counter", 0) < 1)
		{
			preferences.edit().putInt("show_rate_counter", 1).commit();
			new AlertDialog.Builder(this)
			.setTitle("Rating")
	        .setMessage("Do you like this app?")
	        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	new AlertDialog.Builder(CompassActivity.this)
	    			.setTitle("Rating")
	    	        .setMessage(getString(R.string.rate_text))
	    	        .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int whichButton) {
	            			 Intent i = new Intent(Intent.ACTION_VIEW);
	            			 i.setData(Uri.parse("market://details?id=" + getPackageName()));
	            			 startStoreActivity(i);
	            			 CompassActivity.super.onBackPressed();
	    	            }
	    	        }).setNegativeButton("Don't Rate", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	 CompassActivity.super.onBackPressed();
		            }
		        }).setCancelable(false).show();
	            }
	        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	CompassActivity.super.onBackPressed();
	            }
	        }).setCancelable(false).show();
		}
		else 
		{
			super.onBackPressed();
			}
	}
	@Override
	protected void onResume() {
	   
	    super.onResume();
	    mSensorManager.registerListener(this, mOrientation , SensorManager.SENSOR_DELAY_NORMAL);
	    // registerListener returns false when the sensor cannot be registered. Only the
	    // magnetometer's result is kept, and it decides whether the no-sensor dialog appears.
	    hasMagnetic = mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
	    if(!hasMagneticCheck)
	    if(!hasMagnetic)
	    {
	    	String tag = "noSensorError";
			// The tag lookup stops a second copy when one was restored, and hasMagneticCheck
			// limits the dialog to one showing per activity instance.
			if(getSupportFragmentManager().findFragmentByTag(tag) == null)NoSensorFragment.newInstance(null).show(getSupportFragmentManager(), tag);
			hasMagneticCheck = true;
	    }
	    // An exception from addView is printed and ignored, leaving painterAdded false so the next
	    // onResume tries again.
	    try{
	    	
		    if (!painterAdded) {
		    	rx.addView(painter);
		    	painterAdded = true;
		    	animHandler.sendEmptyMessage(1);
		    }
	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	}
	protected float  screenDensity;

	private CompassView painter;

	private boolean painterAdded;

	public static SharedPreferences preferences;

	RelativeLayout rx;

	TextView tvDegrees;

	TextView tvDirection;
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuraccy) {
		
	} 
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the CompassView's bitmaps once the activity is destroyed, after which the view
		// must not be drawn.
		painter.recycleBitmaps();
		
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		String[] huong = {"N","NE",	"E","SE","S","SW","W","NW","N"};
		 double angle = event.values[0];
		 
		 curRotateBG = (double) 0.0 - angle; 

		 if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			 tvDegrees.setText((int)(angle)+"°");
			// Adding 22.5 centres each 45-degree sector on its direction. For example, 350 gives
			// 372.5/45 = 8, which is why the table ends with a second N, and 30 gives 52.5/45 = 1,
			// which is NE.
			int i = (int) ((angle+22.5)/45.0);
			if(i<huong.length && i>=0)
				tvDirection.setText(" "+huong[(int)((angle+22.5)/45.0)]);
			if (painter != null) {
				
				// The first orientation event after creation only sets hasItem, so the needle
				// first moves on the second reading.
				if (hasItem)
				{
					painter.setDegrees( (float) angle);
				}
				else {
					hasItem = true;
				}
			}
		 }
	}
	/**
	 * Shuffles the array in place with Fisher–Yates: each position i from the end swaps with a
	 * random index in 0..i. Arrays of zero or one element are left unchanged.
	 */
	static void shuffleArray(Object[] ar)
	  {
	    Random rnd = new Random();
	    for (int i = ar.length - 1; i > 0; i--)
	    {
	      int index = rnd.nextInt(i + 1);
	      // Simple swap
	      Object a = ar[index];
	      ar[index] = ar[i];
	      ar[i] = a;
	    }
	  }

	private float curScale = (float) 1.0;
	private double curRotate = 0.0;
	/**
	 * Holds the negated azimuth of the latest sensor event of either type.
	 */
	private double curRotateBG = 0.0;
	int dr = 0;
}
