/*
 * Builds the XML body of the order request. buildSignature writes one Trusted3OrderReq element
 * whose children come from RequestParams, from the IMSI in SdkConfig and from the bundle the pay
 * screen filled. The sidSignature child depends on the network flag: the sign view's user
 * signature when the flag is set, otherwise a token built from the trade id and app key. Any
 * serializer failure is logged and returned as null, which callers must treat as no request.
 */
package mm.purchasesdk.core.order;

import android.content.Context;
import android.os.Bundle;
import android.util.Xml;

import java.io.StringWriter;

import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.message.SignHolder;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.net2.TokenBuilder;

import org.xmlpull.v1.XmlSerializer;

/**
 * The order request: the request's app and pay code with the answers of the pay screen.
 */
final class OrderRequest extends SignHolder {
    private static final String TAG = OrderRequest.class.getSimpleName();

    /**
     * Supplies every answer field. A missing string becomes an empty element, a missing OrderCount
     * becomes "0", and a missing boolean flag becomes "0", because Bundle falls back to 0 and
     * false.
     */
    private final Bundle answers;

    OrderRequest(Bundle answers) {
        this.answers = answers;
    }

    @Override
    public String buildSignature(Context context, RequestParams params) {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "Trusted3OrderReq");
            tag(serializer, "MsgType", "Trusted3OrderReq");
            tag(serializer, "Version", params.getVersion());
            tag(serializer, "AppID", params.getAppId());
            tag(serializer, "PayCode", params.getPayCode());
            tag(serializer, "TradeID", params.getTradeId());
            tag(serializer, "ChannelID", params.getChannelId());
            tag(serializer, "imsi", SdkConfig.getImsi());
            tag(serializer, "SessionID", answers.getString("SessionId"));
            tag(serializer, "CheckID", answers.getString("CheckId"));
            tag(serializer, "CheckAnswer", answers.getString("CheckAnswer"));
            tag(serializer, "DynamicAnswer", answers.getString("dyMark"));
            tag(serializer, "Password", answers.getString("Password"));
            tag(serializer, "RandomPwd", answers.getString("RandomPwd"));
            tag(serializer, "OrderCount", String.valueOf(answers.getInt("OrderCount")));
            // Booleans go out as "1" or "0", not as true or false.
            tag(serializer, "MultiSubs", answers.getBoolean("multiSubs") ? "1" : "0");
            tag(serializer, "NeedPasswd", answers.getBoolean("NeedPasswd") ? "1" : "0");
            tag(serializer, "NeedInput", answers.getBoolean("NeedInput") ? "1" : "0");
            tag(serializer, "sidSignature", SdkConfig.getNetworkFlag() ? getSignView().getUserSignature()
                    : TokenBuilder.buildToken(context, params.getTradeId(), params.getAppKey()));
            serializer.endTag("", "Trusted3OrderReq");
            serializer.endDocument();
        } catch (Exception e) {
            PurchaseListenerProxy.logException(TAG, "create order request failed", e);
            return null;
        }
        return writer.toString();
    }

    private static void tag(XmlSerializer serializer, String name, String text) throws Exception {
        serializer.startTag("", name);
        // A null value is written as an empty element, so every child tag is present in each
        // request and the serializer never receives null text.
        serializer.text(text == null ? "" : text);
        serializer.endTag("", name);
    }
}
