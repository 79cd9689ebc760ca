/*
 * Listens to the accelerometer and calls the listener when the acceleration magnitude minus
 * gravity exceeds 13 m/s² in either direction, at most once per second. Listening starts in the
 * constructor. Callers use stop() to unregister and start() to listen again.
 */
package com.obdera.chinalawedu.phone.find;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 加速度传感器摇动检测。创建后即开始监听,stop() 停止, start() 重新开始。
 */
public class ShakeSensor implements SensorEventListener {

	/** 摇动回调 **/
	public interface OnShakeListener {
		void onShake();
	}

	// 超过重力加速度的幅度阈值(m/s^2)
	private static final float SHAKE_THRESHOLD = 13f;
	// 两次摇动回调之间的最短间隔(ms)
	private static final long MIN_INTERVAL = 1000;

	private final SensorManager sensorManager;
	private OnShakeListener listener;
	/**
	 * Starts at 0, so the first strong reading always passes the interval check.
	 */
	private long lastShakeTime;

	public ShakeSensor(Context context) {
		sensorManager = (SensorManager) context.getApplicationContext()
				.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	public void start() {
		// With no sensor service or no accelerometer, the detector stays silent rather than
		// failing.
		if (sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Example: at rest the magnitude is about 9.8, so force is about 0. A reading of (20, 10,
		// 5) gives a magnitude of about 22.9 and a force of about 13.1, which passes. Free fall
		// gives -9.8, which does not.
		double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		if (Math.abs(force) > SHAKE_THRESHOLD) {
			long now = System.currentTimeMillis();
			// A shake within 1000 ms of the last accepted one is dropped, and the time is recorded
			// even when no listener is set.
			if (now - lastShakeTime > MIN_INTERVAL) {
				lastShakeTime = now;
				if (listener != null) {
					listener.onShake();
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
