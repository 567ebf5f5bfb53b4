/*
 * Builds the signed XML body of an unsubscribe request. As with the order query, building
 * generates a new transaction id and stores it with SdkConfig.setOrderId, and sidSignature comes
 * from a token or from the inherited sign view depending on the network and offline flags. Unlike
 * the query, the timestamp is passed to the signature helper directly instead of being stored in
 * the request. ChannelID is both an element and the last part of the signed text. On any exception
 * the error is logged, the status code is set to 117, and the partial XML is returned.
 */
package mm.purchasesdk.core.unsubscribe;

import android.content.Context;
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

public class UnsubscribeRequestBuilder extends SignHolder {
	
	private final String TAG = UnsubscribeRequestBuilder.class.getSimpleName();
	
	@Override
	public final String buildSignature(Context context, RequestParams mRequestData) {
		
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		try
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);		
			serializer.startTag("", "Trusted2UnSubsReq");
			
			serializer.startTag("", "MsgType");
			serializer.text("Trusted2UnSubsReq");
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
			String outTradeID = SdkConfig.generateTransactionId(mRequestData.getAppId(), mRequestData.getPayCode());
			// Each time a request is built, this overwrites the order id held globally in
			// SdkConfig.
			SdkConfig.setOrderId(outTradeID);
			serializer.text(outTradeID);
			serializer.endTag("", "OutTradeId");
			
			serializer.startTag("", "Timestamp");
			// Seconds since the epoch; the same string goes into the Timestamp element and into
			// the signature, so the two always agree.
			String timestamp= String.valueOf(Calendar.getInstance().getTimeInMillis()/1000);
			serializer.text(timestamp);
			serializer.endTag("", "Timestamp");
			
			serializer.startTag("", "ChannelID");
			serializer.text(mRequestData.getChannelId());
			serializer.endTag("", "ChannelID");	
			
			serializer.startTag("", "Signature");
			// For example, AppId "A", PayCode "P", AppKey "K", timestamp "100" and ChannelId "C"
			// give the text "A&P&K&100&C" before hashing.
			serializer.text(buildSignature(timestamp, mRequestData));
			serializer.endTag("", "Signature");
			if((!(SdkConfig.getNetworkFlag())) || SdkConfig.getOfflineFlag())
			{
				serializer.startTag("", "sidSignature");
				String sidSignature = TokenBuilder.buildToken(context, outTradeID, mRequestData.getAppKey());
				serializer.text(sidSignature);
				serializer.endTag("", "sidSignature");
			}
			else
			{
				serializer.startTag("", "sidSignature");
				serializer.text(getSignView().getUserSignature());
				serializer.endTag("", "sidSignature");
			}
			
			serializer.endTag("", "Trusted2UnSubsReq");
			serializer.endDocument();
		
		}
		catch (Exception e) {
			PurchaseListenerProxy.logException(TAG, "create QueryRequest xml file failed!!", e);
			StatusCodeHolder.setStatusCode(117);
		}
		return writer.toString();
	}
	
	/**
	 * AppId+"&"+PayCode+"&"+AppKey+"&"+Timestamp+"&"+ChannelId 经 IdentifyApp.signatureDigest 处理后转为大写十六进制，
	 * 再使用Base64转码
	 */
	private static String buildSignature(String timestamp, RequestParams mRequestData) {
		StringBuilder buf = new StringBuilder(mRequestData.getAppId());
		buf.append("&");
		buf.append(mRequestData.getPayCode());
		buf.append("&");
		buf.append(mRequestData.getAppKey());
		buf.append("&");
		buf.append(timestamp);
		buf.append("&");
		buf.append(mRequestData.getChannelId());
		byte[] signature = IdentifyApp.signatureDigest(buf.toString());
		if(signature == null)
		{
			return null;
		}
		StringBuffer sbLicInfo = new StringBuffer("");
		for (int i = 0; i < signature.length; i++) {
			int v = signature[i];	
			// Signed bytes are shifted into 0..255 and padded to two hex digits: byte -1 gives
			// "ff" and byte 5 gives "05", which are later upper-cased to "FF" and "05".
			if(v < 0)
			{
				v+=256;
			}
			if (v < 16)
			{
				sbLicInfo.append("0");
			}
			sbLicInfo.append(Integer.toHexString(v));
		}

		String licInfo = sbLicInfo.toString();
		licInfo = licInfo.toUpperCase();
		byte[] b64sig = licInfo.getBytes();
		return IdentifyApp.base64encode(b64sig);
	}
}
