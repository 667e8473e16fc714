/*
 * Groups the place-search event types. ApiHelper fills a SearchWorldAddressEvent created by the
 * caller and posts it back, with the page of results wrapped in PoiListResponse.
 */
package com.valmeto.gddaohang.event;

import com.valmeto.gddaohang.bean.PoiBean;

import java.util.List;

public class ScenicEvent {

    public static class SearchWorldAddressEvent {
        public boolean success;
        public PoiListResponse response;
    }

    public static class PoiListResponse {
        private final List<PoiBean> data;

        public PoiListResponse(List<PoiBean> data) {
            this.data = data;
        }

        /**
         * @return 本页结果；没有任何匹配时为null
         */
        public List<PoiBean> getData() {
            return data;
        }
    }
}
