/*
 * Holds direct references to the views of the map fragment layout, each looked up once by id when
 * the binding is built. BaseFragment creates it by calling the public static bind(View) through
 * reflection, so that method's name and signature must stay as they are. inflate is the other
 * entry point and inflates the layout itself. Every field is final, so the references stay tied to
 * the one root they came from.
 */
package com.valmeto.gddaohang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xiwei.daohang.R;

/**
 * View binding of res/layout/fragment_baidu_map.xml, written as the view binding generator would.
 */
public final class FragmentBaiduMapBinding {
    /**
     * The inflated layout's root, which must be a FrameLayout. getRoot hands it back for use as a
     * fragment's or activity's content.
     */
    private final FrameLayout rootView;
    public final EditText etSearch;
    public final TextView ivClear;
    public final TextView btnSearch;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final MapView mapView;
    public final LinearLayout llTools;
    public final TextView tvTitle;
    public final TextView mapCompass;
    public final TextView mapHometown;
    public final TextView mapLocation;
    public final TextView mapLevel;
    public final TextView ivScaleIn;
    public final TextView ivScaleOut;
    public final TextView ivMapType;
    public final TextView fabLine;
    public final TextView llGoRoute;
    public final LinearLayout searchCard;

    /**
     * findViewById returns null for any id absent from the layout, so a renamed id shows up as a
     * NullPointerException at first use rather than here.
     */
    private FragmentBaiduMapBinding(FrameLayout rootView) {
        this.rootView = rootView;
        etSearch = rootView.findViewById(R.id.et_search);
        ivClear = rootView.findViewById(R.id.iv_clear);
        btnSearch = rootView.findViewById(R.id.btn_search);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        mapView = rootView.findViewById(R.id.mapView);
        llTools = rootView.findViewById(R.id.llTools);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        mapCompass = rootView.findViewById(R.id.mapCompass);
        mapHometown = rootView.findViewById(R.id.mapHometown);
        mapLocation = rootView.findViewById(R.id.mapLocation);
        mapLevel = rootView.findViewById(R.id.mapLevel);
        ivScaleIn = rootView.findViewById(R.id.ivScaleIn);
        ivScaleOut = rootView.findViewById(R.id.ivScaleOut);
        ivMapType = rootView.findViewById(R.id.ivMapType);
        fabLine = rootView.findViewById(R.id.fab_line);
        llGoRoute = rootView.findViewById(R.id.llGoRoute);
        searchCard = rootView.findViewById(R.id.searchCard);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentBaiduMapBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the returned view is the layout's own root rather than
        // the parent, then adds it by hand when asked. parent must be non-null when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.fragment_baidu_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentBaiduMapBinding bind(View rootView) {
        // The cast throws ClassCastException if the view is not a FrameLayout.
        return new FragmentBaiduMapBinding((FrameLayout) rootView);
    }
}
