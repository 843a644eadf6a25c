/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the options
 * the app sets; the stand-in LocationClient makes one fix whatever they say.
 */
package com.baidu.location;

public class LocationClientOption {

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setPriority(int priority) {
    }

    public void disableCache(boolean disable) {
    }
}
