/*
 * Reads an unsubscribe reply with a pull parser. It keeps ReturnCode in the inherited signature
 * slot, ErrorMsg in both the inherited error message and the request's message, and two further
 * values in private fields; other elements are skipped. Parsing errors propagate, and a parse that
 * finishes always returns true.
 */
package mm.purchasesdk.core.unsubscribe;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import mm.purchasesdk.core.message.BaseResponse;
import mm.purchasesdk.core.message.RequestParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class UnsubscribeResponseParser extends BaseResponse{
	  
	private String respMd5;

	private String randNum;
	
	@Override
	public final boolean parse2(String strXML, RequestParams mRequestData) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance(); 
		XmlPullParser parser = factory.newPullParser();  
		// getBytes uses the platform default charset, which on Android is UTF-8, matching the
		// encoding given to setInput.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(strXML.getBytes());
		parser.setInput(inputStream, "UTF-8");

		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT){

			switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if("ReturnCode".equals(name))
					{
						// UnsubscribeProcessor later reads this value through getSignature and
						// parses it as an integer.
						setSignature(parser.nextText());
					}
					else if("randNum".equals(name))
					{
						this.randNum = parser.nextText();
					}
					else if("RespMd5".equals(name))
					{
						this.respMd5 = parser.nextText();
					}
					else if("ErrorMsg".equals(name))
					{
						String msg=parser.nextText();
						setErrMsg(msg);
						mRequestData.setMessage(msg);
					}
					break;
			}
			eventType = parser.next();
		}
		return true;
	}

	
}
