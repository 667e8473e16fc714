/*
 * Keyword search limited to the city of BaseApplication.currentLocation, listing up to 20 places
 * through SearchAdapter. Tapping a row opens PoiActivity. The navigation action converts the
 * place's Baidu coordinates for the AMap SDK and opens the AMap route planner inside
 * NavigationActivity. Replies come back over the shared EventBus and are matched to this screen's
 * latest request by object identity.
 */
package com.valmeto.gddaohang.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.valmeto.gddaohang.BaseApplication;
import com.valmeto.gddaohang.api.ApiHelper;
import com.valmeto.gddaohang.bean.PoiBean;
import com.valmeto.gddaohang.event.ScenicEvent;
import com.valmeto.gddaohang.ui.adapter.SearchAdapter;
import com.xiwei.daohang.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索地点页，在当前城市内搜索
 */
public class SearchAddressActivity extends Activity {
    private EditText etKeyword;
    private SearchAdapter searchAdapter;
    /**
     * Replaced on every search, so a slower reply to an earlier keyword no longer matches and is
     * dropped.
     */
    private ScenicEvent.SearchWorldAddressEvent pendingEvent;

    public static void startMe(Context context) {
        context.startActivity(new Intent(context, SearchAddressActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        etKeyword = findViewById(R.id.et_keyword);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchAdapter(new SearchAdapter.OnSearchItemListener() {
            @Override
            public void onItemClick(PoiBean poiBean) {
                PoiActivity.startIntent(SearchAddressActivity.this, poiBean);
            }

            @Override
            public void onNavigation(PoiBean poiBean) {
                // 起点留空，由路线页取当前位置
                CoordinateConverter converter = new CoordinateConverter(SearchAddressActivity.this);
                // Search results are taken as Baidu coordinates and converted to the AMap system
                // before being handed to the route page.
                converter.from(CoordinateConverter.CoordType.BAIDU);
                converter.coord(new LatLng(poiBean.getLatitude(), poiBean.getLongitude()));
                Poi end = new Poi(poiBean.getName(), converter.convert(), "");
                // DRIVER opens the planner in driving mode. Passing NavigationActivity.class makes
                // it run inside this app's subclass of AmapRouteActivity.
                AmapNaviPage.getInstance().showRouteActivity(SearchAddressActivity.this,
                        new AmapNaviParams(null, null, end, AmapNaviType.DRIVER), null, NavigationActivity.class);
            }
        });
        recyclerView.setAdapter(searchAdapter);
        findViewById(R.id.btn_search).setOnClickListener(v -> search());
        // Registered for the whole life of the activity, so replies that arrive while it is in the
        // background still fill the list.
        EventBus.getDefault().register(this);
    }

    private void search() {
        String keyword = etKeyword.getText().toString().trim();
        // Keywords that are blank after trimming send nothing.
        if (TextUtils.isEmpty(keyword)) return;
        pendingEvent = new ScenicEvent.SearchWorldAddressEvent();
        // Before the first location fix the city is null, which ApiHelper sends as an empty city.
        // Page 0 with size 20 fetches only the first page.
        ApiHelper.searchAddress(false, keyword, BaseApplication.currentLocation.getCity(), 0, 20, pendingEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(ScenicEvent.SearchWorldAddressEvent event) {
        // 地图页的搜索结果也在同一总线上，只处理本页发出的请求
        if (event != pendingEvent) return;
        // A successful empty list clears the adapter without a toast. Only failure or null data
        // shows the toast.
        if (event.success && event.response.getData() != null) {
            searchAdapter.setData(event.response.getData());
        } else {
            Toast.makeText(this, "没有搜索到结果", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
