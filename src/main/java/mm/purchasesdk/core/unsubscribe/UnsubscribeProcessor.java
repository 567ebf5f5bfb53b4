/*
 * Cancels a subscription. A network client fetches the unsubscribe reply, using a request built by
 * UnsubscribeRequestBuilder and a reply read by UnsubscribeResponseParser. The server's return
 * code is then mapped to an SDK status code, which is stored in StatusCodeHolder and returned. A
 * successful cancel also deletes the stored authorization for the app, pay id and IMSI, and one
 * return code destroys the local security certificate.
 */
package mm.purchasesdk.core.unsubscribe;

import android.content.Context;

import com.ccit.mmwlan.MMClientSDK_ForPad;
import com.ccit.mmwlan.phone.MMClientSDK_ForPhone;

import java.util.ArrayList;

import mm.purchasesdk.core.StatusCodeHolder;
import mm.purchasesdk.core.message.AuthException;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net.DbLicenseStore;
import mm.purchasesdk.core.net.LicenseSource;
import mm.purchasesdk.core.net.PurchaseClient;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;

public class UnsubscribeProcessor {
	
	private final String TAG = UnsubscribeProcessor.class.getSimpleName();

	/**
	 * 执行解约
	 */
	public final int unsubscribe(Context context, String appId,
                                 String WoPayId, RequestParams mRequestData) {
		
		// Returned as 0, with StatusCodeHolder left unchanged, when no source yields license text.
		int result = 0;

		ArrayList<LicenseSource> licenseSources = new ArrayList<LicenseSource>();
		licenseSources.add(new PurchaseClient(context));
		

		String licenseText = null;
		UnsubscribeRequestBuilder unsubscribeRequest = new UnsubscribeRequestBuilder();
		UnsubscribeResponseParser parser = new UnsubscribeResponseParser();
		/* get licensetext from store */
		for(LicenseSource licenseSource : licenseSources)
		{
			try
			{
				licenseText = licenseSource.getLicenseText(unsubscribeRequest
						, parser, mRequestData);
				// The first source that returns text wins; an AuthException only moves on to the
				// next source.
				if(licenseText != null)
				{
					break;
				}
			}
			catch (AuthException ex) {
				ex.printStackTrace();
			}
		}

		/* map the server return code to a status code */
		if(licenseText != null)
		{
			// The reply must carry a numeric ReturnCode; otherwise Integer.valueOf throws
			// NumberFormatException out of this method.
			int retcode = Integer.valueOf(parser.getSignature());
			PurchaseListenerProxy.logDebug(TAG,"retCode =" + retcode);
			switch(retcode)
			{
			case 0:

				result = 103;
				DbLicenseStore license =new DbLicenseStore(context);
				license.deleteAuth(appId, WoPayId, SdkConfig.getImsi());
				break;
			case 1:
				result = 462;
				break;
			case 2:
				result = 468;
				break;
			case 5:
				result = 460;
				break;
			case 11:
				result = 461;
				break;
			case 12:
				result = 463;
				break;
			case 13:
				result = 469;
				break;
			case 14:
				// 销毁证书
				try {
					// The network flag picks which certificate library is cleared; any failure
					// there is printed, and the result is still 464.
					if (SdkConfig.getNetworkFlag())
						MMClientSDK_ForPhone.DestorySecCert(null);
					else
						MMClientSDK_ForPad.DestorySecCert(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				result = 464;
				break;
			case 17:
				result = 465;
				break;
			case 18:
				result = 466;
				break;
			case 19:
				result = 467;
				break;
			// Codes not listed pass through unchanged, so 7 stays 7.
			default:
				result = retcode;
			}
			
			StatusCodeHolder.setStatusCode(result);
		}

		return result;
	}
}
