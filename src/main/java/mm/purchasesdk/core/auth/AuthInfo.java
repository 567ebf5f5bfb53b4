/*
 * Holds the values read from an authorization XML. notBeforeTime and notAfterTime are epoch
 * milliseconds and stay zero when their tags are absent.
 */
package mm.purchasesdk.core.auth;

public final class AuthInfo {
    public String appUid;
    public String contentId;
    public String digest;
    public String digestAlg;
    public String imei;
    public String imsi;
    public String mobilePhone;
    public long notAfterTime;
    public long notBeforeTime;
    public String orderTime;
    public String payCode;
    public String signatureValue;
    public String timestamp;
}
