/*
 * Decides whether a purchase is already authorized by asking two license sources in turn, in the
 * order they are added, and passing the same request and response objects to each. The result has
 * three states. True means a source confirmed the order, and its order id, trade id and valid-date
 * value are copied into the request parameters. False means the reply carried return code "2" or
 * "6", and its check, session, password, SMS and paycode data are loaded into the app state for
 * further user input. Null means failure. A separate pull-parser routine turns an authorization
 * XML document into an AuthInfo record.
 */
package mm.purchasesdk.core.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import mm.purchasesdk.core.StatusCodeHolder;
import mm.purchasesdk.core.message.AppState;
import mm.purchasesdk.core.message.AuthException;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.paycode.PaycodeInfo;
import mm.purchasesdk.core.net.DbLicenseStore;
import mm.purchasesdk.core.net.LicenseSource;
import mm.purchasesdk.core.net.PurchaseClient;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.fingerprint.Base64Codec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class AuthHelper {
    private static final String TAG = AuthHelper.class.getSimpleName();

    /**
     * Sources are tried in order. A source that returns false with no return code lets the next
     * one run, and an AuthException records status 115 and also moves on. Any return code other
     * than "2" or "6" ends the loop at once with null.
     */
    public static Boolean checkAuth(Context context, AppState appState, RequestParams params) {
        ArrayList<LicenseSource> sources;
        sources = new ArrayList();
        sources.add(new DbLicenseStore(context));
        sources.add(new PurchaseClient(context));
        AuthRequest authRequest = new AuthRequest();
        AuthResponse authResponse = new AuthResponse();
        // The order count goes into the request as decimal text, so a count of 3 becomes "3".
        authRequest.setSubsNumb(new StringBuilder(String.valueOf(params.getOrderCount())).toString());
        authRequest.setNextCycle(Boolean.valueOf(params.getNextCycle()));
        for (LicenseSource license : sources) {
            try {
                if (license.verifyAndConfirm(authRequest, authResponse, params)) {
                    // These three values come from the response as that source left it, so they
                    // reflect only the source that confirmed.
                    params.setOrderId(authResponse.getPayload());
                    params.setTradeId(authResponse.getTradeId());
                    params.setLeftDay(authResponse.getOrderValidDate());
                    return true;
                } else if (authResponse.getSignature() == null) {
                    continue;
                } else if (authResponse.getSignature().equals("2") || authResponse.getSignature().equals("6")) {
                    // "6" means the check-code image is not shown
                    boolean hasCap;
                    // "2" asks for a captcha image and "6" does not. Both go down the same
                    // interactive path, differing only in hasCap.
                    if (authResponse.getSignature().equals("6")) {
                        hasCap = false;
                    } else {
                        hasCap = true;
                    }
                    // The image is decoded only when a check code exists and a captcha is wanted.
                    // If BitmapFactory cannot decode the bytes, it returns null, and that null is
                    // stored as the bitmap.
                    if (authResponse.getCheckCode() != null && hasCap) {

                        byte[] base64 = authResponse.getCheckCode().getBytes();
                        try {
                            base64 = Base64Codec.base64decode(new String(base64));
                        } catch (Exception e) {
                            PurchaseListenerProxy.logError(TAG, "base 64 decrypt license file failure" + e.toString());
                            // A Base64 failure returns null without setting a status code, unlike
                            // the other failure paths.
                            return null;
                        }

                        Bitmap bitmap = BitmapFactory.decodeByteArray(base64, 0, base64.length);
                        appState.setBitmap(bitmap);
                    }

                    appState.setCheckId(authResponse.getCheckId());
                    appState.setSessionId(authResponse.getSessionId());
                    // Only the text "1" turns on the password prompt. SMS code is turned off only
                    // by "0", which is also the response's default when the element is absent.
                    appState.setNeedPassword(authResponse.getPayPassStatus().equals("1"));
                    appState.setSmsCodeOn(authResponse.getSmsCodeSwitch().equals("0") ? false : true);
                    appState.setPayCode(params.getPayCode());
                    appState.setCert(params.getCopyrightCert());
                    appState.setNeedCaptcha(hasCap);
                    appState.setNetworkFlag(SdkConfig.getNetworkFlag());
                    appState.setDynamicQuestion(authResponse.getDynamicQuestion());

                    PaycodeInfo paycodeInfo = authResponse.getPaycodeInfo();
                    // Paycode details are mandatory for the interactive path. Without them, status
                    // 273 is set and null is returned, even though the app state above has already
                    // been partly filled.
                    if (paycodeInfo == null) {
                        StatusCodeHolder.setStatusCode(273);
                        return null;
                    }
                    appState.setPaycodeInfo(paycodeInfo);
                    appState.setPromptMsg(authResponse.getPromptMsg());
                    appState.setPromptUrl(authResponse.getPromptUrl());
                    // False tells the caller that the user must act, for example by entering a
                    // captcha, password or SMS code.
                    return false;
                } else {
                    return null;
                }
            } catch (AuthException e2) {
                // The loop continues after this, so a failure in the first source still lets the
                // second one run.
                StatusCodeHolder.setStatusCode(115);
                PurchaseListenerProxy.logError(TAG, "checkAuth failure " + e2.toString());
            }
        }
        // Reached only when every source was skipped or threw AuthException.
        return null;
    }

    /**
     * Walks the events until END_DOCUMENT (1) and handles only START_TAG (2) events. Field tags
     * are expected after MM_User_Authorization has created the record; unknown tags are ignored.
     */
    private static AuthInfo parseAuthInfo(XmlPullParser parser) {
        AuthInfo result = null;
        try {
            int parserEvent = parser.getEventType();
            while (parserEvent != 1) {
                switch (parserEvent) {
                    case 2:
                        String tag = parser.getName();
                        if ("MM_User_Authorization".equals(tag)) {
                            result = new AuthInfo();
                            break;
                        } else if ("IMEI".equals(tag)) {
                            result.imei = parser.nextText();
                            break;
                        } else if ("IMSI".equals(tag)) {
                            result.imsi = parser.nextText();
                            break;
                        } else if ("mobile_phone".equals(tag)) {
                            result.mobilePhone = parser.nextText();
                            break;
                        } else if ("APPUID".equals(tag)) {
                            result.appUid = parser.nextText();
                            break;
                        } else if ("cotnentID".equals(tag)) {
                            result.contentId = parser.nextText();
                            break;
                        } else if ("PayCode".equals(tag)) {
                            result.payCode = parser.nextText();
                            break;
                        } else if ("order_time".equals(tag)) {
                            result.orderTime = parser.nextText();
                            break;
                        } else if ("notBeforetime".equals(tag)) {
                            // The time text must be 14 digits in yyyyMMddHHmmss form and is read
                            // in the default time zone into epoch milliseconds. Text that does not
                            // parse throws ParseException, which leaves through rethrow.
                            result.notBeforeTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(parser.nextText()).getTime();
                            PurchaseListenerProxy.logDebug("AUTH_XML", "before: " + result.notBeforeTime);
                            break;
                        } else if ("notAftertime".equals(tag)) {
                            result.notAfterTime = new SimpleDateFormat("yyyyMMddHHmmss").parse(parser.nextText()).getTime();
                            PurchaseListenerProxy.logDebug("AUTH_XML", "after: " + result.notAfterTime);
                            break;
                        } else if ("digestAlg".equals(tag)) {
                            result.digestAlg = parser.nextText();
                            break;
                        } else if ("digest".equals(tag)) {
                            result.digest = parser.nextText();
                            break;
                        } else if ("timestamp".equals(tag)) {
                            result.timestamp = parser.nextText();
                            break;
                        } else if ("SignatureValue".equals(tag)) {
                            result.signatureValue = parser.nextText();
                            break;
                        } else {
                            break;
                        }
                    default:
                        break;
                }
                parserEvent = parser.next();
            }
            // A record without an APPUID is dropped. Callers therefore get null both when the root
            // tag was never seen and when APPUID was missing.
            if (!(result == null || result.appUid != null)) {
                result = null;
            }
            return result;
        } catch (Throwable th) {
            // Checked parser, I/O and date exceptions propagate unchanged rather than wrapped.
            throw rethrow(th);
        }
    }

    /**
     * Wraps the bytes in a stream, decodes them with the given encoding, and delegates to
     * parseAuthInfo. Any failure surfaces as the original throwable.
     */
    public static AuthInfo parseAuthXml(byte[] xml, String encoding) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new ByteArrayInputStream(xml), encoding);
            return parseAuthInfo(parser);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because the declared return type is RuntimeException, callers can write "throw
        // rethrow(th)" so that their catch block visibly ends in a throw.
        throw (T) thrown;
    }
}
