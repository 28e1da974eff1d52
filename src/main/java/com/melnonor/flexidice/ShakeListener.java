/*
 * Turns accelerometer readings into onShake callbacks. The owner must call onResume and onPause
 * itself to register and unregister with the SensorManager. A shake needs SHAKE_COUNT readings,
 * each changing by more than FORCE_THRESHOLD summed over the axes, and each no more than
 * SHAKE_TIMEOUT ms after the last. After a shake, readings are ignored for TIME_BETWEEN_SHAKES ms.
 */
package com.melnonor.flexidice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener
{
	public interface OnShakeListener
	{
		public void onShake();
	}
	
	private static final int FORCE_THRESHOLD = 10;
	private static final int TIME_BETWEEN_SHAKES = 1000;
	private static final int SHAKE_TIMEOUT = 250;
	private static final int SHAKE_COUNT = 5;
	
	private final SensorManager mSensorManager;
	private final Sensor mAccelerometer;
	
	private OnShakeListener mShakeListener;
	
	private float mLastX = -1.0f, mLastY = -1.0f, mLastZ = -1.0f;
	private long mLastShake, mLastForce;
	private int mShakeCount = 0;

	public ShakeListener(Context context)
	{
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
	
	public void setOnShakeListener(OnShakeListener listener)
	{
		this.mShakeListener = listener;
	}
	
	protected void onResume()
	{
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
	}
	
	protected void onPause()
	{
		mSensorManager.unregisterListener(this);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy){}
 
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			getAccelerometer(event);
		}
	}
 
	private void getAccelerometer(SensorEvent event)
	{
		float[] values = event.values;
		float x = values[0];
		float y = values[1];
		float z = values[2];
		long now = System.currentTimeMillis();	
		
		// Within 1000 ms of the last fired shake every reading is dropped, so nothing counts
		// toward the next shake.
		if (now - mLastShake > TIME_BETWEEN_SHAKES)
		{
			if (now - mLastForce > SHAKE_TIMEOUT)
				resetShakeParameters();
			
			// Summed absolute change per axis since the last counted reading; a jump from (0, 0,
			// 9.8) to (6, 3, 4) gives 6 + 3 + 5.8 = 14.8, above the threshold of 10.
			float totalMovementXYZ = Math.abs(x - mLastX) + Math.abs(y - mLastY) + Math.abs(z - mLastZ); 
			if (totalMovementXYZ > FORCE_THRESHOLD)
			{
				// Pre-increment, so the fifth qualifying reading fires the callback and the count
				// starts over.
				if (++mShakeCount >= SHAKE_COUNT)
				{
					mLastShake = now;
					resetShakeParameters();
	 
					if (mShakeListener != null)
						mShakeListener.onShake();
				}
				
				// Also runs after a fired shake, so the next comparison uses this reading instead
				// of the -1 reset values.
				mLastForce = now;
				mLastX = x;
				mLastY = y;
				mLastZ = z;				
			}
		}
	}
	
	private void resetShakeParameters()
	{
		mLastX = -1.0f;
		mLastY = -1.0f;
		mLastZ = -1.0f;
		mShakeCount = 0;
	}
}
