// Stand-in for the maker's ad/pay library (not served here): its remote switches, fixed here.
package com.valmeto.ad.config;

public class AppConfig {
    public static boolean isToolsEnabled() {
        return true;
    }

    public static String getTitleText() {
        return "卫星地图导航";
    }
}
