/*
 * Robolectric tests of the map screen's own controls: the satellite map with title and tool bar on
 * start, the zoom buttons and their limits, the map-type toggle, the zoom cap for unpaid users
 * with its membership dialog, the search clear button, and how the fragment's lifecycle reaches
 * the Baidu MapView. Each test starts the app through the base class and then works on binding and
 * baiduMap directly.
 */
package com.valmeto.gddaohang.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.valmeto.ad.config.AppConfig;
import com.valmeto.ad.net.CacheUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MapScreenTest extends AppTestBase {

    @Test
    public void startShowsSatelliteMapWithTitleAndTools() {
        startApp(false);
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baiduMap.getMapType());
        assertEquals(AppConfig.getTitleText(), binding.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, binding.llTools.getVisibility());
    }

    @Test
    public void zoomButtonsStopAtTheMapsLevels() {
        // This billing setting lifts the zoom cap at 18 that
        // zoomPast18WhileUnpaidGoesBackTo15WithVipDialog hits, so only the map's own limits apply.
        CacheUtils.setBillingForTest(true, true);
        startApp(false);
        // Any clicks past the limit must leave the zoom exactly at the map's maximum, and the same
        // holds for the minimum below.
        for (int i = 0; i < 12; i++) binding.ivScaleIn.performClick();
        assertEquals(baiduMap.getMaxZoomLevel(), baiduMap.getMapStatus().zoom, 0);
        for (int i = 0; i < 20; i++) binding.ivScaleOut.performClick();
        assertEquals(baiduMap.getMinZoomLevel(), baiduMap.getMapStatus().zoom, 0);
    }

    @Test
    public void mapTypeButtonSwitchesSatelliteAndNormal() {
        startApp(false);
        // Each click flips between normal and satellite, starting from satellite.
        binding.ivMapType.performClick();
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, baiduMap.getMapType());
        binding.ivMapType.performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baiduMap.getMapType());
    }

    @Test
    public void zoomPast18WhileUnpaidGoesBackTo15WithVipDialog() {
        startApp(false);
        while (baiduMap.getMapStatus().zoom < 18) binding.ivScaleIn.performClick();
        // Zoom-in steps have to land exactly on 18 rather than jump past it, or the next step
        // would not be the one that crosses the cap.
        assertEquals(18, baiduMap.getMapStatus().zoom, 0);
        // The step past 18 without paying must drop the map back to 15 and open the dialog titled
        // "开通会员".
        binding.ivScaleIn.performClick();
        idle();
        assertEquals(15, baiduMap.getMapStatus().zoom, 0);
        assertEquals("开通会员", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void clearButtonEmptiesTheBoxAndHidesTheList() {
        startApp(false);
        binding.etSearch.setText("公园");
        // Typing text brings up the clear button.
        assertEquals(View.VISIBLE, binding.ivClear.getVisibility());
        // The list is made visible by hand so the test can see the clear button hide it again.
        binding.refreshLayout.setVisibility(View.VISIBLE);
        binding.ivClear.performClick();
        assertEquals("", binding.etSearch.getText().toString());
        assertEquals(View.GONE, binding.ivClear.getVisibility());
        assertEquals(View.GONE, binding.refreshLayout.getVisibility());
    }

    @Test
    public void lifecycleReachesTheMapView() {
        startApp(false);
        controller.pause();
        assertTrue(binding.mapView.isPaused());
        // Pausing the fragment pauses the MapView and turns the my-location layer off; resuming
        // undoes both.
        assertFalse(baiduMap.isMyLocationEnabled());
        controller.resume();
        assertFalse(binding.mapView.isPaused());
        assertTrue(baiduMap.isMyLocationEnabled());
        Bundle state = new Bundle();
        fragment.onSaveInstanceState(state);
        // The map state is saved under the key "baidu_map_status".
        assertTrue(state.containsKey("baidu_map_status"));
        controller.pause().stop().destroy();
        // The controller has already been taken through pause, stop and destroy by hand, so it is
        // taken off the list.
        controllers.clear();
        assertNull(fragment.binding);
        // The test's binding still points at the old MapView, which has been emptied after the
        // fragment dropped its own binding.
        assertEquals(0, binding.mapView.getChildCount());
    }
}
