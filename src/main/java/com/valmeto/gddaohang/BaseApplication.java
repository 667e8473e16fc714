/*
 * Application subclass that keeps a static handle to itself and prepares SharePreferenceUtils at
 * process start, so later code can read preferences and resources without a Context.
 */
package com.valmeto.gddaohang;

import android.app.Application;

import com.valmeto.ad.net.util.SharePreferenceUtils;
import com.valmeto.gddaohang.bean.PoiBean;

public class BaseApplication extends Application {
    /**
     * 当前位置，由地图页的第一次有效定位填入
     */
    public static PoiBean currentLocation = new PoiBean();
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharePreferenceUtils.init(this);
    }
}
