// Stand-in: replaces the pad client's server settings of the outside certificate SDK (com.ccit.mmwlan).
package com.ccit.mmwlan.vo;

public class IPDress_ForPad {
    private String strApplySecCertIP;
    private String strGetDeviceName;
    private String strDeviceOuthIp;

    public void setStrApplySecCertIP(String strApplySecCertIP) {
        this.strApplySecCertIP = strApplySecCertIP;
    }

    public void setStrGetDeviceName(String strGetDeviceName) {
        this.strGetDeviceName = strGetDeviceName;
    }

    public void setStrDeviceOuthIp(String strDeviceOuthIp) {
        this.strDeviceOuthIp = strDeviceOuthIp;
    }
}
