/*
 * Builds analytics messages for the purchase flow and sends them in real time through
 * MobileAgent.onEventRT. The static mode chooses both the event name suffix and the message
 * layout. Modes 1, 2 and 3 carry start and end stamps in seconds, and mode 4 carries a local time
 * and an extra value code; any other mode gives "_pay_logaction" with the message "unknown". Only
 * sendEventWithMode assigns mode here, so callers set it and record the start and end times before
 * calling sendEvent. Fields are joined with "@@", and null values appear as the text "null".
 */
package mm.purchasesdk.core.stats;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.chinaMobile.MobileAgent;

import java.util.Calendar;

import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;

/**
 * Output statistical callback result
 */
public final class StatsReporter {

	/** start time */
	private static long startTime = 0;
	/** end time */
	private static long endTime = 0;
	private static long lastTime = 0;
	/** program code */
	public static int mode = -1;
	public static int code1001 = 1001;
	public static int code1002 = 1002;
	public static int code1003 = 1003;
	public static int code1004 = 1004;
	public static int code1005 = 1005;
	public static int code1006 = 1006;
	public static int code1007 = 1007;
	public static int code1008 = 1008;
	public static int code1009 = 1009;
	public static int code1010 = 1010;
	public static int code1011 = 1011;
	public static int code1012 = 1012;
	public static int code1013 = 1013;
	public static int code1014 = 1014;
	public static int code1015 = 1015;

	public static int code2001 = 2001;
	public static int code2002 = 2002;
	public static int code2003 = 2003;
	public static int code2004 = 2004;
	public static int code2005 = 2005;
	public static int code2006 = 2006;
	public static int code2007 = 2007;
	public static int code2008 = 2008;
	public static int code2009 = 2009;
	public static int code2010 = 2010;
	public static int code2011 = 2011;
	public static int code2012 = 2012;
	public static int code2013 = 2013;
	public static int code2014 = 2014;
	public static int code2015 = 2015;
	public static int code2016 = 2016;
	public static int code2017 = 2017;
	public static int code2018 = 2018;
	public static int code2019 = 2019;
	public static int code2020 = 2020;
	public static int code2021 = 2021;
	
	/**
	 * Event name suffix for the current mode
	 * @return String
	 */
	private static String actionSuffix() {
		// The default suffix covers mode 4 as well as -1 and any other mode.
		String result = "_pay_logaction";
		switch(mode) {
		case 1:
			result = "_pay_init";
			break;
		case 2:
			result = "_pay_auth";				
			break;
		case 3:
			result = "_pay_pay";				
			break;
		default:
			break;
		}
		
		return result;
	}
	
	/**
	 * 记录开始时间
	 */
	public static void recordStartTime() {	
		// Stored as whole seconds since the epoch, the same unit as the local time stamp in mode 4
		// messages.
		startTime = Calendar.getInstance().getTimeInMillis()/1000;
	}
	
	/**
	 * 记录结束时间
	 */
	public static void recordEndTime() {
		endTime = Calendar.getInstance().getTimeInMillis()/1000;
	}
		
	/**
	 * 发送事件
	 * @param context 上下文
	 * @param args 请求参数
	 */
	public static void sendEvent(Context context, RequestParams args) {
		// Uses whatever mode was last set, with value code 0. Only the mode 4 layout includes the
		// value code.
		String suffix = actionSuffix();
		String log = buildMessage(context, args, 0);
		PurchaseListenerProxy.logDebug("onEventRT", log);
		MobileAgent.onEventRT(context, suffix, log); // 默认实时发送
	}
	
	/**
	 * 发送事件
	 * @param context 上下文
	 * @param args 请求参数
	 * @param valueCode 附加代码
	 */
	public static void sendEventWithMode(Context context, RequestParams args, int valueCode) {
		// mode stays 4 after this call, so later sendEvent calls also use the mode 4 suffix and
		// layout until a caller sets mode again.
		mode = 4;
		String suffix = actionSuffix();
		String log = buildMessage(context, args, valueCode);
		PurchaseListenerProxy.logDebug("onEventRT", log);
		MobileAgent.onEventRT(context, suffix, log); // 默认实时发送
	}
	
	/**
	 * Build message
	 * @return message
	 */
	private static String buildMessage(Context context, RequestParams args, int valueCode) {
		String appId = args.getAppId();//程序id
		String payCode = args.getPayCode();//计费点
		String orderCount = String.valueOf(args.getOrderCount());//订购次数
		String tradeId = args.getTradeId();//交易流水号
		String result = String.valueOf(args.getResult());//回调代码
		String packageName = args.getPackageName();//包名
		// Falls back to the host app's package name when the request carries none.
		if(packageName == null)
			packageName = SdkConfig.getAppPackageName(context);
		String version = args.getVersion();//版本
		String channelId = args.getChannelId();//渠道
		// Reads the same getChannelId as channelId, so a mode 4 message carries the channel twice.
		String channel_mm = args.getChannelId();//渠道mm
		String imsi = SdkConfig.getImsi();//imsi
		String imei = SdkConfig.getClientId();//imei
		String imeisi = Build.MODEL;//手机型号
		String subChannelId = args.getSubChannelId();
		String os = "Android";//操作系统
		String osVersion = Build.VERSION.RELEASE;//系统版本
		String resolution_x = Integer.toString(SdkConfig.getDisplayMetrics(context).widthPixels);//分辨率x
		String resolution_y = Integer.toString(SdkConfig.getDisplayMetrics(context).heightPixels);//分辨率y
		// Gives width by height in pixels, for example "720*1280".
		String resolution = resolution_x + "*" + resolution_y;
		String networkIp = SdkConfig.getLocalIpAddress();//获取手机ip
		// Filled with the versionName of the host app's package, and left empty if the package
		// lookup throws.
		String sdkver = ""; //应用版本
		PackageManager pm = context.getPackageManager();
		PackageInfo apkInfo;
		try {
			apkInfo = pm.getPackageInfo(context.getPackageName(), 0);
			sdkver = apkInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String api_name = SdkConfig.getNetworkType(context);//网络类型
		String ssid = "";
		// Any network type other than exactly "GPRS" triggers a Wi-Fi SSID lookup; for GPRS the
		// SSID field stays empty.
		if(api_name.compareTo("GPRS") != 0) { // not GPRS? Handle as WiFi
			ssid = SdkConfig.getWifiSsid(context); // 获取 Wifi SSID
		}
		// server_id also comes from getVersion, so the request version appears twice in every
		// layout that includes version.
		String server_id = args.getVersion();
		String begintime = String.valueOf(startTime); // 开始时间
		String endtime = String.valueOf(endTime); // 结束时间
		
		String log = "unknown";
		String time = String.valueOf(Calendar.getInstance().getTimeInMillis() / 1000);//本地时间
		// Layout sizes: mode 1 has 15 fields, modes 2 and 3 have the same 16 fields, and mode 4
		// has 14 fields ending with time and valueCode. For example, sendEventWithMode with value
		// code 5 yields a message whose last field is "5".
		switch(mode) {
		case 1:
			log = appId + "@@" + packageName + "@@" + version + "@@" + channelId + "@@" + imsi + "@@" + imei +
					"@@" + imeisi + "@@" + osVersion + "@@" + resolution + "@@" + api_name + "@@" + 
					networkIp + "@@" + ssid + "@@" + server_id + "@@" + begintime + "@@" + endtime;
			break;
		case 2:
			log = appId + "@@" + payCode + "@@" + orderCount + "@@" + tradeId + "@@" + result + "@@" + packageName
					+ "@@" + version + "@@" + channelId + "@@" + imsi + "@@" + imei + "@@" +api_name + "@@" + networkIp + "@@" + ssid
					+ "@@" + server_id +"@@" + begintime +"@@" + endtime;
			break;
		case 3:
			log = appId + "@@" + payCode + "@@" + orderCount + "@@" + tradeId + "@@" + result + "@@" + packageName
					+ "@@" + version + "@@" + channelId + "@@" + imsi + "@@" + imei + "@@" + api_name + "@@" + networkIp + "@@" + ssid
					+ "@@" + server_id + "@@" + begintime + "@@" + endtime;
			break;
		case 4:
			log = appId + "@@" + packageName + "@@" + sdkver + "@@" + channelId + "@@" + channel_mm + "@@" + subChannelId + "@@"
					+ imsi + "@@" + imei + "@@" + server_id + "@@" + imeisi + "@@" + os + "@@" + osVersion + "@@" + time + "@@" + valueCode;
			break;
		default:
			break;
		}
		
		return log;		
	}
}
