/*
 * Runs a place search against the configured server on a new background thread and reports the
 * outcome by filling the caller's event and posting it to the default EventBus. The base URL is
 * read from preferences on the calling thread. The JSON reply's data array is mapped into PoiBean
 * objects, and any failure along the way only sets success to false. The same event object comes
 * back to the caller, so callers tell their own replies apart by identity.
 */
package com.valmeto.gddaohang.api;

import com.valmeto.ad.net.util.SharePreferenceUtils;
import com.valmeto.gddaohang.BaseApplication;
import com.valmeto.gddaohang.bean.PoiBean;
import com.valmeto.gddaohang.event.ScenicEvent;
import com.xiwei.daohang.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ApiHelper {
    /**
     * SharedPreferences key of the server address; R.string.api_base_url is the default.
     */
    public static final String KEY_BASE_URL = "api_base_url";

    /**
     * 搜索地点，结果以event在EventBus上发出
     *
     * @param world true时不限城市
     */
    public static void searchAddress(boolean world, String keyword, String city, int pageIndex, int pageSize, ScenicEvent.SearchWorldAddressEvent event) {
        // Read before the thread starts, and needs SharePreferenceUtils to be initialised already,
        // which BaseApplication.onCreate does.
        String baseUrl = (String) SharePreferenceUtils.get(KEY_BASE_URL, BaseApplication.getInstance().getString(R.string.api_base_url));
        new Thread(() -> {
            try {
                // Keyword and city are URL-encoded as UTF-8, and a null city is sent as an empty
                // parameter. A null keyword makes encode throw, which ends in success false.
                String url = baseUrl + "search?keyword=" + URLEncoder.encode(keyword, "UTF-8")
                        + "&city=" + URLEncoder.encode(city == null ? "" : city, "UTF-8")
                        + "&page=" + pageIndex + "&size=" + pageSize + "&world=" + world;
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // Copies until read returns -1 at end of stream. An HTTP status of 400 or
                    // above makes getInputStream throw instead, which also ends in success false.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                JSONObject json = new JSONObject(out.toString("UTF-8"));
                // A reply with no data array still counts as success but carries null data, which
                // callers treat as no results. Missing name, address or city fields become empty
                // strings, and missing coordinates become NaN.
                List<PoiBean> data = null;
                JSONArray array = json.optJSONArray("data");
                if (array != null) {
                    data = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        PoiBean poi = new PoiBean();
                        poi.setName(item.optString("name"));
                        poi.setAddress(item.optString("address"));
                        poi.setCity(item.optString("city"));
                        poi.setLatitude(item.optDouble("latitude"));
                        poi.setLongitude(item.optDouble("longitude"));
                        data.add(poi);
                    }
                }
                event.response = new ScenicEvent.PoiListResponse(data);
                event.success = true;
            } catch (Exception e) {
                event.success = false;
            }
            // Posted from the worker thread in both outcomes, so subscribers must use
            // ThreadMode.MAIN to touch views.
            EventBus.getDefault().post(event);
        }).start();
    }
}
