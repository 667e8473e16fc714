package com.valmeto.gddaohang.ui.activity;

import com.amap.api.navi.AmapRouteActivity;

/**
 * 高德路线规划页，由SDK完成全部工作
 */
public class NavigationActivity extends AmapRouteActivity {
}
