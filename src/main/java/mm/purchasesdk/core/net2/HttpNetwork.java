/*
 * Builds the HTTP client used by the purchase code and answers small questions about the device's
 * connection and SIM. getHttpClient reads the active network and asks getProxyHost for a proxy
 * host chosen by the network's extra-info prefix. It applies the static timeouts that setTimeout
 * may change. When the configured trust URL is https, it also registers an https scheme backed by
 * a keystore file in the app's data directory. The last-request fields are public static state
 * that initNetwork clears, and the two factories return fresh address config objects.
 */
package mm.purchasesdk.core.net2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ccit.mmwlan.phone.IPDress_ForPhone;
import com.ccit.mmwlan.vo.IPDress_ForPad;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

/**
 * 网络连接接口
 */
public class HttpNetwork {
	private static final String TAG =  HttpNetwork.class.getSimpleName();
	
	/**
	 * Read by getHttpClient at each call, in milliseconds, so a value set through setTimeout
	 * applies only to clients built afterwards.
	 */
	private static int socketTimeout = 15*1000; // 超时时间：15秒
	private static int connectionTimeout = 15*1000;
	
	/**
	 * Public static, so any caller may read or write them; initNetwork resets all three to null.
	 */
	public static String lastHost = null;
	public static String lastPath = null;
	public static String lastValue = null;
	
    
	/**
	 * Returns null when there is no active network, when the extra info is null, or when it
	 * matches neither prefix. Otherwise the host comes from the prefix, e.g. extra info starting
	 * with "cmwap" gives the first host.
	 */
	public static String getProxyHost(Context context) {// 从context中的ConnectivityManager服务得到系统应用的网络状态
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();     
        if (networkInfo == null) { // 没网络
        	PurchaseListenerProxy.log(2, TAG, "network not exists, pls check network");
            return null;
        }
        String extra = networkInfo.getExtraInfo();
        if (extra != null && extra.startsWith("cmwap")) {
            return "10.0.0.172";
        } else if (extra != null && extra.startsWith("cmmm")) {
        	return "192.168.11.5";
        }

        return null;
	}
	
	/**
	 * Returns null when no network is active, so callers must check. Otherwise a client is always
	 * returned, even if the https setup below fails; in that case the client keeps
	 * DefaultHttpClient's own https scheme.
	 */
	public static HttpClient getHttpClient(Context context) {
	    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = manager.getActiveNetworkInfo();     
        if (networkInfo == null) { // 没网络
        	PurchaseListenerProxy.log(2, TAG, "network not exists, pls check network");
            return null;
        }
	    HttpParams params = new BasicHttpParams();
	    
	    // 超时设置
	    params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(connectionTimeout));
	    params.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(socketTimeout));
	    
	    // 设置代理
	    
	    String cmwapProxy = getProxyHost(context);
	    // The proxy always uses port 80 over plain http, whichever host getProxyHost chose.
	    if (cmwapProxy != null) {
	        HttpHost proxy = new HttpHost(cmwapProxy, 80, "http");
	        params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	    }
	    
	    HttpClient client = new DefaultHttpClient(params);

	    // startsWith is called on the URL directly, so a null URL throws here; only its scheme and
	    // port are used below.
	    String url = SdkConfig.getTrustUrl(context);
	    // 支持信任的https
	    if (url.startsWith("https")) {
			KeyStore trustStore;
			try {
				String keyAlgorithmDefault = KeyStore.getDefaultType();
				PurchaseListenerProxy.log(0, TAG,"keystore.type=" + keyAlgorithmDefault);
				trustStore = KeyStore.getInstance(keyAlgorithmDefault);
				PackageManager packageManager = context.getPackageManager();
				String packageName = context.getPackageName();
				// If the package lookup fails, dataDir stays null and the path becomes
				// "null/files/keystore.bks". Opening that fails, and the outer catch skips the
				// https registration.
				String dataDir = null;
				try {
					dataDir = packageManager.getApplicationInfo(packageName, 0).dataDir;
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				File keyStoreFile = new File(dataDir + "/files/keystore.bks");
				InputStream keystoreStream = new FileInputStream(keyStoreFile);
				// A missing file or an unreadable keystore throws into the outer catch, and no
				// custom scheme is registered.
				trustStore.load(keystoreStream, "mm10086".toCharArray()); // 装入密钥文件
				keystoreStream.close();
				SSLSocketFactory sf = new SSLSocketFactory(trustStore);
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				// An address without a port uses the https default, 443.
				int port = (new URI(url)).getPort();
				Scheme httpsscheme = new Scheme("https", sf, port == -1 ? 443 : port);
				client.getConnectionManager().getSchemeRegistry().register(httpsscheme);
			} catch (Exception e) {
				// Any failure in the block is logged and swallowed, and the client is still
				// returned.
				PurchaseListenerProxy.logException(TAG, "", e);
			}
	    }
	    return client;
	
	}
	
	/**
	 * Clients already built keep their old timeouts; only later getHttpClient calls see the new
	 * values.
	 */
	public static void setTimeout(int soTimeout, int connectTimeout) {
	    socketTimeout = soTimeout;
	    connectionTimeout = connectTimeout;
	}
	/** Forgets the last request's host, path and value. */
	public static void initNetwork() {
		lastHost = null;
		lastPath = null;
		lastValue = null;
	}

	/**
	 * Returns false without reading the SIM when PhoneState reports it is not ready. Otherwise the
	 * operator code is matched against three values, and the first six characters of a non-blank
	 * serial number against one. A blank serial is left as is and cannot match.
	 */
	public static boolean isMobileSim(Context context) {
		if (!PhoneState.isSimReady()) {
			return false;
		}
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = manager.getSimOperator();
		String iccid = manager.getSimSerialNumber();
		if (iccid != null && iccid.trim().length() > 0) {
			iccid = iccid.substring(0, 6);
		}
		
		// 通过sim卡信息判断是否是移动卡
		if (("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator) || "898600".equals(iccid))) {
			return true;
		}
		return false;
    }

    public static boolean isSupported() {
	    return true;
    }

	/**
	 * Each call builds a new object with a fixed certificate address and SMS number.
	 */
	public static IPDress_ForPhone createPhoneConfig() {
		IPDress_ForPhone config = new IPDress_ForPhone();
		config.setStrApplySecCertIP("cert.payment.example:80");
		config.setStrSMSNumber("10600000");
		return config;
	}

	/**
	 * All three endpoints get the same fixed address.
	 */
	public static IPDress_ForPad createPadConfig() {
		IPDress_ForPad config  = new IPDress_ForPad();
		config.setStrApplySecCertIP("cert.payment.example:80");
		config.setStrGetDeviceName("cert.payment.example:80");
		config.setStrDeviceOuthIp("cert.payment.example:80");
		return config;
	}
	
}
