package mm.purchasesdk.core.copyright;

import android.content.Context;

import java.util.ArrayList;

import mm.purchasesdk.core.message.AuthException;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net.DbLicenseStore;
import mm.purchasesdk.core.net.LicenseSource;
import mm.purchasesdk.core.net.PurchaseClient;
import mm.purchasesdk.core.net.ResourceLicenseSource;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;

/**
 * Copyright data manager
 */
public class CopyrightManager {
	/** 标记 */
	private final static String TAG = CopyrightManager.class.getSimpleName();
	
	/** copyright */
	private static Copyright current = null;
	/** request params */
	static RequestParams callback;
	
	/**
	 * 加载版权合同
	 * @param context 上下文
	 * @param args 请求参数
	 * @return int
	 */
	public static int loadCopyright(Context context, RequestParams args) {
		if(current != null)
			return 0;
		
		// This is kept in a static field because validateCopyright reads the requested app id from
		// it. It has to be set before any source is validated.
		callback = args;
		ArrayList<LicenseSource> sources = new ArrayList<LicenseSource>();
		sources.add(new DbLicenseStore(context));
		sources.add(new ResourceLicenseSource());
		sources.add(new PurchaseClient(context));
		
		// With no licence from any source the check fails with 232.
		int ncode = 232;
		// The returned code is that of the last source that produced a result; a source returning
		// null leaves the previous code unchanged. For example, null from the database, a resource
		// licence that fails verification (233), then null from the network client gives 233.
		for(LicenseSource inst : sources) {
			try {
				String license = inst.readCopyright(context, args);
				if(license == null)
					continue;
				
				ncode = validateCopyright(context, license, inst);
				// Stopping at the first success means later sources, including the network client,
				// are never read.
				if(ncode == 0)
					break;
			} catch (AuthException e) {
				PurchaseListenerProxy.logError(TAG, "load copyright failure: " + e.code);
				ncode = e.code;
			}
		}
		
		return ncode; 
	}
	// returns copyright instance
	public static Copyright getCurrent() {
		return current;
	}
	
	// validate copyright
	private static int validateCopyright(Context context, String license, LicenseSource src) {
		Copyright data = null;
		try {
			// A parse exception or a null result gives 230, while a failed signature check or an
			// app id mismatch gives 233.
			data = Copyright.parse(license);
			if(data == null)
				return 230;
		} catch(Exception ex) {
			PurchaseListenerProxy.logException(TAG, "copyright parse failed.", ex);
			return 230;
		}
		
		boolean valid = Copyright.verifyCopyright(license, data);
		if(!valid) {
			PurchaseListenerProxy.logError(TAG, "copyright verify failed, code=233");
			return 233;
		}
		
		PurchaseListenerProxy.logDebug(TAG, "Copyright validate success");
		// A contract is accepted if its APPID equals the requested app id or the literal
		// 100000000000.
		if(!data.appId.equals(callback.getAppId()) && !data.appId.equals("100000000000")) {
			PurchaseListenerProxy.logError(TAG, "appid not same: " + callback.getAppId() + " - " + data.appId);
			return 233;
		}
		
		// A licence read from the database is not written back. Cached entries are keyed by the
		// requested app id and the IMSI.
		if( (!(src instanceof DbLicenseStore)) && SdkConfig.isCacheEnabled()) {
			DbLicenseStore cacher = new DbLicenseStore(context);
			cacher.saveCopyright(callback.getAppId(), license, SdkConfig.getImsi());
		}
		
		// current is assigned only on success, so after a failed load the next loadCopyright call
		// tries all sources again.
		current = data;
		return 0;
	}
}
