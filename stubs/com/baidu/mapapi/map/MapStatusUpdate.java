// Stand-in for the Baidu map SDK (not served here): a change of the map status.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    private final MapStatus status;
    private final float zoomBy;

    MapStatusUpdate(MapStatus status, float zoomBy) {
        this.status = status;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus current, float minZoom, float maxZoom) {
        float zoom = status == null || Float.isNaN(status.zoom) ? current.zoom + zoomBy : status.zoom;
        return new MapStatus(status == null || status.target == null ? current.target : status.target,
                Math.max(minZoom, Math.min(maxZoom, zoom)));
    }
}
