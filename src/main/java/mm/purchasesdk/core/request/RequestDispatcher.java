/*
 * Performs the paycode query against a single PurchaseClient source and reduces the outcome to one
 * code. It returns 105 and stores the parsed PaycodeInfo in the AppState on success, 709 when the
 * query fails or yields no paycode data, and 110 on an AuthException.
 */
package mm.purchasesdk.core.request;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mm.purchasesdk.core.StatusCodeHolder;
import mm.purchasesdk.core.message.AppState;
import mm.purchasesdk.core.message.AuthException;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net.DbLicenseStore;
import mm.purchasesdk.core.net.LicenseSource;
import mm.purchasesdk.core.net.PurchaseClient;
import mm.purchasesdk.core.paycode.PaycodeInfo;

public class RequestDispatcher{
    private static final String TAG = RequestDispatcher.class.getSimpleName();
    
    public static int runRequest(Context context, AppState appState, RequestParams operation) {
        List<LicenseSource> sources = new ArrayList<LicenseSource>();
        sources.add(new PurchaseClient(context));
        AuthRequestBuilder requestBuilder = new AuthRequestBuilder();
        AuthResponseParser parser = new AuthResponseParser();
        Iterator<LicenseSource> iterator = sources.iterator();
        // only the first source is asked
        if (iterator.hasNext()) {
            LicenseSource source = iterator.next();

            try { 
                // The accepted source codes are 105, 2 and 1; any other code clears the stored
                // phone number and returns 709 without touching StatusCodeHolder.
                int statusCode = source.getResultCode(requestBuilder, parser, operation);
                if (statusCode != 105 && statusCode != 2 && statusCode != 1)
                {
                    DbLicenseStore store = new DbLicenseStore(context);
                    store.clearPhoneNum();
                    return 709;
                }

                // An accepted code still needs PaycodeInfo from the parser; on success 105 is
                // returned even when the source reported 1 or 2.
                PaycodeInfo appInfo = parser.getPayInfo();
                if (appInfo == null) {
                    StatusCodeHolder.setStatusCode(709);
                    return 709;
                }     
                appState.setPaycodeInfo(appInfo);
                return 105;
            } catch (AuthException e1) {
                StatusCodeHolder.setStatusCode(110);
                return 110;
            }
        }
        return 709;
    }

}
