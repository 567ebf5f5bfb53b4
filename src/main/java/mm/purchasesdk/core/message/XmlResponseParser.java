package mm.purchasesdk.core.message;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import mm.purchasesdk.core.net2.PurchaseListenerProxy;

public class XmlResponseParser extends BaseResponse {
	private static final String TAG = XmlResponseParser.class.getSimpleName();
	public String copyrightText;
	public String errorText;
	public String resultText;

	@Override
	public final boolean parse2(String data, RequestParams params) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory;
		factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlparser = factory.newPullParser();
		xmlparser.setInput(new ByteArrayInputStream(data.getBytes()), "utf-8");
		int eventType = xmlparser.getEventType();
		// 1 is XmlPullParser.END_DOCUMENT, so the loop visits every event; after nextText the
		// parser sits on the end tag, and next moves past it.
		while (eventType != 1){
			switch(eventType){
			case XmlPullParser.START_TAG:
				String nodeName = xmlparser.getName();
				// Names match case-insensitively, and a repeated element overwrites the earlier
				// text, so the last one wins.
				if(nodeName.compareToIgnoreCase("result")==0)
				{
					resultText = xmlparser.nextText();
				}
				
				if(nodeName.compareToIgnoreCase("errormsg")==0)
				{
					errorText = xmlparser.nextText();
				}
				
			break;
			}
			eventType = xmlparser.next();
		}
		
		// The slice runs from the first opening tag to the end of the last closing tag, both tags
		// included; if there is an opening tag but no closing one, the method logs and returns
		// false, and resultText and errorText keep what was parsed.
		int autStart = data.indexOf("<MM_Application_Copyright_Declaration>");

		if(autStart!=-1){
			int autEnd = data.lastIndexOf("</MM_Application_Copyright_Declaration>");
			if(autEnd!=-1){
				copyrightText=data.substring(autStart,autEnd+"</MM_Application_Copyright_Declaration>".length());
				return true;
			}
		}
		PurchaseListenerProxy.logWarn(TAG, "no copyright content found in the response");
		return false;
	}
}
