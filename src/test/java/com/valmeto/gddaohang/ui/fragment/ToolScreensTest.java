/*
 * Robolectric tests of the three tool screens the map screen opens: the compass, the spirit level
 * and the hometown map. open() clicks a tool button, checks which activity the intent targets and
 * starts it, while send() hands one sensor event to every registered listener through the shadow
 * SensorManager.
 */
package com.valmeto.gddaohang.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.valmeto.gddaohang.ui.activity.CompassActivity;
import com.valmeto.gddaohang.ui.activity.HometownActivity;
import com.valmeto.gddaohang.ui.activity.LevelActivity;
import com.xiwei.daohang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;

public class ToolScreensTest extends AppTestBase {

    /** Opens the screen that the map screen's tool button starts. */
    private <T extends Activity> T open(int button, Class<T> screen) {
        startApp(false);
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(Robolectric.buildActivity(screen, intent));
    }

    private void send(Sensor sensor, float... values) {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    @Test
    public void compassShowsHeadingAndDirection() {
        // The sensor is added before the screen opens, so the activity finds it when it registers
        // its listener.
        Sensor sensor = addSensor(app, Sensor.TYPE_ORIENTATION);
        Activity compass = open(R.id.mapCompass, CompassActivity.class);
        send(sensor, 93, 0, 0);
        // A heading of 93 is labelled east, and the dial turns by the opposite angle, -93, to stay
        // aligned.
        assertEquals("东 93°", ((TextView) compass.findViewById(R.id.tv_degree)).getText().toString());
        assertEquals(-93, compass.findViewById(R.id.iv_dial).getRotation(), 0);
    }

    @Test
    public void levelShowsTiltAndMovesTheBubble() {
        Sensor sensor = addSensor(app, Sensor.TYPE_ACCELEROMETER);
        Activity level = open(R.id.mapLevel, LevelActivity.class);
        // With x = 0 the side tilt is 0°; front-back, 4.9 / 8.487 ≈ 0.577 = tan 30°, and the
        // vector's length is about 9.8, so 4.9 / 9.8 = sin 30° gives the same 30.0°.
        send(sensor, 0, 4.9f, 8.487f);
        assertEquals("左右 0.0°  前后 30.0°", ((TextView) level.findViewById(R.id.tv_angle)).getText().toString());
        // A forward tilt must move the bubble down.
        assertTrue(level.findViewById(R.id.v_bubble).getTranslationY() > 0);
    }

    @Test
    public void hometownCentresTheSatelliteMapOnTheFirstResult() throws Exception {
        Activity hometown = open(R.id.mapHometown, HometownActivity.class);
        BaiduMap map = ((MapView) hometown.findViewById(R.id.mapView)).getMap();
        // The hometown map opens in satellite mode.
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        ((TextView) hometown.findViewById(R.id.et_place)).setText("西湖");
        hometown.findViewById(R.id.btn_search).performClick();
        // The search result's point is used as the target unchanged; exact equality is compared.
        waitFor(() -> map.getMapStatus().target.latitude == 30.249);
        assertEquals(120.1525, map.getMapStatus().target.longitude, 0);
    }
}
