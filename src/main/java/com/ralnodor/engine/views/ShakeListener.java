/*
 * Detects shakes from accelerometer readings. The constructor registers for sensor updates, and
 * each reading strong enough to pass the threshold counts as one movement. Three such readings
 * within one second of the first call onShake and start the count over. pause unregisters the
 * listener, and this class never registers it again.
 */
package com.ralnodor.engine.views;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer shake detector: a few quick, strong movements within a short time make one shake.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/**
	 * 1.5 g, about 14.7 m/s²; a device at rest reads about 1 g, so lying still never counts.
	 */
	private static final float FORCE_THRESHOLD = 1.5f * SensorManager.GRAVITY_EARTH;
	private static final int SHAKE_COUNT = 3;
	/**
	 * In milliseconds, compared with differences of System.currentTimeMillis.
	 */
	private static final long SHAKE_WINDOW = 1000;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private int shakeCount = 0;
	private long firstShakeTime = 0;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer nothing is registered, so onSensorChanged is never called and
		// no shake is reported.
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void pause() {
		sensorManager.unregisterListener(this);
	}

	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		if (Math.sqrt(x * x + y * y + z * z) < FORCE_THRESHOLD) {
			return;
		}
		long now = System.currentTimeMillis();
		// A window opens at the first strong reading, or when the current one is over a second
		// old; readings at 0, 400 and 1200 ms restart at 1200 with a count of 1.
		if (shakeCount == 0 || now - firstShakeTime > SHAKE_WINDOW) {
			shakeCount = 0;
			firstShakeTime = now;
		}
		// The count is cleared before the callback, so the third reading ends the shake whether or
		// not a listener is set.
		if (++shakeCount >= SHAKE_COUNT) {
			shakeCount = 0;
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
