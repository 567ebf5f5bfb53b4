// Stand-in: replaces the phone client's server settings of the outside certificate SDK (com.ccit.mmwlan).
package com.ccit.mmwlan.phone;

public class IPDress_ForPhone {
    private String strApplySecCertIP;
    private String strSMSNumber;

    public void setStrApplySecCertIP(String strApplySecCertIP) {
        this.strApplySecCertIP = strApplySecCertIP;
    }

    public void setStrSMSNumber(String strSMSNumber) {
        this.strSMSNumber = strSMSNumber;
    }
}
