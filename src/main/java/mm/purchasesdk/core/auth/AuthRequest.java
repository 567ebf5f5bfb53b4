/*
 * Builds the XML body of an authorization request. Callers set the subscription count and
 * next-cycle flag first. buildSignature then writes a fixed sequence of elements drawn from the
 * request parameters, SdkConfig and several computed digests. It returns the document as a string,
 * or null with status 117 if any step throws. The Signature element is the uppercase hex form of a
 * digest over five request fields, encoded in Base64.
 */
package mm.purchasesdk.core.auth;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.StringWriter;

import mm.purchasesdk.core.StatusCodeHolder;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.message.SignHolder;
import mm.purchasesdk.core.net2.CommUtil;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.net2.TokenBuilder;
import mm.purchasesdk.fingerprint.IdentifyApp;

import org.xmlpull.v1.XmlSerializer;

public class AuthRequest extends SignHolder {
    private final String TAG = AuthRequest.class.getSimpleName();
    /**
     * These defaults, "0" and "1", are sent when the setters are never called.
     */
    private String nextCycleFlag = "0";
    private String subsNumb = "1";

    /**
     * True maps to "1" and false to "0". A null argument would throw on unboxing, but AuthHelper
     * always passes a non-null Boolean.
     */
    public final void setNextCycle(Boolean nextCycle) {
        if (nextCycle.booleanValue()) {
            nextCycleFlag = "1";
        } else {
            nextCycleFlag = "0";
        }
    }

    public final void setSubsNumb(String subsNumb) {
        this.subsNumb = subsNumb;
    }

    @Override
    public final String buildSignature(Context context, RequestParams params) {
        String xml;
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String text;
        try {
            xmlSerializer.setOutput(writer);
            // The prolog declares UTF-8 and standalone="yes".
            xmlSerializer.startDocument("UTF-8", Boolean.valueOf(true));
            xmlSerializer.startTag("", "Trusted3AuthReq");
            xmlSerializer.startTag("", "MsgType");
            xmlSerializer.text("Trusted3AuthReq");
            xmlSerializer.endTag("", "MsgType");
            xmlSerializer.startTag("", "Version");
            xmlSerializer.text(params.getVersion());
            xmlSerializer.endTag("", "Version");
            xmlSerializer.startTag("", "BracketID");
            xmlSerializer.text("");
            xmlSerializer.endTag("", "BracketID");
            xmlSerializer.startTag("", "SessionID");
            xmlSerializer.text("0");
            xmlSerializer.endTag("", "SessionID");
            xmlSerializer.startTag("", "osid");
            xmlSerializer.text("1");
            xmlSerializer.endTag("", "osid");
            xmlSerializer.startTag("", "OSInfo");
            xmlSerializer.text(SdkConfig.getOsVersion());
            xmlSerializer.endTag("", "OSInfo");
            xmlSerializer.startTag("", "PayCode");
            xmlSerializer.text(params.getPayCode());
            xmlSerializer.endTag("", "PayCode");
            xmlSerializer.startTag("", "AppID");
            xmlSerializer.text(params.getAppId());
            xmlSerializer.endTag("", "AppID");
            xmlSerializer.startTag("", "BracketID");
            xmlSerializer.text("");
            xmlSerializer.endTag("", "BracketID");
            xmlSerializer.startTag("", "ProgramId");
            xmlSerializer.text(params.getProgramId());
            xmlSerializer.endTag("", "ProgramId");
            xmlSerializer.startTag("", "IsNextCycle");
            xmlSerializer.text(nextCycleFlag);
            xmlSerializer.endTag("", "IsNextCycle");
            xmlSerializer.startTag("", "Timestamp");
            xmlSerializer.text(params.getTimestamp());
            xmlSerializer.endTag("", "Timestamp");
            xmlSerializer.startTag("", "Signature");
            // Computed from app id, program id, app key, timestamp and channel id. See
            // signRequest.
            xmlSerializer.text(signRequest(params));
            xmlSerializer.endTag("", "Signature");
            xmlSerializer.startTag("", "SubsNumb");
            xmlSerializer.text(this.subsNumb);
            xmlSerializer.endTag("", "SubsNumb");
            xmlSerializer.startTag("", "MccMnc");
            xmlSerializer.text(SdkConfig.getMccMnc());
            xmlSerializer.endTag("", "MccMnc");
            xmlSerializer.startTag("", "UAInfo");
            xmlSerializer.text(SdkConfig.getDeviceModel());
            xmlSerializer.endTag("", "UAInfo");
            xmlSerializer.startTag("", "TradeID");
            xmlSerializer.text(params.getTradeId());
            xmlSerializer.endTag("", "TradeID");
            xmlSerializer.startTag("", "StaticMark");
            // The value from getStackMark is written into the StaticMark element.
            text = params.getStackMark();
            PurchaseListenerProxy.logDebug(TAG, "Static Mark->" + text);
            xmlSerializer.text(text);
            xmlSerializer.endTag("", "StaticMark");
            xmlSerializer.startTag("", "UserType");
            xmlSerializer.text(SdkConfig.getPayMode());
            xmlSerializer.endTag("", "UserType");
            xmlSerializer.startTag("", "NetInfo");
            xmlSerializer.text(SdkConfig.getNetworkType(context));
            xmlSerializer.endTag("", "NetInfo");
            xmlSerializer.startTag("", "programHash");
            xmlSerializer.text("");
            xmlSerializer.endTag("", "programHash");
            xmlSerializer.startTag("", "imsi");
            xmlSerializer.text(SdkConfig.getImsi());
            xmlSerializer.endTag("", "imsi");
            xmlSerializer.startTag("", "imei");
            xmlSerializer.text(SdkConfig.getClientId());
            xmlSerializer.endTag("", "imei");
            xmlSerializer.startTag("", "ChannelID");
            xmlSerializer.text(params.getChannelId());
            xmlSerializer.endTag("", "ChannelID");
            // When the network flag is off or the offline flag is on, a token is built locally
            // from the trade id and app key. Otherwise, the user signature from the inherited sign
            // view is used.
            if (!SdkConfig.getNetworkFlag() || SdkConfig.getOfflineFlag()) {
                xmlSerializer.startTag("", "sidSignature");
                xmlSerializer.text(TokenBuilder.buildToken(context, params.getTradeId(), params.getAppKey()));
                xmlSerializer.endTag("", "sidSignature");
            } else {
                xmlSerializer.startTag("", "sidSignature");
                xmlSerializer.text(getSignView().getUserSignature());
                xmlSerializer.endTag("", "sidSignature");
            }
            xmlSerializer.startTag("", "ApData");
            // The three values are joined with no separator before hashing, so their boundaries
            // are not recoverable from the input.
            String tmpstring = CommUtil.getAppSignature(context) + params.getTradeId() + params.getAppKey();
            tmpstring = SdkConfig.md5Short(tmpstring);
            text = tmpstring;
            xmlSerializer.text(text);
            Log.e(TAG, tmpstring);
            xmlSerializer.endTag("", "ApData");

            xmlSerializer.startTag("", "DexData");
            // The trimmed class SHA-1, trade id and app key are joined with "#" and hashed. Only
            // the characters at offsets 8 to 23 (16 in all) are sent, and a digest string shorter
            // than 24 characters throws and yields null.
            text = params.getClassSha1().trim();
            Log.e(TAG, "GetClasseSha1:" + text);
            byte[] md5Input = (text + "#" + params.getTradeId() + "#" + params.getAppKey()).getBytes();
            text = IdentifyApp.md5(md5Input);
            xmlSerializer.text(text.substring(8, 24));
            xmlSerializer.endTag("", "DexData");

            xmlSerializer.startTag("", "IAPServiceID");
            xmlSerializer.text("399900002400");
            Log.e(TAG, "IAPServiceID:399900002400");
            xmlSerializer.endTag("", "IAPServiceID");
            xmlSerializer.startTag("", "EXDATA");
            // The EXDATA element is always present. It is left empty when there is no user data.
            if (params.getUserData() != null) {
                xmlSerializer.text(params.getUserData());
            }
            xmlSerializer.endTag("", "EXDATA");
            xmlSerializer.endTag("", "Trusted3AuthReq");
            xmlSerializer.endDocument();
            xml = writer.toString();
        } catch (Exception e) {
            PurchaseListenerProxy.logException(TAG, "create AuthRequest xml file failed!!", e);
            StatusCodeHolder.setStatusCode(117);
            xml = null;
        }
        return xml;
    }

    /**
     * Joins the fields with "&", as "app&program&key&time&channel", and digests the result. Each
     * digest byte becomes two hex digits, the string is uppercased, and its bytes are
     * Base64-encoded. If the digest is null, null is returned.
     */
    private String signRequest(RequestParams req) {
        StringBuilder buf = new StringBuilder(req.getAppId());
        buf.append("&").append(req.getProgramId());
        buf.append("&").append(req.getAppKey());
        buf.append("&").append(req.getTimestamp());
        buf.append("&").append(req.getChannelId());
        byte[] digest = IdentifyApp.signatureDigest(buf.toString());
        if (digest == null) {
            PurchaseListenerProxy.logError(TAG, "create signature failed.");
            return null;
        }
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < digest.length; i++) {
            int value = digest[i];
            // Java bytes are signed. Adding 256 maps -1 to 255, which later prints as "ff".
            if (value < 0) {
                value += 256;
            }
            // Pads single-digit values, so byte 10 becomes "0a" rather than "a" and every byte
            // takes two characters.
            if (value < 16) {
                buffer.append("0");
            }
            buffer.append(Integer.toHexString(value));
        }
        return IdentifyApp.base64encode(buffer.toString().toUpperCase().getBytes());
    }
}
