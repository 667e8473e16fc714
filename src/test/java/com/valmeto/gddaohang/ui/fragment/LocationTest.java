/*
 * Robolectric tests of how the map fragment gets and uses the device location: when the permission
 * dialog appears and when it is held back, granting through the system request or the app settings
 * page, how fixes fill BaseApplication.currentLocation and move the map, the location button, the
 * heading sensor, and stopping on pause. locating() and answerPermissionRequest() are the shared
 * probes: the first reads the shadow LocationManager, and the second plays the whole system
 * permission round trip so tests can choose the answer.
 */
package com.valmeto.gddaohang.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.provider.Settings;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.valmeto.ad.net.CacheUtils;
import com.valmeto.gddaohang.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class LocationTest extends AppTestBase {

    /**
     * Updates count as on whenever any listener is registered with the shadow LocationManager; the
     * LocationClient used here registers itself in start() and removes itself in stop(), so this
     * follows the client's state.
     */
    private boolean locating() {
        return !shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty();
    }

    /** Answers the system permission request that "去授权" started. */
    private void answerPermissionRequest(int result) {
        // The positive button starts the request, so the dialog must already be showing;
        // permissionDialog() is expected to fail the test otherwise.
        permissionDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Consumes any activity the click queued, so a later getNextStartedActivity() in a test
        // sees only what the answer itself starts, such as the settings page.
        shadowOf(app).getNextStartedActivity();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The results array built below always holds two entries, so the answer only lines up when
        // LOCATION names two permissions.
        assertEquals(LOCATION.length, request.requestedPermissions.length);
        // Granting before the answer is sent keeps checkSelfPermission in step with the reported
        // result, so code that re-checks the permission sees the same outcome.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(LOCATION);
        // as the system's permission page returns its answer
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result});
        // Activity's hidden dispatchRequestPermissionsResult is called by reflection with the
        // request's own code, which routes the answer to onRequestPermissionsResult the way a real
        // return from the system page would.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
        idle();
    }

    @Test
    public void mapLoadedStartsLocationOrThrottlesTheDialog() {
        startApp(false);
        permissionDialog();
        // A second start without the permission must not add a dialog: the count stays at one and
        // location stays off.
        startApp(false);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(locating());

        shadowOf(app).grantPermissions(LOCATION);
        // Once granted, a start turns location on and still shows no further dialog.
        startApp(false);
        assertTrue(locating());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noPermissionDialogWhenPayIsNotNeeded() {
        // With this billing setting the screen opens without any alert dialog, so nothing asks for
        // location.
        CacheUtils.setBillingForTest(false, false);
        startApp(false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void grantingInTheDialogStartsLocation() {
        startApp(false);
        answerPermissionRequest(PackageManager.PERMISSION_GRANTED);
        // After the grant, the latest popup window must be gone as well as location having
        // started.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertTrue(locating());
    }

    @Test
    public void secondDenialOpensAppSettingsWhereGrantingStartsLocation() {
        startApp(false);
        // The negative button only closes the dialog; no system request is made.
        permissionDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        fragment.showPermissionDialog();
        // A first denial in the system page starts nothing, which the next assert checks.
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(app).getNextStartedActivity());
        fragment.showPermissionDialog();
        // The second denial sends the user to this app's details page in system settings instead.
        answerPermissionRequest(PackageManager.PERMISSION_DENIED);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(locating());
        shadowOf(app).grantPermissions(LOCATION);
        // Settings returns RESULT_CANCELED with no data, so location may only start because the
        // fragment checks the permission again on return, not because of the result code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(locating());
    }

    @Test
    public void firstFixIsCentredAndLaterOnesOnlyStored() throws Exception {
        startApp(true);
        // A fix at (0, 0) passes through the stub's convert() unchanged, since latitude 0 is below
        // its 0.8293 bound; the fragment must reject it with a toast and leave the map's location
        // data unset.
        sendFix(0, 0, "北京市");
        assertEquals("无法获取到位置信息，请检查网络或定位是否打开", ShadowToast.getTextOfLatestToast());
        assertNull(baiduMap.getLocationData());

        sendFix(39.9, 116.4, "北京市");
        assertEquals("我的位置", BaseApplication.currentLocation.getName());
        assertEquals("北京市", BaseApplication.currentLocation.getCity());
        assertEquals("北京市测试路1号", BaseApplication.currentLocation.getAddress());
        // bd09ll lies about 0.007 north and 0.012 east of WGS-84 in Beijing
        assertEquals(39.907, BaseApplication.currentLocation.getLatitude(), 0.002);
        assertEquals(116.412, BaseApplication.currentLocation.getLongitude(), 0.002);
        assertEquals(BaseApplication.currentLocation.getLatitude(), baiduMap.getMapStatus().target.latitude, 0);
        assertEquals(BaseApplication.currentLocation.getLatitude(), baiduMap.getLocationData().latitude, 0);
        // The first valid fix centres the map at zoom level 10.
        assertEquals(10, baiduMap.getMapStatus().zoom, 0);

        double lat = BaseApplication.currentLocation.getLatitude();
        // A later fix updates the stored city and the marker, but the map target keeps the Beijing
        // latitude saved just above.
        sendFix(31.2, 121.4, "上海市");
        assertEquals("上海市", BaseApplication.currentLocation.getCity());
        assertEquals(BaseApplication.currentLocation.getLatitude(), baiduMap.getLocationData().latitude, 0);
        assertEquals(lat, baiduMap.getMapStatus().target.latitude, 0);
    }

    @Test
    public void locationButtonRecentresAndTakesTheNextFix() throws Exception {
        startApp(false);
        // Without the permission the button only shows the dialog.
        binding.mapLocation.performClick();
        permissionDialog();

        shadowOf(app).grantPermissions(LOCATION);
        binding.mapLocation.performClick();
        assertTrue(locating());
        sendFix(39.9, 116.4, "北京市");
        double lat = BaseApplication.currentLocation.getLatitude();
        // Pans away to (30, 120) so the next click can prove it recentres.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new com.baidu.mapapi.map.MapStatus.Builder()
                .target(new com.baidu.mapapi.model.LatLng(30, 120)).build()));
        binding.mapLocation.performClick();
        // The click recentres at once on the stored Beijing fix, before any new fix arrives.
        assertEquals(lat, baiduMap.getMapStatus().target.latitude, 0);
        sendFix(31.2, 121.4, "上海市");
        assertEquals("上海市", BaseApplication.currentLocation.getCity());
        // With a delta of 1 this asserts the target moved by more than one degree: Shanghai at
        // about 31.2 against Beijing at about 39.9.
        assertNotEquals(lat, baiduMap.getMapStatus().target.latitude, 1);
    }

    @Test
    public void headingTurnsTheMarkerAndPauseStopsSensorAndLocation() throws Exception {
        // The sensor must exist before the screen starts, so the fragment finds it when it
        // registers its listener.
        Sensor sensor = addSensor(app, Sensor.TYPE_ORIENTATION);
        startApp(true);
        sendFix(39.9, 116.4, "北京市");
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{123, 0, 0}).build());
        // values[0] of the orientation event, 123, becomes the marker's direction, while the
        // marker keeps the latest fix's latitude.
        assertEquals(123, baiduMap.getLocationData().direction, 0);
        assertEquals(BaseApplication.currentLocation.getLatitude(), baiduMap.getLocationData().latitude, 0);

        // Pause has to release both the location listener and the sensor listener, and resume has
        // to take both back.
        controller.pause();
        assertFalse(locating());
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
        controller.resume();
        assertTrue(locating());
        assertFalse(shadowOf(sensorManager).getListeners().isEmpty());
    }
}
