/*
 * Parses the server's authorization reply into fields that AuthHelper.checkAuth reads. parse2
 * walks the reply with a pull parser and stores the text of each known element. ReturnCode goes
 * into the inherited signature field. SmsCodeSwitch and AllPayWay are also pushed into SdkConfig,
 * and ErrorMsg is copied into the request parameters. The PaycodeInfo element is cut from the raw
 * string and reparsed with a DOM parser into a PaycodeInfo holding type ids, a mobile number and
 * styled display items.
 */
package mm.purchasesdk.core.auth;

import android.graphics.Color;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mm.purchasesdk.core.paycode.PaycodeInfo;
import mm.purchasesdk.core.message.BaseResponse;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.ui.TextStyle;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class AuthResponse extends BaseResponse {

    /**
     * This stays null unless a PaycodeInfo element parses, and checkAuth treats null as failure
     * with status 273.
     */
    private PaycodeInfo paycodeInfo = null;
    private String checkCode;
    private String checkId;
    private String dynamicQuestion;
    private String feeRemind;
    private String multiSubs;
    private String orderId;
    private String payPassStatus;
    private String randomNumber;
    private String sessionId;
    /**
     * The "0" default means that, when the reply omits SmsCodeSwitch, checkAuth turns SMS code
     * off.
     */
    private String smsCodeSwitch = "0";
    /**
     * These fields default to empty text, so their getters return "" rather than null when the
     * element is missing.
     */
    private String respMd5 = "";
    private String paycodeInfoXml = "";
    private String tradeId = "";
    private String promptMsg = "";
    private String promptUrl = "";
    private String orderValidDate = "";

    public final String getOrderValidDate() {
        return this.orderValidDate;
    }

    public final PaycodeInfo getPaycodeInfo() {
        return this.paycodeInfo;
    }

    public final String getPromptMsg() {
        return this.promptMsg;
    }

    public final String getPromptUrl() {
        return this.promptUrl;
    }

    public final String getTradeId() {
        return this.tradeId;
    }

    public final String getDynamicQuestion() {
        // Logs the value on every call, including null when DynamicQuest was absent.
        PurchaseListenerProxy.logDebug("AuthResponse", "Dynamic Question->" + this.dynamicQuestion);
        return this.dynamicQuestion;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final String getCheckId() {
        return this.checkId;
    }

    public final String getCheckCode() {
        return this.checkCode;
    }

    public final String getPayPassStatus() {
        return this.payPassStatus;
    }

    @Override
    public final String getPayload() {
        return this.orderId;
    }

    @Override
    public final void setPayload(String orderId) {
        this.orderId = orderId;
    }

    public final String getSmsCodeSwitch() {
        return this.smsCodeSwitch;
    }

    @Override
    public final boolean parse2(String xmlData, RequestParams params) {
        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlPullParser.setInput(new ByteArrayInputStream(xmlData.getBytes()), "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String tag;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tag = xmlPullParser.getName();
                        if ("ReturnCode".equals(tag)) {
                            // The return code is kept in the inherited signature field, which
                            // checkAuth compares with "2" and "6".
                            setSignature(xmlPullParser.nextText());
                        } else if ("SessionID".equals(tag)) {
                            this.sessionId = xmlPullParser.nextText();
                        } else if ("FeeRemind".equals(tag)) {
                            this.feeRemind = xmlPullParser.nextText();
                        } else if ("CheckID".equals(tag)) {
                            this.checkId = xmlPullParser.nextText();
                        } else if ("CheckCode".equals(tag)) {
                            this.checkCode = xmlPullParser.nextText();
                        } else if ("PayPassStatus".equals(tag)) {
                            this.payPassStatus = xmlPullParser.nextText();
                        } else if ("SessionID".equals(tag)) {
                            this.sessionId = xmlPullParser.nextText();
                        } else if ("MultiSubs".equals(tag)) {
                            this.multiSubs = xmlPullParser.nextText();
                        } else if ("OrderID".equals(tag)) {
                            this.orderId = xmlPullParser.nextText();
                        } else if ("randNum".equals(tag)) {
                            this.randomNumber = xmlPullParser.nextText();
                        } else if ("DynamicQuest".equals(tag)) {
                            this.dynamicQuestion = xmlPullParser.nextText();
                        } else if ("SmsCodeSwitch".equals(tag)) {
                            this.smsCodeSwitch = xmlPullParser.nextText();
                            // Also stored in SdkConfig, so the switch outlives this response
                            // object.
                            SdkConfig.setSmsCodeSwitch(this.smsCodeSwitch);
                        } else if ("OnderValidDate".equals(tag)) {
                            this.orderValidDate = xmlPullParser.nextText();
                        } else if ("TradeID".equals(tag)) {
                            tag = xmlPullParser.nextText();
                            // A null text keeps the "" default, so getTradeId never returns null.
                            if (tag != null) {
                                this.tradeId = tag;
                            }
                        } else if ("PaycodeInfo".equals(tag)) {
                            // Copies the raw text from the literal "<PaycodeInfo>" through the end
                            // of its closing tag; 14 is the length of "</PaycodeInfo>". If either
                            // tag text is not found verbatim, substring throws. The child elements
                            // are still visited afterwards by the pull parser, but they match no
                            // branch.
                            this.paycodeInfoXml = xmlData.substring(xmlData.indexOf("<PaycodeInfo>"), xmlData.indexOf("</PaycodeInfo>") + 14);
                            try {
                                this.paycodeInfo = parsePaycodeInfo(this.paycodeInfoXml);
                            } catch (ParserConfigurationException e) {
                                e.printStackTrace();
                            } catch (SAXException e2) {
                                e2.printStackTrace();
                            }
                        } else if ("PromptMsg".equals(tag)) {
                            this.promptMsg = xmlPullParser.nextText();
                        } else if ("PromptUrl".equals(tag)) {
                            this.promptUrl = xmlPullParser.nextText();
                        } else if ("RespMd5".equals(tag)) {
                            this.respMd5 = xmlPullParser.nextText();
                        } else if ("AllPayWay".equals(tag)) {
                            SdkConfig.setPlatformType(xmlPullParser.nextText());
                        } else if ("ErrorMsg".equals(tag)) {
                            tag = xmlPullParser.nextText();
                            setErrMsg(tag);
                            // The error text goes to both this response and the request
                            // parameters.
                            params.setMessage(tag);
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
            return true;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Reads three element kinds with a DOM parser. Each type id is added, and each mobile id
     * overwrites the one before it, so the last one wins. Each Item becomes a TextStyle: for
     * example, id="itemprice" name="Price" value="2.00" gives label "Price:" and the highlight
     * color. Missing attributes read as "", so the equals checks are null-free.
     */
    private static PaycodeInfo parsePaycodeInfo(String rawString) throws ParserConfigurationException, SAXException {
        try {
            PaycodeInfo paycodeInfo = new PaycodeInfo();
            ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(rawString.getBytes());

            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(tInputStringStream).getDocumentElement();
            NodeList nl = root.getElementsByTagName("type");
            for (int i = 0; i < nl.getLength(); i++) {
                String tTypeId = ((Element) nl.item(i)).getAttribute("id");
                // A non-numeric id throws NumberFormatException, which reaches the caller through
                // rethrow.
                paycodeInfo.addTypeId(new Integer(tTypeId));
            }

            NodeList nodeList = root.getElementsByTagName("mobile");
            for (int j = 0; j < nodeList.getLength(); j++) {
                String id = ((Element) nodeList.item(j)).getAttribute("id");
                paycodeInfo.setMobilePhone(id);
            }

            NodeList itemLists = root.getElementsByTagName("Item");
            for (int num = 0; num < itemLists.getLength(); num++) {
                Element element = (Element) itemLists.item(num);

                String hint = element.getAttribute("id");
                String label = element.getAttribute("name");
                String value = element.getAttribute("value");
                TextStyle textStyle = new TextStyle();
                textStyle.hint = hint;
                textStyle.label = label + ":";
                textStyle.mValue = value;

                if ((textStyle.hint.equals("totalprice")) || (textStyle.hint.equals("itemcount")) || (textStyle.hint.equals("itemprice")) || (textStyle.hint.equals("renttime"))) {
                    // Only these four ids get the highlight color; every other item's value is
                    // drawn in black.
                    textStyle.valueColor = -39424;
                } else {
                    textStyle.valueColor = Color.BLACK;
                }
                // Names and items are keyed by the label without the added colon.
                paycodeInfo.addName(label);
                paycodeInfo.addItem(label, textStyle);
            }
            return paycodeInfo;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because the declared return type is RuntimeException, callers can write "throw
        // rethrow(th)" so that their catch block ends in a throw.
        throw (T) thrown;
    }
}
