/*
 * Robolectric tests of how the map screen opens the route page, NavigationActivity: from a search
 * result's navigate action and from the route buttons. routePage() takes the next started intent,
 * checks its target and returns its "data" bundle, where the route's ends come as NaviPoi objects
 * under "start_poi" and "end_poi".
 */
package com.valmeto.gddaohang.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.navi.model.NaviPoi;
import com.valmeto.gddaohang.BaseApplication;
import com.valmeto.gddaohang.ui.activity.NavigationActivity;
import com.xiwei.daohang.R;

import org.junit.Test;

public class NavigationTest extends AppTestBase {

    private Bundle routePage() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra("data");
    }

    @Test
    public void navigateActionRoutesFromMyLocationToThePoi() throws Exception {
        searchInBeijing("公园");
        // Results load asynchronously, so the test waits until the first row is laid out before
        // clicking its navigate button.
        waitFor(() -> binding.recyclerView.findViewHolderForAdapterPosition(0) != null);
        binding.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_navigation).performClick();
        Bundle data = routePage();
        NaviPoi start = data.getParcelable("start_poi");
        NaviPoi end = data.getParcelable("end_poi");
        assertEquals("我的位置", start.getName());
        assertEquals("朝阳公园", end.getName());
        // bd09 lies about 0.006 north and 0.0065 east of AMap's GCJ-02
        assertEquals(BaseApplication.currentLocation.getLatitude() - 0.006, start.getCoordinate().latitude, 0.001);
        // The park's bd09 point is (39.9495, 116.4868), so the route end must come out near
        // (39.9435, 116.4803).
        assertEquals(39.9495 - 0.006, end.getCoordinate().latitude, 0.001);
        assertEquals(116.4868 - 0.0065, end.getCoordinate().longitude, 0.001);
    }

    @Test
    public void routeButtonsOpenAnEmptyRouteWhenPermitted() {
        startApp(false);
        // Without the permission the route button only shows the dialog.
        binding.llGoRoute.performClick();
        permissionDialog();
        startApp(true);
        // With the permission the button opens the route page with both ends left null.
        binding.fabLine.performClick();
        Bundle data = routePage();
        assertNull(data.getParcelable("start_poi"));
        assertNull(data.getParcelable("end_poi"));
    }
}
