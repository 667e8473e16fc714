/*
 * Detail screen for one place, passed in as a Serializable PoiBean extra and shown as a name plus
 * address, city and raw coordinates.
 */
package com.valmeto.gddaohang.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.valmeto.gddaohang.bean.PoiBean;
import com.xiwei.daohang.R;

/**
 * 地点详情
 */
public class PoiActivity extends Activity {
    private static final String EXTRA_POI = "poi";

    /**
     * Opening the screen through this method keeps the extra key the same as the one onCreate
     * reads.
     */
    public static void startIntent(Activity activity, PoiBean poiBean) {
        activity.startActivity(new Intent(activity, PoiActivity.class).putExtra(EXTRA_POI, poiBean));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi);
        // Coordinates print as plain doubles, for example 39.9, 116.4.
        PoiBean poiBean = (PoiBean) getIntent().getSerializableExtra(EXTRA_POI);
        ((TextView) findViewById(R.id.tv_name)).setText(poiBean.getName());
        ((TextView) findViewById(R.id.tv_detail)).setText("地址：" + poiBean.getAddress()
                + "\n城市：" + poiBean.getCity()
                + "\n坐标：" + poiBean.getLatitude() + ", " + poiBean.getLongitude());
    }
}
