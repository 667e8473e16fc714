/*
 * Shows a Baidu map with the device's position and heading, a keyword search with paged results,
 * and buttons that open map tools or an AMap route and navigation page. On Android M and later,
 * location starts once the permission is held: onMapLoaded checks it, and the permission dialog,
 * the settings round trip and the locate button each lead to startLocation, which builds the
 * client once. Each fix goes through applyLocation into the shared
 * BaseApplication.currentLocation. Its city scopes searches and its coordinates become the
 * navigation start point. Searches go out through ApiHelper and are answered by an EventBus event
 * in processSearchResult, which shares pageIndex and the searching flag with search. Lifecycle
 * callbacks are forwarded to the map view, and they pause or resume the location client and the
 * orientation sensor.
 */
package com.valmeto.gddaohang.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.enums.PageType;
import com.amap.api.navi.enums.PathPlanningStrategy;
import com.amap.api.navi.model.AMapNaviLocation;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.valmeto.ad.config.AppConfig;
import com.valmeto.ad.net.CacheUtils;
import com.valmeto.ad.net.constants.FeatureEnum;
import com.valmeto.ad.net.util.PublicUtil;
import com.valmeto.ad.net.util.SharePreferenceUtils;
import com.valmeto.gddaohang.BaseApplication;
import com.valmeto.gddaohang.api.ApiHelper;
import com.valmeto.gddaohang.sensor.OrientationSensor;
import com.valmeto.gddaohang.bean.PoiBean;
import com.valmeto.gddaohang.databinding.FragmentBaiduMapBinding;
import com.valmeto.gddaohang.event.AddSelfLogoEvent;
import com.valmeto.gddaohang.event.ScenicEvent;
import com.valmeto.gddaohang.ui.dialog.DialogHelper;
import com.valmeto.gddaohang.ui.dialog.RationalePopup;
import com.valmeto.gddaohang.ui.activity.CompassActivity;
import com.valmeto.gddaohang.ui.activity.HometownActivity;
import com.valmeto.gddaohang.ui.activity.LevelActivity;
import com.valmeto.gddaohang.ui.activity.NavigationActivity;
import com.valmeto.gddaohang.ui.activity.PoiActivity;
import com.valmeto.gddaohang.ui.activity.SearchAddressActivity;
import com.valmeto.gddaohang.ui.adapter.SearchAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.xiwei.daohang.R;

import java.util.List;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 百度地图实现
 */
public class BaiduMapFragment extends BaseFragment<FragmentBaiduMapBinding> implements View.OnClickListener, BaiduMap.OnMapLoadedCallback, OrientationSensor.OnOrientationListener, OnLoadMoreListener, OnRefreshListener {
    /**
     * Set at start and by the locate button; applyLocation moves the camera while it is true and
     * clears it only after a valid fix, so invalid fixes leave the recentre request pending.
     */
    private boolean needsLocationUpdate = true;
    /**
     * True until the first valid fix, which both recentres the map and sets zoom 10; later fixes
     * keep whatever zoom the user has.
     */
    private boolean zoomToFirstFix = true;
    /**
     * Latest heading from the orientation sensor, copied into every MyLocationData built; it stays
     * -1 until the sensor reports.
     */
    private float orientation = -1;
    /**
     * Null until startLocation first runs; the search and locate handlers treat null as location
     * not started and show the permission dialog or start location instead.
     */
    private LocationClient locationClient;
    /**
     * Both coarse and fine are requested together, though hasLocationPermission checks only the
     * coarse one.
     */
    private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private BaiduMap baiduMap;
    private OrientationSensor orientationSensor;

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.fragment_baidu_map;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }


    private void promptVip() {
        showVipDialog(true);
    }

    /**
     * Returns true only for the IME search action, consuming it; other actions fall through to
     * default handling. Like the search button, it asks for permission instead of searching while
     * no location client exists.
     */
    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            PublicUtil.closeKeyboard(binding.etSearch, requireActivity());
            if (locationClient == null) {
                showPermissionDialog();
            } else {
                search(false);
            }
            return true;
        }
        return false;
    }

    /**
     * Created lazily on the first confirm and reused; it is shown while the system permission
     * request is open and dismissed when its result arrives.
     */
    RationalePopup rationalePopup;

    /**
     * True from the moment a request is sent until processSearchResult handles the reply.
     */
    private boolean searching;
    /**
     * Zero-based page sent to the search API; onLoadMore advances it before calling search(true),
     * and processSearchResult reads it to choose between replacing and appending rows.
     */
    private int pageIndex = 0;

    /**
     * useOldData false starts over from page 0; true keeps the page that onLoadMore has already
     * advanced.
     */
    private void search(boolean useOldData) {
        if (!useOldData) {
            pageIndex = 0;
        }
        String keyword = binding.etSearch.getText().toString();
        // Blocks blank keywords and overlapping requests. The flag is cleared only in
        // processSearchResult, so further searches stay blocked until a result event arrives.
        // As nothing is requested then, a load-more step is undone and the spinners are stopped.
        if (TextUtils.isEmpty(keyword.trim()) || searching) {
            if (useOldData) pageIndex--;
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.finishLoadMore();
            return;
        }
        searching = true;
        // Paired with hideLoading in processSearchResult, so the indicator stays up until the
        // result event arrives.
        showLoading();
        // The city comes from the last stored fix, and the page size of 20 is what
        // processSearchResult compares the result count against.
        ApiHelper.searchAddress(false, keyword, BaseApplication.currentLocation.getCity(), pageIndex, 20, new ScenicEvent.SearchWorldAddressEvent());
    }

    @Override
    protected void initView() {
        // Heading updates arrive through onOrientationChanged; the sensor itself is started and
        // stopped in onResume and onPause.
        orientationSensor = new OrientationSensor(context);
        orientationSensor.setOnOrientationListener(this);
        binding.ivClear.setOnClickListener(this);
        binding.btnSearch.setOnClickListener(this);
        binding.refreshLayout.setOnRefreshListener(this);
        binding.refreshLayout.setOnLoadMoreListener(this);
        binding.mapCompass.setOnClickListener(this);
        binding.mapHometown.setOnClickListener(this);
        binding.mapLocation.setOnClickListener(this);
        binding.mapLevel.setOnClickListener(this);
        binding.ivScaleIn.setOnClickListener(this);
        binding.ivScaleOut.setOnClickListener(this);
        binding.ivMapType.setOnClickListener(this);
        binding.fabLine.setOnClickListener(this);
        binding.llGoRoute.setOnClickListener(this);
        binding.searchCard.setOnClickListener(this);
        // The map's own zoom controls are turned off; ivScaleIn and ivScaleOut drive zoomIn and
        // zoomOut instead.
        binding.mapView.showZoomControls(false);
        baiduMap = binding.mapView.getMap();
        // The map starts in satellite view, which is also where the map-type button wraps back to.
        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        // The status listener enforces the zoom cap each time a gesture or animation ends.
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        // The permission check and location start happen in onMapLoaded, so nothing
        // location-related runs before the map is ready.
        baiduMap.setOnMapLoadedCallback(this);
        binding.llTools.setVisibility(AppConfig.isToolsEnabled() ? View.VISIBLE : View.INVISIBLE);
        binding.tvTitle.setText(AppConfig.getTitleText());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // Tapping a result opens its detail page; the item's navigation action starts AMap routing
        // to that point.
        searchAdapter = new SearchAdapter(new SearchAdapter.OnSearchItemListener() {
            @Override
            public void onItemClick(PoiBean poiBean) {
                PoiActivity.startIntent(requireActivity(), poiBean);
            }

            @Override
            public void onNavigation(PoiBean poiBean) {
                startNavigation(poiBean);
            }
        });
        binding.recyclerView.setAdapter(searchAdapter);
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL));
        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text hides the result list, but the adapter keeps its old rows
                // until the next search replaces them.
                binding.ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() == 0) binding.refreshLayout.setVisibility(View.GONE);
            }
        });
        binding.etSearch.setOnEditorActionListener((v, actionId, event) -> handleEditorAction(v, actionId, event));
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh always reloads from page 0.
        pageIndex = 0;
        search(false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // If search refuses to run, it decrements pageIndex again; for example, page 2 becomes 3
        // here and then goes back to 2.
        pageIndex++;
        search(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                binding.etSearch.setText("");
                break;
            case R.id.btn_search:
                PublicUtil.closeKeyboard(binding.etSearch, requireActivity());
                if (locationClient == null) {
                    showPermissionDialog();
                } else {
                    search(false);
                }
                break;
            case R.id.ivMapType:
                // Sets the map-type code one lower than the current one, or satellite when that
                // would be zero or less; repeated taps step down through the codes and wrap back
                // to satellite.
                setMapType(baiduMap.getMapType() - 1 > 0 ? baiduMap.getMapType() - 1 : BaiduMap.MAP_TYPE_SATELLITE);
                break;
            case R.id.ivScaleIn:
                zoomIn();
                break;
            case R.id.ivScaleOut:
                zoomOut();
                break;
            case R.id.mapLevel:
                context.startActivity(new Intent(context, LevelActivity.class));
                break;
            case R.id.mapCompass:
                context.startActivity(new Intent(context, CompassActivity.class));
                break;
            case R.id.mapHometown:
                context.startActivity(new Intent(context, HometownActivity.class));
                break;
            // Both route entries need only coarse location; with it, the AMap route page opens
            // with no start or end, so the user picks them there.
            case R.id.llGoRoute:
            case R.id.fab_line:
                if (!hasLocationPermission()) {
                    showPermissionDialog();
                    return;
                }
                startNavigation(null);
                break;
            case R.id.searchCard:
                // The address search screen opens only once coarse location is granted.
                if (!hasLocationPermission()) {
                    showPermissionDialog();
                    return;
                }
                SearchAddressActivity.startMe(context);
                break;
            case R.id.mapLocation:
                // A recentre is marked as pending. The existing client is then restarted and the
                // map jumps at once to the last stored fix. If location never started, the handler
                // asks for permission or starts it. A stored latitude of 0 counts as no fix yet,
                // so the jump is skipped and the next fix does the recentring.
                needsLocationUpdate = true;
                if (locationClient != null) {
                    locationClient.start();
                    if (BaseApplication.currentLocation.getLatitude() != 0) {
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(new LatLng(BaseApplication.currentLocation.getLatitude(), BaseApplication.currentLocation.getLongitude()));
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                } else {
                    // Before Android M, permissions are granted at install, so location can start
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasLocationPermission()) {
                        showPermissionDialog();
                    } else {
                        startLocation();
                    }
                }
                break;
        }
    }

    /**
     * 开始导航
     *
     * @param poiBean 终点，为null时不设置起终点
     */
    private void startNavigation(PoiBean poiBean) {
        AmapNaviParams params;
        if (poiBean != null) {
            // The stored location and the chosen result are converted from Baidu coordinates into
            // AMap's for the AMap route page; one converter is reused by setting a new coord
            // before each convert call.
            PoiBean mCurrentLocation = BaseApplication.currentLocation;
            CoordinateConverter converter = new CoordinateConverter(requireActivity());
            converter.from(CoordinateConverter.CoordType.BAIDU);
            converter.coord(new com.amap.api.maps.model.LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
            com.amap.api.maps.model.LatLng convertFrom = converter.convert();
            converter.coord(new com.amap.api.maps.model.LatLng(poiBean.getLatitude(), poiBean.getLongitude()));
            com.amap.api.maps.model.LatLng convertTo = converter.convert();
            Poi start = new Poi("我的位置", convertFrom, "");
            Poi end = new Poi(poiBean.getName(), convertTo, "");
            // No waypoints are passed, which is the null middle argument, and driving mode is
            // fixed.
            params = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER);
        } else {
            params = new AmapNaviParams();
        }
        // Shared by both branches, so a preset destination and an empty route page get the same
        // voice, traffic, multi-route and strategy-panel options.
        params.setUseInnerVoice(true);
        params.setTrafficEnabled(true);
        params.setMultipleRouteNaviMode(true);
        params.setSecondActionVisible(true);
        params.setShowCrossImage(true);
        params.setRouteStrategy(PathPlanningStrategy.DRIVING_MULTIPLE_ROUTES_DEFAULT);
        params.setShowRouteStrategyPreferenceView(true);
        // Only two callbacks act: starting navigation posts AddSelfLogoEvent(2), and leaving the
        // navigation page posts AddSelfLogoEvent(1); the custom-view getters return null and the
        // other callbacks are empty.
        AmapNaviPage.getInstance().showRouteActivity(requireActivity(), params, new INaviInfoCallback() {
            @Override
            public void onInitNaviFailure() {
            }

            @Override
            public void onGetNavigationText(String s) {
            }

            @Override
            public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
            }

            @Override
            public void onArriveDestination(boolean b) {
            }

            @Override
            public void onStartNavi(int i) {
                EventBus.getDefault().post(new AddSelfLogoEvent(2));
            }

            @Override
            public void onCalculateRouteSuccess(int[] ints) {
            }

            @Override
            public void onCalculateRouteFailure(int i) {
            }

            @Override
            public void onStopSpeaking() {
            }

            @Override
            public void onReCalculateRoute(int i) {
            }

            @Override
            public void onExitPage(int pageType) {
                // Leaving other page types, such as the route page, posts nothing.
                if (pageType == PageType.NAVI) {
                    EventBus.getDefault().post(new AddSelfLogoEvent(1));
                }
            }

            @Override
            public void onStrategyChanged(int i) {
            }

            @Override
            public void onArrivedWayPoint(int i) {
            }

            @Override
            public void onMapTypeChanged(int i) {
            }

            @Override
            public void onNaviDirectionChanged(int i) {
            }

            @Override
            public void onDayAndNightModeChanged(int i) {
            }

            @Override
            public void onBroadcastModeChanged(int i) {
            }

            @Override
            public void onScaleAutoChanged(boolean b) {
            }

            @Override
            public View getCustomNaviBottomView() {
                return null;
            }

            @Override
            public View getCustomMiddleView() {
                return null;
            }

            @Override
            public View getCustomNaviView() {
                return null;
            }
        }, NavigationActivity.class);

    }

    /**
     * 缩小地图级别
     */
    public void zoomOut() {
        // Zooms out only while the current zoom is above the minimum, so a tap at the limit starts
        // no animation.
        if (baiduMap.getMinZoomLevel() < baiduMap.getMapStatus().zoom) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    }

    /**
     * 放大地图级别
     */
    public void zoomIn() {
        // Zooms in only while below the maximum zoom level, so a tap at the limit does nothing.
        if (baiduMap.getMaxZoomLevel() > baiduMap.getMapStatus().zoom) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
        }
    }

    /**
     * Only the finish callback does anything; the two start overloads and the in-progress callback
     * are empty.
     */
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }


        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // 未开通该功能时限制最大缩放级别
            if (mapStatus.zoom > 18.0f) {
                // The camera is pulled back to 15 only when payment is required and the MAP_VR
                // feature is not unlocked. For example, a pinch ending at 19 on a locked account
                // snaps to 15 and opens the VIP dialog. A NumberFormatException from these checks
                // is swallowed and leaves the zoom as it is.
                try {
                    if (CacheUtils.isNeedPay() && !CacheUtils.canUse(FeatureEnum.MAP_VR)) {
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(15));
                        promptVip();
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }
    };

    /**
     * Request code for the app-settings screen; onActivityResult matches it to recheck the
     * permissions on return.
     */
    private int Request_Setting = 101;

    /**
     * Only coarse location is checked here, while checkLocationPermission requires both coarse and
     * fine.
     */
    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void startLocation() {
        // The client, its options and its listener are set up once; later calls only restart it,
        // so repeated calls register no extra listeners.
        if (locationClient == null) {
            // The Baidu and AMap privacy agreements are recorded before the location client is
            // built.
            SDKInitializer.setAgreePrivacy(requireActivity().getApplicationContext(), true);
            AMapLocationClient.updatePrivacyShow(requireActivity().getApplicationContext(), true, true);
            AMapLocationClient.updatePrivacyAgree(requireActivity().getApplicationContext(), true);
            locationClient = new LocationClient(requireContext().getApplicationContext());
            //高精度
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
            //设置返回的定位结果坐标系
            option.setCoorType("bd09ll");
            option.setOpenGps(true);//是否打开gps
            // 20000 ms gives a fix every 20 s while the client is started, and each one reaches
            // applyLocation.
            option.setScanSpan(20000);//设置发起定位请求的间隔，单位ms
            option.setIsNeedAltitude(true);//设置是否需要海拔信息
            option.setIsNeedAddress(true);//设置是否需要地址信息
            option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果
            option.setLocationNotify(true);//设置是否当GPS有效时输出GPS结果
            option.setNeedDeviceDirect(true);//设置是否需要返回设备方向
            //设置定位样式
            MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null, Integer.MIN_VALUE, Integer.MIN_VALUE);
            baiduMap.setMyLocationConfiguration(configuration);
            BDAbstractLocationListener listener = new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Null results are dropped here and again in applyLocation.
                    if (bdLocation == null) return;
                    applyLocation(bdLocation);
                }
            };
            locationClient.registerLocationListener(listener);
            locationClient.setLocOption(option);
        }
        locationClient.start();
    }

    private void applyLocation(BDLocation bdLocation) {
        if (bdLocation == null) return;
        // Every valid fix, the 20 s periodic ones included, updates BaseApplication.currentLocation
        // and the on-map marker; only the first fix or a pending recenter moves the map.
        boolean recenter = zoomToFirstFix || needsLocationUpdate;
        // A zero or Double.MIN_VALUE coordinate counts as no fix, so the stored location and
        // marker are left as they were. The toast appears only when a recentre was expected, which
        // keeps failed periodic fixes silent.
        if (bdLocation.getLatitude() == 0 || bdLocation.getLongitude() == 0
                || bdLocation.getLatitude() == Double.MIN_VALUE || bdLocation.getLongitude() == Double.MIN_VALUE) {
            if (recenter) Toast.makeText(rootView.getContext(), "无法获取到位置信息，请检查网络或定位是否打开", Toast.LENGTH_SHORT).show();
            return;
        }
        BaseApplication.currentLocation.setLongitude(bdLocation.getLongitude());
        BaseApplication.currentLocation.setLatitude(bdLocation.getLatitude());
        BaseApplication.currentLocation.setName("我的位置");
        BaseApplication.currentLocation.setCity(bdLocation.getCity());
        BaseApplication.currentLocation.setAddress(bdLocation.getAddrStr());
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
        if (zoomToFirstFix) {
            builder.zoom(10.0f);
            zoomToFirstFix = false;
        }
        // The marker takes the last sensor heading and uses the fix's radius as its accuracy.
        MyLocationData data = new MyLocationData.Builder()
                .direction(orientation)
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude())
                .accuracy(bdLocation.getRadius())
                .build();
        baiduMap.setMyLocationData(data);
        if (recenter) baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        // Cleared even when no recentre was pending, so one locate tap causes at most one camera
        // move.
        needsLocationUpdate = false;
    }

    public void setMapType(int code) {
        baiduMap.setMapType(code);
    }

    @Override
    public void onMapLoaded() {
        //隐藏地图自带的控件
        View childAt = binding.mapView.getChildAt(1);
        // Only the child at index 1 is checked; it is hidden only if it is an ImageView or
        // ZoomControls, and any other view at that index stays visible.
        if (childAt != null && (childAt instanceof ImageView || childAt instanceof ZoomControls)) {
            childAt.setVisibility(View.INVISIBLE);
        }

        // Runtime permission checks exist only from Android M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        } else {
            startLocation();
        }
    }

    public void showPermissionDialog() {
        // Confirming shows the rationale popup and then the system request, and a grant starts
        // location. Cancelling does nothing, so location stays off until another trigger.
        showConfirmDialog("权限申请", "请授予应用获取位置权限，用于初始化地图及地图获取当前位置信息，否则您无法正常使用，谢谢您的支持。", "去授权", "暂不", new DialogHelper.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                if (rationalePopup == null) {
                    rationalePopup = new RationalePopup(getActivity());
                }
                rationalePopup.show();
                Disposable permissionDisposable = new RxPermissions(BaiduMapFragment.this).request(locationPermissions).subscribe(granted -> {
                    if (rationalePopup != null) {
                        rationalePopup.dismiss();
                    }
                    if (granted) {
                        startLocation();
                    } else {
                        // 再次被拒且不再提示时，跳转到应用设置页
                        if (permissionRequested && !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            openAppSettings(context);
                        }
                        permissionRequested = true;
                    }
                });
                addDisposable(permissionDisposable);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Becomes true after the first denial in this fragment instance and is never reset.
     */
    private boolean permissionRequested = false;

    //打开app详情页
    public void openAppSettings(Context context) {
        // Opens this app's details page in system settings, where permissions can be changed; the
        // result comes back to onActivityResult under Request_Setting.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        try {
            startActivityForResult(intent, Request_Setting);
        } catch (Exception e) {
            // If no activity can handle the intent, a toast asks the user to open settings
            // manually.
            Toast.makeText(context, "请前往系统设置页开启存储权限！", Toast.LENGTH_SHORT).show();
        }
    }

    public void checkLocationPermission() {
        // Either permission missing counts as not granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The dialog appears at most once per 300000 ms (5 minutes), measured against a
            // timestamp kept in shared preferences, and only when CacheUtils.isNeedPay() is true.
            // Otherwise nothing happens and location stays off; for example, a prompt 2 minutes
            // ago means no dialog now.
            long permissionCountTime = (long) SharePreferenceUtils.get("map_permissionTime", 0L);
            if (System.currentTimeMillis() - permissionCountTime > 300000 && CacheUtils.isNeedPay()) {
                showPermissionDialog();
                SharePreferenceUtils.put("map_permissionTime", System.currentTimeMillis());//保存
            }
        } else {
            startLocation();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == Request_Setting) {
            // On return from settings, location starts if PublicUtil.isGranted reports the
            // permissions granted; otherwise it stays off without a message.
            if (PublicUtil.isGranted(getActivity(), locationPermissions)) {
                startLocation();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        // The map view is destroyed before super, while the binding is still reachable.
        binding.mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        //生命周期管理
        binding.mapView.onPause();
        // Location updates and the on-map marker stop while paused, and both come back in
        // onResume.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        baiduMap.setMyLocationEnabled(false);
        orientationSensor.stop();
        super.onPause();
    }

    @Override
    public void onResume() {
        //生命周期管理
        binding.mapView.onResume();
        // A client exists only after startLocation, so resuming before the permission flow
        // completes starts no location updates.
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
        }
        baiduMap.setMyLocationEnabled(true);
        orientationSensor.start();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //生命周期管理
        binding.mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onOrientationChanged(float orientation) {
        this.orientation = orientation;
        // The new heading is applied to the current marker without waiting for a fix, keeping its
        // position and accuracy. Before the first fix there is no location data, and only the
        // field is updated.
        if (baiduMap != null && baiduMap.getLocationData() != null) {
            MyLocationData data = new MyLocationData.Builder()
                    .direction(orientation)
                    .latitude(baiduMap.getLocationData().latitude)
                    .longitude(baiduMap.getLocationData().longitude)
                    .accuracy(baiduMap.getLocationData().accuracy)
                    .build();
            baiduMap.setMyLocationData(data);
        }
    }

    private SearchAdapter searchAdapter;

    /**
     * Handles, on the main thread, the ScenicEvent.SearchWorldAddressEvent that search handed to
     * ApiHelper, and clears the searching flag first so the next search can run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processSearchResult(ScenicEvent.SearchWorldAddressEvent event) {
        hideLoading();
        searching = false;
        if (event.success) {
            List<PoiBean> dataList = event.response.getData();
            if (dataList != null) {
                //第一页替换数据，其余页追加
                if (pageIndex == 0) {
                    searchAdapter.setData(dataList);
                    binding.refreshLayout.finishRefresh();
                } else {
                    searchAdapter.addData(dataList);
                    binding.refreshLayout.finishLoadMore();
                }
                binding.refreshLayout.setVisibility(View.VISIBLE);
                // Load-more stays enabled only after a full page of 20; for example, 13 results
                // means the last page has been reached.
                binding.refreshLayout.setEnableLoadMore(dataList.size() >= 20);
            } else {
                // Null data here and a failed request below are handled the same way: the list is
                // hidden, both spinners stop, and a no-results toast is shown.
                binding.refreshLayout.setVisibility(View.GONE);
                binding.refreshLayout.finishRefresh();
                binding.refreshLayout.finishLoadMore();
                Toast.makeText(requireActivity(), "没有搜索到结果", Toast.LENGTH_SHORT).show();
            }
        } else {
            binding.refreshLayout.setVisibility(View.GONE);
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.finishLoadMore();
            Toast.makeText(requireActivity(), "没有搜索到结果", Toast.LENGTH_SHORT).show();
        }
    }

}
