/*
 * Shows a full-screen light that flashes between two images on a background thread and plays a
 * short sound when the accelerometer reports a shake. onCreate reads three boolean extras (isBlink
 * and isSqueaky default to true, isBlinkFast to false), creates the sound player, registers for
 * accelerometer updates and starts the blink thread with a 200 or 400 ms delay. The blink thread
 * swaps images through runOnUiThread for as long as isBlinkOn stays true. onDestroy clears that
 * flag, unregisters the listener and releases the player. Shake detection keeps the previous
 * sample and its time in fields that carry over from one sensor call to the next.
 */
package com.drasarex.blackpinklightstick;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class BlackpinkLightStick extends Activity implements SensorListener {

	/**
	 * Latest accelerometer reading, copied into last_x, last_y and last_z once the speed has been
	 * computed.
	 */
	private float x, y, z;

	/**
	 * Compared against the change in the sum of the three axes, divided by the gap in milliseconds
	 * and multiplied by 10000.
	 */
	private static final int SHAKE_THRESHOLD = 1000;

	private SensorManager sensorMgr;
	private ImageView imgBPLight;
	/**
	 * Picks which image the blink thread shows next, and is flipped after each swap.
	 */
	private boolean isLightOn;
	/**
	 * Loop condition of the blink thread, checked once per cycle after each sleep.
	 */
	private boolean isBlinkOn;
	private Thread t ;

	private SoundPoolPlayer mp;

	private boolean isBlink;

	private boolean isBlinkFast=false;

	private boolean isSqueaky;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blackpink_light_stick);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		hideSystemUI();
		this.imgBPLight=this.findViewById(R.id.imageView1);
		// Only isBlinkOn and isLightOn keep these values; the other three are replaced by the
		// intent extras just below.
		this.isBlink=true;
		this.isSqueaky=true;
		this.isBlinkFast=true;
		this.isBlinkOn=true;
		this.isLightOn=true;
		final Intent intent=getIntent();
		this.isBlink=intent.getBooleanExtra("isBlink", true);
		this.isSqueaky=intent.getBooleanExtra("isSqueaky", true);
		this.isBlinkFast=intent.getBooleanExtra("isBlinkFast", false);

		System.out.println("param isSqueaky : " + this.isSqueaky);

		mp=new SoundPoolPlayer(this);

		sensorMgr = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		sensorMgr.registerListener(this,
				SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_GAME);

		if (isBlinkFast) {
			this.blink(200);
		}else {
			this.blink(400);
		}
	}

	/**
	 * With isBlink set, the thread loops and alternates the images every delay ms. Otherwise it
	 * shows image2 once and ends, so the light stays steady.
	 */
	private void blink(final int delay) {
		if(isBlink){
			t = new Thread() {

				@Override
				public void run() {
					try {
						while (isBlinkOn) {
							if (isLightOn) {
								// Views may only be touched on the UI thread, so the thread posts
								// each swap and only flips the flag itself. Starting with
								// isLightOn true, image2 appears first and image1 appears one
								// delay later.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										imgBPLight.setImageDrawable(getResources().getDrawable(R.drawable.image2));
									}
								});
								isLightOn=false;
							}else{
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										imgBPLight.setImageDrawable(getResources().getDrawable(R.drawable.image1));
									}
								});
								isLightOn=true;
							}
							// An interruption during the sleep is caught below, which ends the
							// loop.
							sleep(delay);
						}
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
		}else{
			t = new Thread() {

				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								imgBPLight.setImageDrawable(getResources().getDrawable(R.drawable.image2));
							}
						});
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The blink loop, the shake listener and the sound player end with the screen.
		isBlinkOn=false;
		sensorMgr.unregisterListener(this);
		mp.release();
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The bars are hidden again each time the window regains focus, for example after
		// returning from another screen.
		if (hasFocus) {
			hideSystemUI();
		}
	}

	// Timings for shake detection
	private long lastUpdate = 0;
	
	private float last_x, last_y, last_z;

	@Override
	public void onSensorChanged(final int sensor, final float[] values) {
		if (sensor == SensorManager.SENSOR_ACCELEROMETER) {
			final long curTime = System.currentTimeMillis();
			// only allow one update every 125ms!
			if ((curTime - lastUpdate) > 125) {
				// This is always over 125 ms, so the division below never divides by zero. On the
				// first sample lastUpdate is 0, so the gap is huge and no shake is reported.
				final long timeDiff = (curTime - lastUpdate);
				lastUpdate = curTime;

				x = values[SensorManager.DATA_X];
				y = values[SensorManager.DATA_Y];
				z = values[SensorManager.DATA_Z];

				// Because the axes are summed, opposite changes on two axes cancel out. With a 130
				// ms gap the threshold needs a change of more than 13: a change of 2.5 gives 2.5 /
				// 130 * 10000 ≈ 192, which is below 1000.
				final float speed = Math.abs(x + y + z - last_x - last_y
						- last_z)
						/ timeDiff * 10000;

				// A shake plays the sound only when isSqueaky is set; otherwise it is detected but
				// ignored.
				if (speed > SHAKE_THRESHOLD) {
					if(this.isSqueaky){
						mp.playShortResource(R.raw.satu);
					}
				}
				// The previous sample is stored whether or not a shake was found.
				last_x = x;
				last_y = y;
				last_z = z;
			}
		}
	}

	/**
	 * Accuracy changes don't affect shake detection.
	 */
	@Override
	public void onAccuracyChanged(final int sensor, final int accuracy) {
	}

	private void hideSystemUI() {
		// Set the IMMERSIVE flag.
		// Set the content to appear under the system bars so that the content
		// doesn't resize when the system bars hide and show.
		this.getWindow()
		.getDecorView()
		.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
				// nav
				// bar
				| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
				| View.SYSTEM_UI_FLAG_IMMERSIVE);
	}
}
