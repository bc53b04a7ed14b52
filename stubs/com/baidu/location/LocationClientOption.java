// Stand-in for the Baidu location SDK's client settings.
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    int scanSpan = 0;
    boolean needAddress = false;
    boolean needLocationDescribe = false;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** ms between fixes; below 1000 only one fix is made per start */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
        this.needLocationDescribe = needLocationDescribe;
    }
}
