/*
 * Robolectric base class for app-level tests. A local SearchServer is started once per test class
 * on a port the system picks. Before each test, the shared location, the billing flags and
 * ApiHelper's base URL are reset so searches reach that server. startApp launches MainActivity and
 * exposes its map fragment, binding and map. The helpers drive the main looper, wait on background
 * work, inject location fixes and add sensors, and every started activity is torn down after each
 * test.
 */
package com.valmeto.gddaohang.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;


import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.sun.net.httpserver.HttpServer;
import com.valmeto.ad.net.CacheUtils;
import com.valmeto.ad.net.util.SharePreferenceUtils;
import com.valmeto.gddaohang.BaseApplication;
import com.valmeto.gddaohang.api.ApiHelper;
import com.valmeto.gddaohang.bean.PoiBean;
import com.valmeto.gddaohang.databinding.FragmentBaiduMapBinding;
import com.valmeto.gddaohang.ui.activity.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import searchserver.SearchServer;

/**
 * Starts the app from MainActivity as the launcher would, with the search server stand-in on a
 * free local port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private static HttpServer server;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity launched through start is recorded here so closeActivities can destroy it,
     * including extra screens a test opens.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();
    ActivityController<MainActivity> controller;
    MainActivity activity;
    BaiduMapFragment fragment;
    FragmentBaiduMapBinding binding;
    BaiduMap baiduMap;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later from
        // server.getAddress().
        server = SearchServer.start(0, SearchServer.DEFAULT_DATA);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void resetApp() {
        // currentLocation is static and outlives each test in the same process, so it is replaced
        // before each one.
        BaseApplication.currentLocation = new PoiBean();
        CacheUtils.setBillingForTest(true, false);
        // Ends in a slash because ApiHelper appends search? to it directly.
        SharePreferenceUtils.put(ApiHelper.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void closeActivities() {
        // start fully set up each controller, so each one is paused, stopped and destroyed in that
        // order.
        for (ActivityController<?> c : controllers) c.pause().stop().destroy();
    }

    <T extends android.app.Activity> T start(ActivityController<T> c) {
        controllers.add(c);
        // setup drives the activity through create, start, resume and visible, and idling then
        // runs whatever those steps posted to the main looper.
        T started = c.setup().get();
        idle();
        return started;
    }

    void startApp(boolean granted) {
        // Granting before the activity is built means the permissions are already held when the
        // map screen first starts. With false, nothing is granted.
        if (granted) shadowOf(app).grantPermissions(LOCATION);
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = start(controller);
        fragment = (BaiduMapFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // This class sits in the fragment's package, which lets it read the protected binding
        // field directly.
        binding = fragment.binding;
        baiduMap = binding.mapView.getMap();
    }

    /** Located in Beijing, where 21 POIs match 公园 (two more are in Shanghai). */
    void searchInBeijing(String keyword) throws Exception {
        startApp(true);
        sendFix(39.9, 116.4, "北京市");
        binding.etSearch.setText(keyword);
        binding.btnSearch.performClick();
    }

    /** The map screen's permission dialog, which must be the latest one shown. */
    static AlertDialog permissionDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 s in all. It idles between sleeps so EventBus
        // posts to the main thread are delivered before the condition is checked again.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A platform fix (WGS-84), with the geocoder answering the given city. */
    void sendFix(double lat, double lng, String city) throws ReflectiveOperationException {
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        address.setAddressLine(0, city + "测试路1号");
        Field client = BaiduMapFragment.class.getDeclaredField("locationClient");
        client.setAccessible(true);
        Field geocoder = LocationClient.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        // Reaches the fragment's private locationClient and that client's geocoder by reflection,
        // then makes the geocoder answer every lookup with the one address.
        shadowOf((Geocoder) geocoder.get(client.get(fragment))).setFromLocation(Collections.singletonList(address));
        // the client asks for a fix every 20 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Accuracy, time and elapsed realtime are all set, so the fix carries a current timestamp
        // and a known accuracy.
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivered through the platform LocationManager, and the idle after it runs the
        // main-looper work that follows.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    static Sensor addSensor(Context context, int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        // Adding the shadow sensor makes getDefaultSensor return it, so code that registers only
        // when a sensor exists, such as LevelActivity.onResume, actually registers.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }
}
