/*
 * Builds the signed XML body of an order query from RequestParams and values held globally in
 * SdkConfig. Building has side effects: it generates a fresh transaction id and stores it with
 * SdkConfig.setOrderId, and it stores the current timestamp back into the request so the private
 * signature helper can read it. The signature is a digest of AppId, PayCode, AppKey and Timestamp,
 * written as upper-case hex and then Base64-encoded. The sidSignature element comes either from a
 * token or from the inherited sign view, depending on the network and offline flags.
 */
package mm.purchasesdk.core.orderquery;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.StringWriter;
import java.util.Calendar;

import mm.purchasesdk.core.StatusCodeHolder;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.message.SignHolder;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.net2.TokenBuilder;
import mm.purchasesdk.fingerprint.IdentifyApp;

import org.xmlpull.v1.XmlSerializer;

public class QueryRequestBuilder extends SignHolder {
	
	private final static String TAG = QueryRequestBuilder.class.getSimpleName();
	
	/**
	 * Builds the Trusted2QueryReq XML body, with elements in the order written below. On any
	 * exception the error is logged and the status code is set to 117. Whatever was written before the
	 * failure is still returned, possibly an empty string.
	 */
	@Override
	public final String buildSignature(Context context, RequestParams mRequestData) {
		
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		try
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "Trusted2QueryReq");		
			
			serializer.startTag("", "MsgType");
			serializer.text("Trusted2QueryReq");
			serializer.endTag("", "MsgType");
			
			serializer.startTag("", "Version");
			serializer.text(mRequestData.getVersion());
			serializer.endTag("", "Version");
			
			serializer.startTag("", "PayCode");
			serializer.text(mRequestData.getPayCode());
			serializer.endTag("", "PayCode");
			
			serializer.startTag("", "AppID");
			serializer.text(mRequestData.getAppId());
			serializer.endTag("", "AppID");
			
			serializer.startTag("", "OutTradeId");
			// Each call makes a new id and records it as the current order id, so building twice
			// changes the order id that SdkConfig holds.
			String outTradeId = SdkConfig.generateTransactionId(mRequestData.getAppId(), mRequestData.getPayCode());
			SdkConfig.setOrderId(outTradeId);
			Log.e(TAG, "OutTradeId:" + outTradeId);
			serializer.text(outTradeId);
			serializer.endTag("", "OutTradeId");
			
			serializer.startTag("", "ProgramId");
			serializer.text(mRequestData.getProgramId());
			serializer.endTag("", "ProgramId");
			
			serializer.startTag("", "Timestamp");
			// Seconds since the epoch, truncated: 12345678 ms becomes "12345".
			String content = String.valueOf(Calendar.getInstance().getTimeInMillis()/1000);
			// This must come before the Signature element, because buildSignature(mRequestData)
			// reads the timestamp from the request rather than taking it as an argument.
			mRequestData.setTimestamp(content);
			serializer.text(content);
			serializer.endTag("", "Timestamp");
			
			serializer.startTag("", "TradeID");		
			// A missing trade id still produces an empty TradeID element, so the request keeps the
			// same set of elements.
			if(mRequestData.getTradeId() == null)
			{
				serializer.text("");
			}
			else
			{
				serializer.text(mRequestData.getTradeId());
			}
			serializer.endTag("", "TradeID");
			
			serializer.startTag("", "Signature");
			serializer.text(buildSignature(mRequestData));
			serializer.endTag("", "Signature");
			
			serializer.startTag("", "imsi");
			serializer.text(SdkConfig.getImsi());
			serializer.endTag("", "imsi");
			
			serializer.startTag("", "imei");
			serializer.text(SdkConfig.getImei());
			serializer.endTag("", "imei");
			// Without the network flag, or in offline mode, sidSignature is a token derived from
			// this request's OutTradeId and AppKey; otherwise it is the user signature held by the
			// inherited sign view.
			if((!(SdkConfig.getNetworkFlag())) || SdkConfig.getOfflineFlag())
			{
				serializer.startTag("", "sidSignature");
				String sidSignature = TokenBuilder.buildToken(context, outTradeId, mRequestData.getAppKey());
				serializer.text(sidSignature);
				serializer.endTag("", "sidSignature");
			}
			else
			{
				serializer.startTag("", "sidSignature");
				serializer.text(getSignView().getUserSignature());
				serializer.endTag("", "sidSignature");
			}
			serializer.endTag("", "Trusted2QueryReq");
			serializer.endDocument();
		
		}
		catch (Exception e) {
			PurchaseListenerProxy.logException(TAG,"create QueryRequest xml file failed!!",e);
			StatusCodeHolder.setStatusCode(117);
		}
		return writer.toString();
	}
	
	/**
	 * AppId+"&"+PayCode+"&"+AppKey+"&"+Timestamp 经 IdentifyApp.signatureDigest 处理后转为大写十六进制，
	 * 再使用Base64转码
	 */
	private static String buildSignature(RequestParams mRequestData) {
		StringBuilder buf = new StringBuilder(mRequestData.getAppId());
		buf.append("&");
		buf.append(mRequestData.getPayCode());
		buf.append("&");
		buf.append(mRequestData.getAppKey());
		buf.append("&");
		buf.append(mRequestData.getTimestamp());
		byte[] signature = IdentifyApp.signatureDigest(buf.toString());
		// When the digest is unavailable this returns null, and the caller passes that null
		// straight to serializer.text for the Signature element.
		if(signature == null)
		{
			return null;
		}
		StringBuffer sbLicInfo = new StringBuffer("");
		for (int i = 0; i < signature.length; i++) {
			// Java bytes are signed, so negative values are shifted into 0..255: byte -5 becomes
			// 251 and is written as "fb".
			int v = signature[i];
			if(v < 0)
			{
				v+=256;
			}
			// Single hex digits are padded so that every byte takes two characters: 10 is written
			// as "0a", never as "a".
			if (v < 16)
			{
				sbLicInfo.append("0");
			}
			sbLicInfo.append(Integer.toHexString(v));
		}

		String licInfo = sbLicInfo.toString();
		// The case matters here because "fb" and "FB" encode to different Base64 text.
		licInfo = licInfo.toUpperCase();
		byte[] b64sig = licInfo.getBytes();
		return IdentifyApp.base64encode(b64sig);
	}
}
