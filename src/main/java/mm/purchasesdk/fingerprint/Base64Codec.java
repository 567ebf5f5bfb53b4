/*
 * Acts as a static front for the native IdentifyApp library. It initialises the library with the
 * ABI whose native libraries the installed APK carries, asks it for trust info and app signatures,
 * and wraps its base64 decoding. initialize, queryTrustInfo, gatherSignature and getSignature copy
 * IdentifyApp.getLastError() into status after their native call. getStatus asks the library again
 * instead of reading that field.
 */
package mm.purchasesdk.fingerprint;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mm.purchasesdk.core.net2.PurchaseListenerProxy;

public final class Base64Codec {
    public static Boolean enabled = true;
    private static int status = 0;

    /**
     * An IOException while reading the APK is only printed. IdentifyApp.init is then skipped and
     * status keeps its previous value.
     */
    public static void initialize(Context context, int platform) {
    	String cpuABI;
        try {
        	cpuABI = getApkCpuAbi(context);
			IdentifyApp.init(context, cpuABI, platform);
            status = IdentifyApp.getLastError();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    // Picks the ABI whose native libraries are packaged in the APK
    private static String getApkCpuAbi(Context context) throws IOException {
		// Both values come from SystemProperties through reflection, and either may be null.
		String cpuabi1 = getSystemProperty("ro.product.cpu.abi");
		String cpuabi2 = getSystemProperty("ro.product.cpu.abi2");
		
        System.out.println("cpuabi1=" + cpuabi1 + ",cpuabi2=" + cpuabi2);
		System.currentTimeMillis();
		// With neither ABI property available, null is returned and the APK is never opened.
		if(cpuabi1 == null && cpuabi2 == null) return null;

		ZipFile apk = new ZipFile(((ContextWrapper)context).getPackageCodePath());
		boolean isSupportCpu = false;
		Enumeration entries = apk.entries();
        while(entries.hasMoreElements()){
        	ZipEntry entry = (ZipEntry)entries.nextElement();
        	// The primary ABI wins as soon as any entry sits under its lib folder. For example,
        	// with properties arm64-v8a and armeabi-v7a and an APK holding both lib folders,
        	// arm64-v8a is returned. A null property builds the prefix lib/null/.
        	if(entry.getName().startsWith("lib/" + cpuabi1 + "/")){
        		System.currentTimeMillis();
        		apk.close();
        		return cpuabi1;
        	}
        	if(entry.getName().startsWith("lib/" + cpuabi2 + "/")){
        		isSupportCpu = true;
        	}
        }
        apk.close();
        // The secondary ABI is chosen only after every entry has been scanned without a primary
        // match. If neither ABI matched, armeabi is returned.
        if(isSupportCpu){
        	return cpuabi2;
        }
        return "armeabi";
    }
    
    private static String getSystemProperty(String key){
    	Class<?> spClz;
		try {
			spClz = Class.forName("android.os.SystemProperties");
			Method method = spClz.getMethod("get",new Class[]{String.class, String.class});
			// Calls SystemProperties.get(key, null) statically. Any reflection failure is printed
			// and yields null.
			return (String)method.invoke(null,key, null);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
    	
    }

    /**
     * Returns null if reading the APK fails. The native result bytes are turned into a String
     * using the platform default charset.
     */
    public static String queryTrustInfo(Context context, String devCode, String appId, String accountId) {
    	String cpuABI;
        String trustInfo = null;
        try {
			PurchaseListenerProxy.logDebug("MarkManager", "key--->"+devCode);
			PurchaseListenerProxy.logDebug("MarkManager", "appid--->"+appId);
			cpuABI=getApkCpuAbi(context);
			PurchaseListenerProxy.logDebug("MarkManager", "getAPKCpuABI--->"+cpuABI);
			trustInfo = new String(IdentifyApp.getAppTrustInfo(appId, cpuABI, devCode, accountId));
            status = IdentifyApp.getLastError();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return trustInfo;
    }

    public static void gatherSignature(String appId, String cpID, String accountId) {
    	PurchaseListenerProxy.logDebug("MarkManager", "sessionId="+accountId);
        IdentifyApp.gatherAppSignature(appId, cpID, accountId);
        status = IdentifyApp.getLastError();
    }

    public static String getSignature() {
        String sign = IdentifyApp.getAppSignature();
        status = IdentifyApp.getLastError();
        return sign;
    }
    
    /**
     * Reads the native last error directly, so it reflects the latest native call even where
     * status was not updated.
     */
    public static int getStatus(){
        return IdentifyApp.getLastError();
    }

    /**
     * A null result from the native decoder becomes an exception, so callers never get null back.
     */
    public static byte[] base64decode(String source) throws Exception {
        byte[] decoded;
        if ((decoded = IdentifyApp.base64decode(source)) == null) {
            throw new Exception("base64 decrypt data failed!");
        }
        return decoded;
    }
}
