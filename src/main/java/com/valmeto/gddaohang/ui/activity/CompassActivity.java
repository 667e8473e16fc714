/*
 * Shows a compass as heading text plus a dial rotated against the heading, fed by
 * OrientationSensor, which runs only while the activity is resumed.
 */
package com.valmeto.gddaohang.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valmeto.gddaohang.sensor.OrientationSensor;
import com.xiwei.daohang.R;

/**
 * 指南针
 */
public class CompassActivity extends Activity implements OrientationSensor.OnOrientationListener {
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private OrientationSensor orientationSensor;
    private View ivDial;
    private TextView tvDegree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        ivDial = findViewById(R.id.iv_dial);
        tvDegree = findViewById(R.id.tv_degree);
        orientationSensor = new OrientationSensor(this);
        orientationSensor.setOnOrientationListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        orientationSensor.start();
    }

    @Override
    protected void onPause() {
        orientationSensor.stop();
        super.onPause();
    }

    @Override
    public void onOrientationChanged(float orientation) {
        // Rounding can give 360, which the modulo folds to 0. For example, 359.6 becomes 0 and
        // reads 北 0°, while 100 gives (100 + 22) / 45 = 2, which is 东.
        int degree = Math.round(orientation) % 360;
        // 每个方向占45度，以该方向为中心
        tvDegree.setText(DIRECTIONS[(degree + 22) / 45 % 8] + " " + degree + "°");
        // Uses the raw, unrounded heading, so the dial turns smoothly opposite to the device.
        ivDial.setRotation(-orientation);
    }
}
