/*
 * Shows a satellite map and moves it to a place typed by the user. The search button sends an
 * unrestricted search for a single result through ApiHelper, and the reply arrives on the main
 * thread via EventBus. Only the latest request's event is acted on. The activity stays registered
 * from onCreate to onDestroy, so a reply that lands while the activity is paused is still applied.
 */
package com.valmeto.gddaohang.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.valmeto.gddaohang.api.ApiHelper;
import com.valmeto.gddaohang.bean.PoiBean;
import com.valmeto.gddaohang.event.ScenicEvent;
import com.xiwei.daohang.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 卫星图看家乡：输入地名，地图移到第一个结果
 */
public class HometownActivity extends Activity {
    private MapView mapView;
    private BaiduMap baiduMap;
    private EditText etPlace;
    /**
     * The event of the latest request. Replies whose event is not this exact object are ignored,
     * so a slower reply to an earlier click is dropped.
     */
    private ScenicEvent.SearchWorldAddressEvent pendingEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hometown);
        mapView = findViewById(R.id.mapView);
        etPlace = findViewById(R.id.et_place);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        findViewById(R.id.btn_search).setOnClickListener(v -> {
            String place = etPlace.getText().toString().trim();
            // Input that is blank after trimming sends nothing.
            if (TextUtils.isEmpty(place)) return;
            pendingEvent = new ScenicEvent.SearchWorldAddressEvent();
            // world set to true with a null city searches everywhere, and page 0 with size 1 asks
            // only for the first match.
            ApiHelper.searchAddress(true, place, null, 0, 1, pendingEvent);
        });
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(ScenicEvent.SearchWorldAddressEvent event) {
        if (event != pendingEvent) return;
        // Failure, null data and an empty list all end in the same toast.
        if (event.success && event.response.getData() != null && !event.response.getData().isEmpty()) {
            PoiBean poiBean = event.response.getData().get(0);
            MapStatus status = new MapStatus.Builder()
                    .target(new LatLng(poiBean.getLatitude(), poiBean.getLongitude()))
                    .zoom(16.0f)
                    .build();
            // The new centre and zoom 16 are applied together as one animated update.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
        } else {
            Toast.makeText(this, "没有搜索到结果", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the host's lifecycle forwarded to it, including the onDestroy call below.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mapView.onDestroy();
        super.onDestroy();
    }
}
