/*
 * Makes sure the device holds a security certificate and returns an SDK status code. When
 * MMClientSDK_ForPhone.checkSecCert reports 0, it returns 100 at once. Otherwise it asks for
 * signing through SIDSign, optionally through an HTTP proxy on port 80, and maps the signing
 * result onto codes 100 and 214 to 220. Any exception during the request gives 221.
 */
package mm.purchasesdk.core.auth2;

import android.content.Context;

import com.ccit.mmwlan.phone.MMClientSDK_ForPhone;

import mm.purchasesdk.core.net2.HttpNetwork;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;

import org.apache.http.HttpHost;

/**
 * 判断手机是否有鉴权证书
 */
public class PhoneCert {
		
	/** 标记 */
	private final static String TAG = PhoneCert.class.getSimpleName();
	
	/**
	 * 检查手机是否已有证书，如果没有，进行签名申请
	 * @param context 上下文
	 * @return 100 表示成功，其他表示失败
	 */
	public static int checkPhoneCert(Context context, String appid) {
		int returncode = 100;
		
		int result =  MMClientSDK_ForPhone.checkSecCert();
		
		// 0 表示已有证书
		boolean hasKey = (0 == result) ? true : false;
		if(hasKey) {
			return 100;
		} else {
			try {
				// If no proxy host is read, proxy stays null and the signing request is sent
				// without one.
				String ip = HttpNetwork.getProxyHost(context);
				HttpHost proxy = null;
				if(ip != null) {
					proxy = new HttpHost(ip, 80, "http");
				}
				
				// The host and port logged here come from SdkConfig, not from the proxy that is
				// passed to SIDSign.
				PurchaseListenerProxy.logDebug(TAG, "ip=" + SdkConfig.getServerHost() + ",port=" + SdkConfig.getServerPort() + ",appid=" + appid);
				result = MMClientSDK_ForPhone.SIDSign(appid, proxy).getResult();
				PurchaseListenerProxy.logDebug(TAG, "SidSignature result--〉" + result);
				
				// 非0则表示申请证书失败
				if(result != 0) {
					PurchaseListenerProxy.logWarn(TAG, "applyforCert failure: " + result);
					// Results 2 to 7 map in order onto 215 to 220; for example, 4 becomes 217. Any
					// other non-zero result becomes 214.
					switch(result) {
					case 2:
						returncode = 215;
						break;
					case 3:
						returncode = 216;
						break;
					case 4:
						returncode = 217;
						break;
					case 5:
						returncode = 218;
						break;
					case 6:
						returncode = 219;
						PurchaseListenerProxy.logWarn(TAG, "applyforCert failure: " + 219);
						break;
					case 7:
						returncode = 220;
						break;
					default:
						returncode = 214;
						break;
					}
				} else {
					returncode = 100;
				}
			} catch(Exception e) {
				PurchaseListenerProxy.logException(TAG, "checkPhoneCert exception", e);
				// An exception from the proxy lookup or the signing call ends here with 221 and
				// skips the result mapping. This includes a null result object, whose getResult
				// call throws.
				return 221; // 进行证书检查异常
			}
		}
		
		return returncode;
	}
}
