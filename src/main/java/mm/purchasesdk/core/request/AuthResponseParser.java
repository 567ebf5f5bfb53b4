/*
 * Reads the XML reply to the paycode query. parse2 walks the reply with a pull parser, keeping the
 * message type, version, response digest and return code, and copying any error message to both
 * this response and the request parameters. On reaching PaycodeInfo, it cuts that element out of
 * the raw string and hands it to parsePaycodeInfo, a DOM pass that builds the display rows. The
 * result is read afterwards through getPayInfo; it stays null when the reply has no PaycodeInfo or
 * when that pass throws a parser or SAX error.
 */
package mm.purchasesdk.core.request;

import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mm.purchasesdk.core.message.BaseResponse;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.paycode.PaycodeInfo;
import mm.purchasesdk.core.ui.TextStyle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class AuthResponseParser extends BaseResponse {

    /**
     * Set only by a successful parsePaycodeInfo pass.
     */
    private PaycodeInfo payInfo = null;

    private String          msgType       = "";
    private String          respMd5       = "";
    private String          paycodeXml    = "";
    private String          version       = "";

    public final PaycodeInfo getPayInfo()
    {
        return payInfo;
    }

    /**
     * Returns true whenever it finishes without throwing; the parsed outcome lives in the fields
     * and in the base class.
     */
    @Override
    public final boolean parse2(String xml, RequestParams operation) throws XmlPullParserException, IOException
    {
        XmlPullParserFactory pullParserFactory = XmlPullParserFactory
                .newInstance();
        XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
        xmlPullParser.setInput(new ByteArrayInputStream(xml
                .getBytes()), "utf-8");

        int eventType = xmlPullParser.getEventType(); 
        
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                	String tagName = xmlPullParser.getName();
                	// The ReturnCode text is stored through setSignature.
                	if ("ReturnCode".equals(tagName)) {
    					setSignature(xmlPullParser.nextText());
                    } else if ("PaycodeInfo".equals(tagName)) {
                        // The substring runs from the first opening tag to the end of the first
                        // closing tag; adding 14, the length of </PaycodeInfo>, keeps the closing
                        // tag inside the cut.
                        int start = xml.indexOf("<PaycodeInfo>");
                        int end = xml.indexOf("</PaycodeInfo>") + 14;
                        this.paycodeXml = xml.substring(start, end);
                        // Parser and SAX errors leave payInfo as it was, while an IOException
                        // propagates out of parse2.
                        try
                        {
                            payInfo = parsePaycodeInfo(paycodeXml, operation);
                        } catch (ParserConfigurationException e1)
                        {
                            e1.printStackTrace();
                        } catch (SAXException e1)
                        {
                            e1.printStackTrace();
                        }
                    } else if ("MsgType".equals(tagName)) {
                        this.msgType = xmlPullParser.nextText();
                    }
                    else if ("Version".equals(tagName)){
                        this.version = xmlPullParser.nextText();
                    } else if ("RespMd5".equals(tagName)) {
                    	this.respMd5 = xmlPullParser.nextText();
                    } else if ("ErrorMsg".equals(tagName)) {
                    	String message = xmlPullParser.nextText();
                    	setErrMsg(message);
                    	// The error message goes to both the response and the request parameters.
                    	operation.setMessage(message);
                    }

                    break;
            }
            eventType = xmlPullParser.next();
        }
       

        return true;
    }


    /**
     * Builds the display model from one PaycodeInfo element: payment type ids, phone, one row per
     * Item, then two computed rows for count and total. Each row is registered twice: by name in
     * order, and as a TextStyle keyed by that name.
     */
    private static PaycodeInfo parsePaycodeInfo(String xmlStr, RequestParams operation) throws ParserConfigurationException, SAXException, IOException
    {
        PaycodeInfo paycodeInfo = new PaycodeInfo();      
        String itemFee = "";
        ByteArrayInputStream stream = new ByteArrayInputStream(xmlStr.getBytes());

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
   
            DocumentBuilder db = factory.newDocumentBuilder();
        
            Document doc = db.parse(stream);
            Element root = doc.getDocumentElement();
            
            NodeList paymentTypes = root.getElementsByTagName("type");
            for (int i = 0; i < paymentTypes.getLength(); i++)
            {
                Element element = (Element)paymentTypes.item(i);
                String id = element.getAttribute("id");
                // Each id attribute must parse as an integer; a non-numeric one throws
                // NumberFormatException.
                paycodeInfo.addPaymentType(new Integer(id));
            }      
            NodeList mobilename = root.getElementsByTagName("mobile");
          
              
            for(int i=0;i<mobilename.getLength();i++)
            {
             Element element = (Element)mobilename.item(i);
            String id = element.getAttribute("id");
             // Called once per mobile element, in document order.
             paycodeInfo.setMobilePhone(id);
            }
              
            NodeList items = root.getElementsByTagName("Item");
            for (int i = 0; i < items.getLength(); i++)
            {
                Element element = (Element)items.item(i);
                String id = element.getAttribute("id");
                String name = element.getAttribute("name");
                String value = element.getAttribute("value");
                TextStyle style = new TextStyle();
                // hint holds the Item id, label holds the name followed by a colon, and mValue
                // holds the raw value.
                style.hint = id;
                style.label = name + ":";
                style.mValue = value;
                // The itemprice value is kept to compute the total below; if there are several
                // itemprice items, the last one wins.
                if (style.hint.equals("itemprice")) {
                	itemFee = value;
                } 
                // price, count and rent time are shown in orange, everything else in black
                if ((style.hint.equals("totalprice"))
        				|| (style.hint.equals("itemcount"))
        				|| (style.hint.equals("itemprice"))
        				|| (style.hint.equals("renttime"))) {
        			style.valueColor = 0xFFFF6600;
        		} else {
        			style.valueColor = Color.BLACK;
        		}
                paycodeInfo.addItemName(name);
                paycodeInfo.putItem(name, style);
            }

            // A count row is appended after the server items; its value comes from the request's
            // order count.
            TextStyle style = new TextStyle();
            String string = "数量";
			style.hint = "itemcount";
            style.label = string + ":";
            style.mValue = String.valueOf(operation.getOrderCount());
            // The hint is fixed to itemcount, so this check always picks the highlight colour.
            if ((style.hint.equals("totalprice"))
    				|| (style.hint.equals("itemcount"))
    				|| (style.hint.equals("itemprice"))
    				|| (style.hint.equals("renttime"))) {
    			style.valueColor = 0xFFFF6600;
    		} else {
    			style.valueColor = Color.BLACK;
    		}
            paycodeInfo.addItemName(string);
            paycodeInfo.putItem(string, style);
            
            style = new TextStyle();
            string = "支付金额";
			style.hint = "totalprice";
            style.label = string + ":";
            DecimalFormat df = new DecimalFormat("#,##0.00");
            // The unit price is the itemprice text before the first 元, and the total is count
            // times unit price. For example, 2.5元 with order count 4 gives 10.00元, and a total of
            // 1234.5 formats as 1,234.50.
            String unitPrice = itemFee.substring(0, itemFee.indexOf("元"));
            String totalPrice = df.format(operation.getOrderCount()
					* Float.parseFloat(unitPrice));
            style.mValue = totalPrice + "元";
            // As with the count row, the fixed totalprice hint always takes the highlight branch.
            if ((style.hint.equals("totalprice"))
    				|| (style.hint.equals("itemcount"))
    				|| (style.hint.equals("itemprice"))
    				|| (style.hint.equals("renttime"))) {
    			style.valueColor = 0xFFFF6600;
    		} else {
    			style.valueColor = Color.BLACK;
    		}
            paycodeInfo.addItemName(string);
            paycodeInfo.putItem(string, style);
        
            return paycodeInfo;

      
    }

}
