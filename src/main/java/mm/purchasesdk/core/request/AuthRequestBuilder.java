/*
 * Builds the XML body of the paycode query request together with its signature. The public
 * buildSignature writes a Trusted3AppQueryReq document with message type, version, pay code, app
 * id, an optional trade id with its token, a timestamp in seconds and a signature. The private
 * overload computes that signature from the app id, pay code, app key and the same timestamp. On
 * any exception the document is abandoned, statusCode becomes 117 and null is returned.
 */
package mm.purchasesdk.core.request;

import android.content.Context;
import android.util.Xml;

import java.io.StringWriter;
import java.util.Calendar;

import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.message.SignHolder;
import mm.purchasesdk.core.net.DbLicenseStore;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.net2.TokenBuilder;
import mm.purchasesdk.fingerprint.IdentifyApp;

import org.xmlpull.v1.XmlSerializer;

public class AuthRequestBuilder extends SignHolder {
    private final String TAG = AuthRequestBuilder.class.getSimpleName();

    private String               apiVersion = "1";
    private String               signMode   = "0";
    /**
     * Stays 0 unless building the XML fails, in which case it becomes 117.
     */
    int                          statusCode;

    @Override
    public final String buildSignature(Context context, RequestParams operation) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "Trusted3AppQueryReq");
            {
                serializer.startTag("", "MsgType");
                serializer.text("Trusted3AppQueryReq");
                serializer.endTag("", "MsgType");


                serializer.startTag("", "Version");
                serializer.text(operation.getVersion());
                serializer.endTag("", "Version");

                serializer.startTag("", "PayCode");
                serializer.text(operation.getPayCode());
                serializer.endTag("", "PayCode");
                
                serializer.startTag("", "AppID");
                serializer.text(operation.getAppId());
                serializer.endTag("", "AppID");
                
                // OutTradeId and sidsignature are written only when a phone number is stored; the
                // trade id is generated once and used both as element text and as token input.
                DbLicenseStore store = new DbLicenseStore(context);
                String sigPhoneNum = store.readPhoneNum();
                if (sigPhoneNum != null) {
                    String outTradeId = SdkConfig.generateTransactionId(operation.getAppId(), operation.getPayCode());
                    serializer.startTag("", "OutTradeId");
                    serializer.text(outTradeId);
                    serializer.endTag("", "OutTradeId");

                    serializer.startTag("", "sidsignature");
                    serializer.text(TokenBuilder.buildToken(context, 
                                                    outTradeId,
                                                    operation.getAppKey()));
                    serializer.endTag("", "sidsignature");
                }
                serializer.startTag("", "Timestamp");
                // Seconds since the epoch; this same string is signed below, so the Timestamp
                // element and the signed text always agree.
                String timestamp = Long.valueOf((Calendar.getInstance().getTimeInMillis() / 1000)).toString();
                serializer.text(timestamp);
                serializer.endTag("", "Timestamp");

                serializer.startTag("", "Signature");
                serializer.text(buildSignature(timestamp, operation));
                serializer.endTag("", "Signature");

            }
            serializer.endTag("", "Trusted3AppQueryReq");
            serializer.endDocument();
        } catch (Exception e) {
            PurchaseListenerProxy.logException(TAG, "create AuthRequest xml file failed!!", e);
            statusCode = 117;
            return null;
        }
        return writer.toString();
    }

    /**
     * Signs the text appId&payCode&appKey&timestamp, for example A&P&K&T, and returns null if
     * IdentifyApp yields no bytes.
     */
    private String buildSignature(String timestamp, RequestParams operation) {
        StringBuilder signSb = new StringBuilder(operation.getAppId());
        signSb.append("&").append(operation.getPayCode());
        signSb.append("&").append(operation.getAppKey());
        signSb.append("&").append(timestamp);
        // the app key is left out of the log
        PurchaseListenerProxy.logDebug(TAG, "plain text: " + operation.getAppId() + "&" + operation.getPayCode() + "&" + timestamp);
        byte[] digest = IdentifyApp.createSignature(signSb.toString());
        if (null == digest) {
            PurchaseListenerProxy.logError(TAG, "create signature failed.");
            return null;
        }
        // upper-case hex of the signature bytes, then Base64
        StringBuffer signBuff = new StringBuffer("");
        // Each signed byte is mapped to 0..255 and padded to two digits, so -1 becomes 255 and
        // then FF, and 10 becomes 0A after upper-casing; the hex string is twice as long as the
        // byte array.
        for (int i = 0; i < digest.length; i++) {
            int num = digest[i];
            if (num < 0) {
                num += 256;
            }
            if (num < 16) {
                signBuff.append("0");
            }
            signBuff.append(Integer.toHexString(num));
        }

        // The hex characters are ASCII, so each becomes one byte before Base64 encoding.
        byte[] signature = signBuff.toString().toUpperCase().getBytes();
        return IdentifyApp.base64encode(signature);
    }

}
