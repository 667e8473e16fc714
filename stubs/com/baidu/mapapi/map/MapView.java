// Stand-in for the Baidu map SDK's map view (not served here; no tiles are drawn): a plain
// background per map type, and OnMapLoadedCallback fired once the view has been laid out.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap baiduMap;
    private boolean loaded;
    private boolean paused;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baiduMap = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return baiduMap;
    }

    void showMapType(int mapType) {
        setBackgroundColor(mapType == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(46, 74, 52) : Color.rgb(240, 234, 214));
    }

    public void showZoomControls(boolean show) {
        // The stand-in draws no zoom controls.
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && baiduMap.loadedCallback != null) {
            loaded = true;
            post(baiduMap.loadedCallback::onMapLoaded);
        }
    }

    /**
     * Only sets the flag that isPaused reads, while the SDK's MapView pauses and resumes its map
     * rendering here.
     */
    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void onDestroy() {
        baiduMap.setMyLocationEnabled(false);
        removeAllViews();
    }

    public void onSaveInstanceState(Bundle outState) {
        MapStatus status = baiduMap.getMapStatus();
        outState.putDoubleArray("baidu_map_status", new double[]{status.target.latitude, status.target.longitude, status.zoom});
    }
}
