/*
 * Sends purchase-SDK requests by HTTP POST and turns the servers' XML replies into status codes
 * kept in StatusCodeHolder. Three private senders move the data. postWithRetry and sendSignedQuery
 * throw AuthException on failure. sendSmsRequest never throws; it reports failure through a
 * message on RequestParams and a null return. Each public method picks a URL from SdkConfig, calls
 * one sender, then reads the return code that the BaseResponse parsed. It maps that code onto SDK
 * codes, in some cases first calling CommUtil.checkMd5 with the app key and verifying a licence
 * through PaymentVerifier. Every method clears the message on RequestParams before sending.
 */
package mm.purchasesdk.core.net;

import android.content.Context;

import com.ccit.mmwlan.MMClientSDK_ForPad;
import com.ccit.mmwlan.phone.MMClientSDK_ForPhone;
import com.ccit.mmwlan.vo.SignView;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import mm.purchasesdk.core.StatusCodeHolder;
import mm.purchasesdk.core.auth.PaymentVerifier;
import mm.purchasesdk.core.message.AuthException;
import mm.purchasesdk.core.message.BaseResponse;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.message.SignHolder;
import mm.purchasesdk.core.message.XmlResponseParser;
import mm.purchasesdk.core.net2.CommUtil;
import mm.purchasesdk.core.net2.HttpNetwork;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.orderquery.QueryRequestBuilder;
import mm.purchasesdk.core.request.AuthRequestBuilder;
import mm.purchasesdk.core.orderquery.QueryResponseParser;
import mm.purchasesdk.core.smsrequest.SmsRequestBuilder;
import mm.purchasesdk.core.smsrequest.SmsResponse;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PurchaseClient implements LicenseSource {
    /**
     * Context used by every instance method except readCopyright for the HTTP client, the URLs and
     * licence verification; readCopyright uses its own argument instead.
     */
    private Context mContext;

    private final static String TAG = PurchaseClient.class.getSimpleName();

    public PurchaseClient(Context context) {
        mContext = context;
    }

    /**
     * Posts an already built body to url and lets the response object parse the reply into
     * message. A 200 reply that parse2 rejects throws AuthException(232) at once. Any exception
     * from the client or from reading the body becomes AuthException(115). Only non-200 replies
     * are retried, up to three attempts in all, and then it throws 115 too. So when it returns at
     * all, it returns true with status 0.
     */
    private static boolean postWithRetry(Context context,
            String code, String url, BaseResponse dc, RequestParams message) throws AuthException {
        message.setMessage(null);
        HttpClient client = HttpNetwork.getHttpClient(context);
        if (client == null) {
            // The status is stored before each throw so that callers reading only StatusCodeHolder
            // see the same code the exception carries.
            StatusCodeHolder.setStatusCode(115);
            throw new AuthException(115);
        }
        HttpPost post = new HttpPost(url);

        StringEntity entity = null;
        try {
            entity = new StringEntity(code);
        } catch (UnsupportedEncodingException e1) {
            StatusCodeHolder.setStatusCode(300);
            e1.printStackTrace();
            throw new AuthException(300);
        }
        // The entity is set once, outside the loop, so every retry resends the identical body.
        post.setEntity(entity);
        
        PurchaseListenerProxy.logDebug(TAG, code);

        boolean received = false;
        int counter = 0;
        while (counter < 3) {
            try {
                long ts = System.currentTimeMillis();
                HttpResponse response = client.execute(post);
                PurchaseListenerProxy.logDebug(TAG, "Req/Resp Time: "
                        + (System.currentTimeMillis() - ts));
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode != HttpStatus.SC_OK) {
                    counter++;
                    continue;
                }

                String ret = EntityUtils.toString(response.getEntity(), "utf-8");
                PurchaseListenerProxy.logDebug(TAG, ret);
                if (dc.parse2(ret, message)) {
                    received = true;
                    StatusCodeHolder.setStatusCode(0);
                    break;
                } else {
                	StatusCodeHolder.setStatusCode(232);
                	throw new AuthException(232);
                }
            } catch (AuthException e) {
            	// This is rethrown so that the 232 failure above is not caught by the generic
            	// handler below and turned into 115.
            	throw e;
            } catch (Exception e) {
            	StatusCodeHolder.setStatusCode(115);
            	throw new AuthException(115);
            }
        }

        // Reached only after three non-200 replies, since every other way out of the loop either
        // breaks with received set or throws.
        if (!received || counter == 3) {
            StatusCodeHolder.setStatusCode(115);
        	PurchaseListenerProxy.logError(TAG,
                    "http response network timeout");
        	throw new AuthException(115);
        }

        return received && (counter != 3);
    }

    /**
     * Sends a query whose body is rebuilt on each attempt by signHolder.buildSignature, and
     * returns the raw reply once the response object's parse2 accepts it. Null means a local
     * failure or a rejected reply. StatusCodeHolder is set only for the signature case (118) and
     * the parse case (119). Non-200 replies and network exceptions are retried up to three times,
     * then thrown as AuthException(115) without a status being stored. A null client throws 110.
     */
    private static String sendSignedQuery(Context context,
            SignHolder signHolder, String uri, BaseResponse dc, RequestParams message)
    				throws AuthException {
        message.setMessage(null);
        HttpClient client = HttpNetwork.getHttpClient(context);
        if (client == null) {
            StatusCodeHolder.setStatusCode(110);
            throw new AuthException(110);
        }
        HttpPost post = new HttpPost(uri);

        PurchaseListenerProxy.logDebug(TAG, "url=" + uri);

        boolean received = false;
        int counter = 0;
        while (counter < 3) {
            // When the network flag is set, a new SID signature is requested for the app id and
            // handed to signHolder on every attempt, before the body is built.
            if (SdkConfig.getNetworkFlag()) {
                try {
                    SignView sv =
                        MMClientSDK_ForPhone.SIDSign(message.getAppId(), null);
                    // A nonzero result discards the security certificate through DestorySecCert
                    // and ends the whole query with status 118; no retry follows.
                    if (sv.getResult() != 0) {
                        MMClientSDK_ForPhone.DestorySecCert(null);
                        PurchaseListenerProxy.logError(TAG,
                                "mobile failed to make sidSignature.code=" + sv.getResult());
                        StatusCodeHolder.setStatusCode(118);
                        return null;
                    }
                    signHolder.setSignView(sv);
                } catch (Exception e) {
                    PurchaseListenerProxy.logError(TAG,
                            "mobile failed to make sidSignature.code=118");
                    StatusCodeHolder.setStatusCode(118);
                    return null;
                }
            }

            String code = null;
            try {
            	code = signHolder.buildSignature(context, message);
                // A null body from buildSignature ends the query without storing any status code.
                if (code == null) {
                    PurchaseListenerProxy.logError(TAG,
                            "failed to make query request.code=");
                    return null;
                }

                PurchaseListenerProxy.logDebug(TAG, "request : code = "
                        + code);
            } catch (Exception e) {
                PurchaseListenerProxy.logException(TAG,
                        "failed to make query request.exception.code=", e);
                return null;
            }

            StringEntity entity = null;
            try {
                entity = new StringEntity(code);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return null;
            }

            PurchaseListenerProxy.logDebug(TAG, "request : code = "
                    + code);

            post.setEntity(entity);

            try {
                long ts = System.currentTimeMillis();
                HttpResponse response = client.execute(post);
                PurchaseListenerProxy.logDebug(TAG, "Req/Resp Time: "
                        + (System.currentTimeMillis() - ts));
                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 reply is parsed. Any other status, like an exception below, falls
                // through to the counter, and the request is signed and sent again.
                if (statusCode == HttpStatus.SC_OK) {
                    String ret = EntityUtils.toString(
                            response.getEntity(), "utf-8");
                    PurchaseListenerProxy.logDebug(TAG, ret);
                    if (dc.parse2(ret, message)) {
                        received = true;
                        return ret;
                    } else {
                        // A 200 reply that fails parsing is final: status 119 and null, with no
                        // retry.
                        StatusCodeHolder.setStatusCode(119);
                        return null;
                    }
                }
            } catch (Exception e) {
                PurchaseListenerProxy.logException(TAG, "network failed", e);
            }

            counter++;
        }

        // Three failed attempts end here; the exception carries 115, but this method stores no
        // status for it.
        if (!received || counter == 3) {
            PurchaseListenerProxy.logError(TAG,
                    "http response network timeout");
            throw new AuthException(115);
        }

        return null;
    }

    @Override
    public final String readCopyright(Context context,
            RequestParams message) throws AuthException {
        message.setMessage(null);
        AuthRequestBuilder build = new AuthRequestBuilder();
        XmlResponseParser dc = new XmlResponseParser();
        postWithRetry(context, build.buildSignature(context, message), SdkConfig
                .getCopyrightUrl(), dc, message);

        if (Integer.valueOf(dc.resultText) == 1) {
            return dc.copyrightText;
        } else {
            PurchaseListenerProxy.logError(TAG,
                    "get copyright failed: " + dc.errorText);
            return null;
        }
    }

    /**
     * Posts the SMS verification request to the trust URL and returns the raw reply body, or null
     * on any failure. Each failure path leaves a user-facing message on RequestParams instead of
     * throwing. Up to three attempts are made with the same body; non-200 replies and exceptions
     * both count as failed attempts.
     */
    private static String sendSmsRequest(Context context, SignHolder signHolder,
            BaseResponse dc, RequestParams message) {
    	message.setMessage(null);
        HttpClient client = HttpNetwork.getHttpClient(context);
        if (client == null) {
            message.setMessage("短信验证码获取失败，请检查网络连接是否正常");
            return null;
        }

        String url = SdkConfig.getTrustUrl(context);
        HttpPost post = new HttpPost(url);

        String code = null;
        try {
        	// signHolder must be an SmsRequestBuilder, and its toString is the request body; a
        	// failed cast is caught below and reported as a request error.
        	code = ((SmsRequestBuilder) signHolder).toString();
            PurchaseListenerProxy.log(0, TAG, "Query request : code = " + code);
        } catch (Exception e) {
            PurchaseListenerProxy.logException(TAG, "failed to make query request", e);
            message.setMessage("短信验证码获取失败，短信请求错误");
            return null;
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(code);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            message.setMessage("短信验证码获取失败，系统出现错误");
            return null;
        }

        String response = null;
        PurchaseListenerProxy.log(0, TAG, code);

        post.setEntity(entity);

        boolean received = false;
        int counter = 0;
        while (counter < 3) {
            try {
                long ts = System.currentTimeMillis();
                HttpResponse httpResponse = client.execute(post);
                PurchaseListenerProxy.log(0, TAG, "SMSRequest Req/Resp Time: "
                        + (System.currentTimeMillis() - ts));
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    received = true;
                    response = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                    PurchaseListenerProxy.log(0, TAG, "response:" + response);
                    break;
                }
            } catch (Exception e) {
                // An exception counts as one failed attempt, and the loop retries rather than
                // giving up.
                message.setMessage("短信验证码获取失败，请检查网络连接是否正常");
                PurchaseListenerProxy.logException(TAG, "sms network failed.code="
                        + dc.getSignature(), e);
            }

            counter++;
        }

        // Three unsuccessful attempts end here with the network message and null.
        if (!received || counter == 3) {
            message.setMessage("短信验证码获取失败，请检查网络连接是否正常");
            PurchaseListenerProxy.log(1, TAG, "SMS http response status code is "
                            + dc.getSignature());
            return null;
        }

        if (response == null) {
            PurchaseListenerProxy.log(1, TAG, "cannot read authorization response");
            message.setMessage("短信验证码获取失败，请检查网络连接是否正常");
            return null;
        }

        return response;
    }

	/**
	 * Queries the trust URL through QueryRequestBuilder and turns the server's return code into an
	 * SDK status. The response argument must be a QueryResponseParser, since it is cast before
	 * sending. Code 0 extracts the licence text and verifies it. The other listed codes map to 500
	 * through 512, and unlisted codes are stored unchanged. Once the app-key check passes, the
	 * parser's payload, valid date and trade id are copied onto message, and the payload is
	 * returned as the order id, whatever the code.
	 */
	@Override
	public final String verifyOrder(BaseResponse dc, RequestParams message) throws AuthException {
		message.setMessage(null);
	    QueryRequestBuilder build = new QueryRequestBuilder();
	    QueryResponseParser p = (QueryResponseParser) dc;
	    String response;
        // Get orderID
	    response = sendSignedQuery(mContext, build, SdkConfig.getTrustUrl(mContext),
	            dc, message);
	    if (response != null) {
            // Verify and store order information
	    	PurchaseListenerProxy.logDebug(TAG, "queryOrderId retcode="
	    			+ dc.getSignature());
        	
	    	int retcode = Integer.valueOf(dc.getSignature());
	    	// Only the codes 0 and 100 are checked against the app key
	    	if ((retcode != 0 && retcode != 100)
	    			|| CommUtil.checkMd5(response, message.getAppKey())) {
                	// For example, return code 12 becomes 504, while code 100 reaches the default
                	// branch and is stored as 100.
                	switch (retcode) {
                	case 0:
                		String authStr = PaymentVerifier.extractAuthContent(response);
        		    	// An empty or missing licence stores 241. The break only leaves the
        		    	// switch, so the order fields below are still filled and the payload is
        		    	// still returned.
        		    	if (authStr == null || authStr.length()==0) {
        		    		retcode = 241;
        		    		StatusCodeHolder.setStatusCode(retcode);
        		    		PurchaseListenerProxy
        		    				.logError(TAG, "auth file is null,code="+retcode);
    		    			break;
        		    	}

        		    	// Verify the license locally unless the init flag is set
                        if (!SdkConfig.getInitFlag()) {
                        	// The verifier's result goes to the status holder first. 104 is then
                        	// renamed 101, so a result of 104 ends as 101 once the store below the
                        	// switch runs, while any other result stays as returned.
                        	retcode = PaymentVerifier.verify(mContext, authStr, 
                        			message.getCopyrightCert(),
                        			p.getPayload(), message);
                        	StatusCodeHolder.setStatusCode(retcode);
                        	if (retcode == 104) {
                        		retcode = 101;
                        	}
                        } else {
                        	// With the init flag set, local verification is skipped and the
                        	// outcome is the same 101 that a 104 result gives.
                        	retcode = 101;
                        }
                        break;

                	case 1:
                		retcode = 500;
                		break;
                	case 2:
                		retcode = 501;
                		break;
                	case 5:
                		retcode = 502;
                		break;
                	case 11:
                		retcode = 503;
                		break;
                	case 12:
                		retcode = 504;
                		break;
                	case 13:
                		retcode = 505;
                		break;

                	case 14:
                        try {
                        	// The certificate is destroyed through the phone SDK when the network
                        	// flag is set and through the pad SDK otherwise. A failure is only
                        	// printed, so the mapping to 506 still happens.
                        	if (SdkConfig.getNetworkFlag()==true) {
                        		MMClientSDK_ForPhone.DestorySecCert(null);
                        	} else {
                        		MMClientSDK_ForPad.DestorySecCert(null);
                        	}
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        retcode = 506;
                        break;

                	case 15:
                		retcode = 507;
                		break;
                	case 16:
                		retcode = 508;
                		break;
                	case 17:
                		retcode = 509;
                		break;
                	case 18:
                		retcode = 511;
                		break;
                	case 19:
                		retcode = 512;
                		break;

                	default:
            			break;
            	}
            	// One store covers every path out of the switch, so the last value written is the
            	// final mapped code.
            	StatusCodeHolder.setStatusCode(retcode);

	    		message.setOrderId(p.getPayload());
	    		message.setLeftDay(p.getOrderValidDate());
	    		message.setTradeId(p.getTradeId());
	            return p.getPayload();
            } else {
                // A code 0 or 100 whose reply fails the app-key check ends with 121 and null, and
                // no order fields are set.
                StatusCodeHolder.setStatusCode(121);
                return null;
            }
        } else {
            // A null reply from sendSignedQuery arrives here without a new status; whatever that
            // method stored stays.
            PurchaseListenerProxy.logError(TAG, "get getOrderId failed: "
                    + p.getSignature());
            return null;
        }
	}

	/**
	 * Sends the signed query to the auth URL. It returns true only when the reply carries code 0,
	 * passes the app-key check, and PaymentVerifier.verify returns 104. Codes 0, 2, 6 and 100 must
	 * pass CommUtil.checkMd5 or the result is status 121; other codes skip the check. Every
	 * non-zero code is mapped to an SDK status and gives false.
	 */
	public final boolean verifyAndConfirm(SignHolder signHolder,
			BaseResponse dc, RequestParams message) throws AuthException {
        message.setMessage(null);
		String response = sendSignedQuery(mContext, signHolder,
		        SdkConfig.getAuthUrl(mContext), dc, message);
		if (response != null && response.length() > 0) {
			int retcode = Integer.valueOf(dc.getSignature());
			if ((retcode != 0 && retcode != 2 && retcode != 6
					&& retcode != 100)
					|| CommUtil.checkMd5(response, message.getAppKey())) {
			    PurchaseListenerProxy.logDebug(TAG, "checkAuth return code =" + retcode);
            } else {
                StatusCodeHolder.setStatusCode(121);
                return false;
            }

			if (retcode == 0) {
                String authFile = PaymentVerifier.extractAuthContent(response);
                // The licence text is stored on message even when it is about to be rejected as
                // empty.
                message.setAuthStr(authFile);

                if (authFile == null || authFile.length() == 0) {
                    StatusCodeHolder.setStatusCode(241);
                    PurchaseListenerProxy.logError(TAG, "auth file is null,code="
                                    + 241);
                    return false;
                }

                int rslt = PaymentVerifier.verify(mContext, authFile, message
                                .getCopyrightCert(), dc.getPayload(), message);
                // The verifier's code is the status either way. Here 104 is the one success
                // result, whereas verifyOrder renames it 101.
                StatusCodeHolder.setStatusCode(rslt);
                if (rslt == 104) {
                	return true;
                } else {
                	return false;
                }
            } else {
				// Map the server's return code to an SDK status code
				if (retcode == 2) {
					// For example, server code 2 becomes 244 and 202 becomes 274; an unlisted code
					// such as 7 is logged and stored unchanged.
					retcode = 244;
				} else if (retcode == 1) {
                	retcode = 246;
                } else if (retcode == 4) {
                	retcode = 269;
                } else if (retcode == 3) {
                	retcode = 245;
                } else if (retcode == 5) {
                	retcode = 247;
                } else if (retcode == 6) {
                	retcode = 265;
                } else if (retcode == 37) {
                	retcode = 266;
                } else if (retcode == 11) {
                	retcode = 248;
                } else if (retcode == 12) {
                	retcode = 249;
                } else if (retcode == 13) {
                	retcode = 250;
                } else if (retcode == 14) {
                       // As in verifyOrder, code 14 destroys the certificate with whichever SDK
                       // the network flag selects, ignoring any failure, before mapping to 254.
                       try {
                       	if (SdkConfig.getNetworkFlag()==true) {
                    		MMClientSDK_ForPhone.DestorySecCert(null);
                       	} else {
                    		MMClientSDK_ForPad.DestorySecCert(null);
                       	}
                    } catch (Exception e) {
                       e.printStackTrace();
                    }
                    retcode = 254;
                } else if (retcode == 15) {
                	retcode = 255;
                } else if (retcode == 16) {
                	retcode = 256;
                } else if (retcode == 17) {
                	retcode = 257;
                } else if (retcode == 18) {
                	retcode = 259;
                } else if (retcode == 19) {
                	retcode = 260;
                } else if (retcode == 100) {
                	retcode = 261;
                } else if (retcode == 101) {
                	retcode = 264;
                } else if (retcode == 99) {
                	retcode = 268;
                } else if (retcode == 39) {
                	retcode = 251;
                } else if (retcode == 40) {
                	retcode = 252;
                } else if (retcode == 41) {
                	retcode = 253;
                } else if (retcode == 42) {
                	retcode = 281;
                } else if (retcode == 43) {
                	retcode = 282;
                } else if (retcode == 44) {
                	retcode = 283;
                } else if (retcode == 201) {
                	retcode = 270;
                } else if (retcode == 202) {
                	retcode = 274;
                } else if (retcode == 204) {
                	retcode = 284;
                } else if (retcode == 205) {
                	retcode = 285;
                } else if (retcode == 401) {
                	retcode = 272;
                } else if (retcode == 9019) {
                	retcode = 276;
                } else if (retcode == 182) {
                	retcode = 275;
                } else if (retcode == 2008) {
                	retcode = 271;
                } else if (retcode == 2009) {
                	retcode = 277;
                } else if (retcode == 20) {
                	retcode = 278;
                } else if (retcode == 22) {
                	retcode = 279;
                } else if (retcode == 25) {
                	retcode = 280;
                } else {
                	PurchaseListenerProxy
                            .logError(TAG, "unknown error.code=" + retcode);
                }
				StatusCodeHolder.setStatusCode(retcode);
				return false;
			}
		}

		// Reached only when the reply is null or empty, with the status left as sendSignedQuery
		// stored it.
		return false;
	}

	/**
	 * Returns the raw reply of a signed query to the auth URL, with sendSignedQuery's null and
	 * exception rules and no mapping of the return code.
	 */
	@Override
	public final String getOrderContent(SignHolder signHolder,
			BaseResponse dc, RequestParams message) throws AuthException {
		return sendSignedQuery(mContext, signHolder,
		        SdkConfig.getAuthUrl(mContext), dc, message);
	}

	/**
	 * Same as getOrderContent, but the query goes to the trust URL.
	 */
	public final String getLicenseText(SignHolder signHolder,
			BaseResponse dc, RequestParams message) throws AuthException {
		return sendSignedQuery(mContext, signHolder,
		        SdkConfig.getTrustUrl(mContext), dc, message);
	}

	/**
	 * Sends the SMS request and reads the XML reply with a pull parser. The text of each
	 * ReturnCode and ErrorMsg element is copied onto the response argument, and ErrorMsg text also
	 * becomes the message on RequestParams. Returns the ReturnCode text, or null when sending
	 * fails or parsing throws; a parse failure also sets a parse-error message.
	 */
	public final String parseSmsResponse(SignHolder signHolder, BaseResponse dc,
			RequestParams message) {
        message.setMessage(null);
        String code = sendSmsRequest(mContext, signHolder, dc, message);
        if (code != null) {
            try {
                SmsResponse smsResponse = (SmsResponse) dc;
                byte[] ret = code.getBytes();
                XmlPullParser pullParser = XmlPullParserFactory
                        .newInstance().newPullParser();
                pullParser.setInput(new ByteArrayInputStream(ret),
                        "utf-8");

                int eventType = pullParser.getEventType();

                SmsResponse errorContent = null;
                // Clearing again after sending means a network message left by a failed attempt
                // inside sendSmsRequest does not outlive a successful reply; only ErrorMsg text
                // can set the message from here on.
                message.setMessage(null);
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // START_DOCUMENT is the first event, so this separate SmsResponse exists
                        // before any START_TAG writes to it.
                        errorContent = new SmsResponse();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        if ("ReturnCode".equals(name)) {
                            String retCode = pullParser.nextText();
                            smsResponse.setSignature(retCode);
                            errorContent.setSignature(retCode);
                        } else if ("ErrorMsg".equals(name)) {
                            String errMsg = pullParser.nextText();
                            smsResponse.setErrMsg(errMsg);
                            errorContent.setErrMsg(errMsg);
                            message.setMessage(errMsg);
                        }
                        break;
                    }
                    eventType = pullParser.next();
                }

                // The returned code is read from this separate copy, which holds the same
                // ReturnCode as the response argument.
                dc = errorContent;
                PurchaseListenerProxy.log(0, TAG, "SMS response: code = " + code);
            } catch (Exception e) {
                PurchaseListenerProxy.logException(TAG, "parse failed", e);
                message.setMessage("短信验证码获取失败，响应解析错误");
                return null;
            }

            return dc.getSignature();
        } else {
            return null;
        }
	}

	/**
	 * Sends the signed query to the auth URL and reduces the return code. 0 gives 105, 1 and 2 are
	 * returned as they are, listed codes map to 701 through 708, and anything else becomes 709.
	 * Only the mapped codes are stored; 105, 1 and 2 leave the status as sendSignedQuery set it.
	 * For example, server code 17 returns 705. A null reply stores and returns 709.
	 */
	@Override
	public final int getResultCode(SignHolder signHolder,
			BaseResponse dc, RequestParams message) throws AuthException {
	       String response = sendSignedQuery(mContext, signHolder,
	                SdkConfig.getAuthUrl(mContext), dc, message);
	        if (response != null) {
	            int retcode = Integer.valueOf(dc.getSignature()).intValue();
	            if (retcode == 0) {
	                return 105;
	            } else if (retcode == 1) {
	                return 1;
	            } else if (retcode == 2) {
	                return 2;
	            } else {
	            	if (retcode == 5) {
	            		retcode = 701;
	            	} else if (retcode == 11) {
	            		retcode = 702;
	            	} else if (retcode == 12) {
	            		retcode = 703;
	            	} else if (retcode == 13) {
	            		retcode = 704;
	            	} else if (retcode == 17) {
	            		retcode = 705;
	            	} else if (retcode == 18) {
	            		retcode = 706;
	            	} else if (retcode == 19) {
	            		retcode = 707;
	            	} else if (retcode == 9019) {
	            		retcode = 708;
	            	} else {
	            		retcode = 709;
	            	}
	                StatusCodeHolder.setStatusCode(retcode);
	                return retcode;
	            }
	        } else {
	            StatusCodeHolder.setStatusCode(709);
	            return 709;
	        }
	}

}
