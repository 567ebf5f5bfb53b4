/*
 * Reads an order-query reply with a pull parser and keeps the values of the elements it knows.
 * ReturnCode and OrderID go into the inherited signature and payload slots, ErrorMsg goes into
 * both the inherited error message and the request's message, and the other known elements go into
 * private fields. Unknown elements are skipped, parsing errors propagate to the caller, and a
 * parse that completes always returns true.
 */
package mm.purchasesdk.core.orderquery;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import mm.purchasesdk.core.message.BaseResponse;
import mm.purchasesdk.core.message.RequestParams;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class QueryResponseParser extends BaseResponse {
	
	  
	private String respMd5;
	
	private String orderValidDate;
	
	private String tradeId;

	private String randNum;
	
	public final String getTradeId()
	{
		return this.tradeId;
	}
	
	public final String getOrderValidDate()
	{
		return this.orderValidDate;
	}

	
	@Override
	public final boolean parse2(String strXML, RequestParams mRequestData) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();  
		ByteArrayInputStream inputStream = new ByteArrayInputStream(strXML.getBytes());
		parser.setInput(inputStream, "utf-8");

		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT){

			switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// nextText reads the element's text and moves to its end tag, so the following
					// next() continues with the sibling element.
					if("ReturnCode".equals(name))
					{
						setSignature(parser.nextText());
					}
					else if("OrderID".equals(name))
					{
						setPayload(parser.nextText());
					}
					else if("randNum".equals(name))
					{
						this.randNum = parser.nextText();
					}
					else if("RespMd5".equals(name))
					{
						this.respMd5 = parser.nextText();
					}
					else if("OnderValidDate".equals(name))
					{
						this.orderValidDate = parser.nextText();
					}
					else if("TradeID".equals(name))
					{
						this.tradeId = parser.nextText();
					}
					else if("ErrorMsg".equals(name))
					{
						String msg=parser.nextText();
						setErrMsg(msg);
						// Copying the error text into the request lets code that holds only the
						// RequestParams show it later.
						mRequestData.setMessage(msg);
					}
					break;
			}
			eventType = parser.next();
		}
		return true;
	}

	

}
