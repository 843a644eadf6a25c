/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the options
 * the app sets; the stand-in LocationClient makes one fix whatever they say.
 */
package com.baidu.location;

public class LocationClientOption {

    private String coorType;
    private String addrType;
    private int scanSpan;
    private int priority;
    private boolean cacheDisabled;

    public LocationClientOption() {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }

    @Override
    public String toString() {
        return "LocationClientOption{coorType=" + coorType + ", addrType=" + addrType + ", scanSpan="
                + scanSpan + ", priority=" + priority + ", cacheDisabled=" + cacheDisabled + "}";
    }
}
