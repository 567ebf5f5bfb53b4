package mm.purchasesdk.core.copyright;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Copyright {
	/** 标记 */
	private final static String TAG = Copyright.class.getSimpleName();
	
	/** application identification */
	public String appId; 						//程序ID
	/** content signature */
	public ContentSignature contentSignature = null; 	//合同签名
	/** copyright signature */
	public CopyrightSignature copyrightSignature = null;	//版权签名
	
	/**
	 * 解析版权合同 string
	 * @param data 版权合同数据
	 * @return 版权合同
	 * @throws XmlPullParserException pull解析异常
	 * @throws IOException IO异常
	 */
	public static Copyright parse(String data) throws XmlPullParserException, IOException {
		Copyright payload = new Copyright();
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser pullParser = factory.newPullParser();
		pullParser.setInput(new ByteArrayInputStream(data.getBytes()), "utf-8");
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String str = null;
			switch (eventType) {
			case XmlPullParser.START_TAG:
				str = pullParser.getName();
				// Tag names are compared without regard to case. nextText leaves the parser on the
				// element's end tag, and the next() at the bottom moves past it. A document
				// without an APPID element leaves appId null.
				if(str.compareToIgnoreCase("APPID") == 0)
					payload.appId = pullParser.nextText();
				else if (str.compareToIgnoreCase("contentSignature") == 0)
					parseContentSignature(payload, pullParser);
				else if (str.compareToIgnoreCase("copyrightSignature") == 0)
					parseCopyrightSignature(payload, pullParser);
				break;
			case XmlPullParser.END_TAG:
				break;
			}

			eventType = pullParser.next();
		}
		
		return payload;
	}
	
	/**
	 * 解析合同签名，为Copyright的属性contentSignature赋值
	 * @param data 版权合同类
	 * @param parser XmlParser对象
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static void parseContentSignature(Copyright data, XmlPullParser parser) throws XmlPullParserException, IOException {
		// The first event seen is the contentSignature start tag itself. That tag matches no field
		// name, but it still triggers creation of the object.
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String str = null;
			switch (eventType) {
			case XmlPullParser.START_TAG:
				str = parser.getName();
				// The object is created on the first start tag inside the block. An empty block
				// therefore still yields a non-null object, while a contract with no such block
				// leaves the field null.
				if(data.contentSignature == null)
					data.contentSignature = new ContentSignature(data);
				if(str.compareToIgnoreCase("time") == 0)
					data.contentSignature.time = parser.nextText();
				else if(str.compareToIgnoreCase("programID") == 0)
					data.contentSignature.programId = parser.nextText();
				else if(str.compareToIgnoreCase("digestAlg") == 0)
					data.contentSignature.digestAlg = parser.nextText();
				else if(str.compareToIgnoreCase("digest") == 0)
					data.contentSignature.digest = parser.nextText();
				else if(str.compareToIgnoreCase("certificate") == 0)
					data.contentSignature.certificate = parser.nextText();
				else if(str.compareToIgnoreCase("signature") == 0)
					data.contentSignature.signature = parser.nextText();
				break;
			case XmlPullParser.END_TAG:
				str = parser.getName();
				// The helper returns while the parser is on the block's own end tag, and the
				// caller's next() steps past it. Without this return the helper would consume the
				// rest of the document.
				if(str.compareToIgnoreCase("contentSignature") == 0)
					return;
			}
			
			eventType = parser.next();
		}
	}
	
	/**
	 * 解析版权合同签名，为Copyright的属性copyrightSignature赋值
	 * @param data 版权合同类
	 * @param parser XmlParser对象
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private static void parseCopyrightSignature(Copyright data, XmlPullParser parser) throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String str = null;
			switch (eventType) {
			case XmlPullParser.START_TAG:
				str = parser.getName();
				if(data.copyrightSignature == null)
					data.copyrightSignature = new CopyrightSignature(data);
				if(str.compareToIgnoreCase("copyrightID") == 0)
					data.copyrightSignature.copyrightId = parser.nextText();
				else if(str.compareToIgnoreCase("copyRightType") == 0)
					data.copyrightSignature.copyRightType = parser.nextText();
				else if(str.compareToIgnoreCase("digestAlg") == 0)
					data.copyrightSignature.digestAlg = parser.nextText();
				else if(str.compareToIgnoreCase("digest") == 0)
					data.copyrightSignature.digest = parser.nextText();
				else if(str.compareToIgnoreCase("timestamp") == 0)
					data.copyrightSignature.timestamp = parser.nextText();
				else if(str.compareToIgnoreCase("signature") == 0)
					data.copyrightSignature.signature = parser.nextText();
				break;
			case XmlPullParser.END_TAG:
				str = parser.getName();
				if(str.compareToIgnoreCase("copyrightSignature") == 0)
					return;
			}
			
			eventType = parser.next();
		}
	}

	public static boolean verifyCopyright(String localCopyright, Copyright copyright) {
		String startTag = "<APPID>";
		String endTag = "</APPID>";
		int startIndex = localCopyright.indexOf(startTag);
		// "</APPID>" is 8 characters. A missing end tag makes endIndex -1+8 = 7, and the minimum
		// accepted is 7+8+6 = 21. For example, "<APPID>abc</APPID>" at offset 0 ends at 18 and is
		// rejected, while "<APPID>123456</APPID>" ends at 21 and passes.
		int endIndex = localCopyright.indexOf(endTag) + endTag.length();
		PurchaseListenerProxy.logDebug(TAG, "localCopyright-->" + localCopyright);
		if ((startIndex < 0) || (endIndex < startTag.length() + endTag.length() + 6))
			return false;
		
		//获取APP签名报文
		String CIDCcontent = localCopyright.substring(startIndex, endIndex);
		PurchaseListenerProxy.logDebug(TAG, "CIDC content is: " + CIDCcontent);
		
		int verifyResult = -1;
		try{
			// The certificate and signature come from the parsed contentSignature. If that block
			// or one of those fields is absent, the NullPointerException lands in the generic
			// catch and counts as a failure.
			verifyResult = mm.purchasesdk.fingerprint.SignatureVerifier.verify(
					copyright.contentSignature.certificate.trim().getBytes(), 
					CIDCcontent.trim().getBytes(), 
					copyright.contentSignature.signature.trim().getBytes());

		} catch(mm.purchasesdk.fingerprint.SignatureException sigExp) {
			PurchaseListenerProxy.logDebug(TAG, sigExp.getMessage());
			// Every exception maps to 1. Only a verifier return of exactly 0 lets the second check
			// run.
			verifyResult = 1;
		} catch (Exception e) {
			PurchaseListenerProxy.logWarn(TAG, "base 64 decrypt license file failure");
			verifyResult = 1;
		}
		PurchaseListenerProxy.logDebug(TAG, "CIDC verifyWithCert result is: " + verifyResult);
		if (verifyResult != 0 )
			return false;
		

		//获取计费系统签名报文
		endTag = "</contentSignature>";
		// startIndex gets the same APPID offset as before. The second span runs from the APPID
		// element through "</contentSignature>", so it includes the whole content signature block.
		startIndex = localCopyright.indexOf(startTag);
		endIndex = localCopyright.indexOf(endTag) + endTag.length();
		String TAACcontent = localCopyright.substring(startIndex, endIndex);
		PurchaseListenerProxy.logDebug(TAG, "TAAC content is: " + TAACcontent);
		try {
			// This check uses SdkConfig.getCert() instead of a certificate from the contract, and
			// that certificate is not trimmed.
			verifyResult = mm.purchasesdk.fingerprint.SignatureVerifier.verify(
					SdkConfig.getCert().getBytes(), 
					TAACcontent.trim().getBytes(),
					copyright.copyrightSignature.signature.trim().getBytes());
		} catch(mm.purchasesdk.fingerprint.SignatureException sigExp) {
			PurchaseListenerProxy.logError(TAG, sigExp.getMessage());
			verifyResult = 1;
		} catch (Exception e) {
			PurchaseListenerProxy.logWarn(TAG, "base 64 decrypt license file failure");
			verifyResult = 1;
		}
		PurchaseListenerProxy.logDebug(TAG, "TAAC verifyWithCert result is: " + verifyResult);
		if (verifyResult == 0) {
			return true;
		} 
		return false;
	}
}
