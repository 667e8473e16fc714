/*
 * Spirit level that reads the accelerometer while the activity is resumed. It turns each reading
 * into a left-right and a front-back tilt angle and shows them both as text and as an offset
 * bubble.
 */
package com.valmeto.gddaohang.ui.activity;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiwei.daohang.R;

import java.util.Locale;

/**
 * 水平仪，由加速度计算出前后、左右两个倾角
 */
public class LevelActivity extends Activity implements SensorEventListener {
    private SensorManager sensorManager;
    private View vBubble;
    private TextView tvAngle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        vBubble = findViewById(R.id.v_bubble);
        tvAngle = findViewById(R.id.tv_angle);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Each angle is the tilt of one axis from the plane of the other two. Lying flat with x =
        // y = 0 gives 0°, while x = 4.9, y = 0, z = 8.5 gives atan2(4.9, 8.5) ≈ 30° left-right and
        // 0° front-back.
        double angleX = Math.toDegrees(Math.atan2(x, Math.sqrt(y * y + z * z)));
        double angleY = Math.toDegrees(Math.atan2(y, Math.sqrt(x * x + z * z)));
        // Locale.US keeps the decimal point a dot whatever the device language.
        tvAngle.setText(String.format(Locale.US, "左右 %.1f°  前后 %.1f°", angleX, angleY));
        // 气泡向高处移动，每度移动1.5dp
        float step = 1.5f * getResources().getDisplayMetrics().density;
        // The step converts dp to pixels. For example, density 2 gives 3 px per degree, so 30°
        // moves the bubble 90 px to the left.
        vBubble.setTranslationX((float) -angleX * step);
        vBubble.setTranslationY((float) angleY * step);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
