// Stand-in for the Baidu location SDK (not served here): the options LocationClient reads.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {Hight_Accuracy}

    String coorType = "gcj02";
    int scanSpan;
    boolean openGps;
    boolean needAddress;

    /**
     * The mode is ignored here, whereas the Baidu SDK uses it to choose its location sources.
     */
    public void setLocationMode(LocationMode mode) {
        // Both the GPS and the network provider are always asked.
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    // Altitude, location description, GPS notification and device direction are not given by
    // the stand-in.
    public void setIsNeedAltitude(boolean needAltitude) {
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
