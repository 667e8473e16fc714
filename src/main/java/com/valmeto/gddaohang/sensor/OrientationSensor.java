/*
 * Listens to the platform orientation sensor and forwards the first value of each reading, the
 * heading in degrees, to one registered listener. Readings flow only between start and stop. On a
 * device with no such sensor, start registers nothing and the listener is never called.
 */
package com.valmeto.gddaohang.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器，回调设备朝向（0-360度，0为正北）
 */
public class OrientationSensor implements SensorEventListener {
    public interface OnOrientationListener {
        void onOrientationChanged(float orientation);
    }

    private final SensorManager sensorManager;
    private OnOrientationListener listener;

    public OrientationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnOrientationListener(OnOrientationListener listener) {
        this.listener = listener;
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            // SENSOR_DELAY_UI gives an update rate suited to refreshing views.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        // Unregisters this listener from every sensor it was registered for.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener != null) {
            listener.onOrientationChanged(event.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
