/*
 * Asks a local database store and then a network client, in that order, to verify an order through
 * one shared QueryResponseParser, and reduces the outcome to a single status code. Each source
 * either leaves its code in StatusCodeHolder or throws an AuthException that carries one.
 */
package mm.purchasesdk.core.orderquery;

import android.content.Context;

import java.util.ArrayList;

import mm.purchasesdk.core.StatusCodeHolder;
import mm.purchasesdk.core.message.AuthException;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net.LicenseSource;
import mm.purchasesdk.core.net.PurchaseClient;
import mm.purchasesdk.core.net.DbLicenseStore;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;

public class OrderIdQuery {

	private static final String TAG = OrderIdQuery.class.getSimpleName();

	public static int queryOrderId(Context context, RequestParams mRequestData)
	{
		ArrayList<LicenseSource> licenseSources = new ArrayList<LicenseSource>();
		licenseSources.add(new DbLicenseStore(context));
		licenseSources.add(new PurchaseClient(context));
		// Both sources fill the same parser, so any field the second source parses replaces the
		// value the first one left.
		QueryResponseParser parser = new QueryResponseParser();
		int retcode = 0;
		// 依次向各来源查询，以最后一个来源的返回码为准
		for(LicenseSource licenseSource : licenseSources)
		{
			try
			{
				licenseSource.verifyOrder(parser, mRequestData);
				retcode = StatusCodeHolder.getStatusCode();
			}
			catch(AuthException ex)
			{
				PurchaseListenerProxy.logError(TAG,"load query failure: " + ex.errorCode);
				retcode=ex.errorCode;
			}
		}
		
		PurchaseListenerProxy.logDebug(TAG,"queryOrderId retCode =" +retcode);
		// Written back so that code reading StatusCodeHolder sees the last source's code, even
		// when that code came from an exception.
		StatusCodeHolder.setStatusCode(retcode);
		return retcode;
	}
}
