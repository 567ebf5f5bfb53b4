/*
 * Handles an uncaught exception by printing its stack trace, gathering the logcat lines stamped
 * within two seconds of the crash and, if a network is connected, building a JSON report and
 * posting it with an HttpPostTask. It then passes the exception to the handler that was the
 * default when this object was built. The log window is kept in minTime and maxTime, and the log
 * text in logContent. submitReport builds the JSON into result, and encodeLog rewrites result
 * afterwards, so encodeLog must run after result is set. Times are compared as MMddHHmmss
 * integers.
 */
package valledor.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import valledor.framework.sdk.http.HttpPostTask;
import valledor.framework.sdk.util.Base64Encoder;
import valledor.framework.sdk.util.ClientInfo;

public final class CrashHandler implements Thread.UncaughtExceptionHandler{
	
	private String tag ="CrashLogReport";
	private Context context = null;
	private static String logTimePattern = "yy-MM HH:mm:ss.SSS";
	// Stays empty when logcat cannot be run, so the report still goes out without the log.
	private String logContent = "";
	// The handler that was in place before this one; it still ends the crashed app.
	private final Thread.UncaughtExceptionHandler previousHandler;
	/**
	 * Build this before installing it as the default handler; built afterwards, previousHandler
	 * would be this object itself and the exception would be handed back to it.
	 */
	public  CrashHandler(Context context){
		this.context = context;
		this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		// The log is collected before the half-second pause. The report goes out only when a
		// network is connected, and any failure while sending is caught and printed. The previous
		// handler then gets the exception.
		Log.e(tag, "BEGIN TO CATCH --------------------------->");
		ex.printStackTrace();
		this.collectLogcatWindow();
		try {
			// An interrupt during the pause only prints its trace, and the steps below still run.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		boolean isConnect = isNetworkConnected();
		if(isConnect) {
			try { 
				submitReport();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
	
	private void collectLogcat(final Throwable throwable) {
		throwable.printStackTrace();
		Calendar c = Calendar.getInstance();
		c.setTime(parseTime(currentTimestamp()));
		c.add(Calendar.SECOND,2);
		String endTimeStr = logTimeFormat.format(c.getTime());
		maxTime = toTimeValue(endTimeStr);
		c.add(Calendar.SECOND, -4); // 确定最小时间
		String beginTimeStr = logTimeFormat.format(c.getTime());
		minTime = toTimeValue(beginTimeStr);
		InputStream is = null;
		try {
			String args = "logcat -d -v time";
			final Process process = Runtime.getRuntime().exec(args);
			is = process.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is)); 
			StringBuffer stringBuffer = new StringBuffer();
			String line = null;
			int maxMinLength = 18-4;
			while ((line = reader.readLine()) != null) {
				int v = toTimeValue(line.substring(0,maxMinLength));
				if (v <= maxTime && v>=minTime){
					stringBuffer.append(line).append("\r\n");
				}
			}
			logContent = stringBuffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				if(is!=null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static SimpleDateFormat logTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
	private static SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private int maxTime = 1;
	private int minTime = 1;
	
	private static Date parseTime(String time){
		try {
			return fileTimeFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// Collects the logcat lines written within two seconds around the current time
	private void collectLogcatWindow() {
		// Round-tripping the current time through fourteen-digit yyyyMMddHHmmss text leaves the
		// calendar at whole seconds.
		Calendar c = Calendar.getInstance();
		c.setTime(parseTime(currentTimestamp()));
		// At 03-15 10:20:30 the end becomes 03-15 10:20:32, so maxTime is 315102032. Stepping back
		// four seconds gives 10:20:28, so minTime is 315102028, a window of two seconds on each
		// side.
		c.add(Calendar.SECOND,2);
		String endTimeStr = logTimeFormat.format(c.getTime());
		maxTime = toTimeValue(endTimeStr);
		c.add(Calendar.SECOND, -4); // 确定最小时间
		String beginTimeStr = logTimeFormat.format(c.getTime());
		minTime = toTimeValue(beginTimeStr);
		InputStream is = null;
		try {
			// With -d, logcat dumps the current buffer and exits. With -v time, each line starts
			// with MM-dd HH:mm:ss.mmm, the shape toTimeValue reads.
			String args = "logcat -d -v time";
			final Process process = Runtime.getRuntime().exec(args);
			is = process.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is)); 
			StringBuffer stringBuffer = new StringBuffer();
			String line = null;
			// The first 14 characters are the MM-dd HH:mm:ss stamp without milliseconds. A line
			// whose start is not a stamp yields 0 and falls outside the window.
			int maxMinLength = 18-4;
			while ((line = reader.readLine()) != null) {
				int v = toTimeValue(line.substring(0,maxMinLength));
				if (v <= maxTime && v>=minTime){
					stringBuffer.append(line).append("\r\n");
				}
			}
			// logContent keeps its previous value, empty at first, if the command or read fails.
			logContent = stringBuffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				// Closing in finally releases the process output even when reading fails.
				if(is!=null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	// Turns "MM-dd HH:mm:ss" into the number MMddHHmmss, or 0 if it cannot
	private int toTimeValue(String timeStr) {
		if(timeStr == null){
			return 0;
		}
		try {
			// Takes characters 0-1, 3-4, 6-7, 9-10 and 12-13 and drops the separators, so "03-15
			// 10:20:30" becomes "0315102030", which parses as 315102030. The largest possible
			// value, 1231235959, fits in an int.
			String time = timeStr.substring(0, 2) + timeStr.substring(3, 5)
					+ timeStr.substring(6, 8) + timeStr.substring(9, 11)
					+ timeStr.substring(12, 14);
			// Any letter or other non-digit in those positions skips the parse, and 0 is returned
			// below.
			if (isDigits(time)) {
				return Integer.parseInt(time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	private static boolean isDigits(String string) {
		if (string == null) {
			return false;
		}
		// Each byte of the default-charset encoding is checked, so a multibyte character, whose
		// bytes lie outside '0' to '9', makes the result false.
		byte[] bytes = string.getBytes();
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] < '0' || bytes[i] > '9') {
				return false;
			}
		}
		return true;
	}
	
	private void submitReport() {
		try {
			// The head and log parts go into a JsonBuilder, whose values map is then copied key by
			// key into a JSONObject.
			JsonBuilder builder = new JsonBuilder();
			ReportLog.ReportHead head = new ReportLog.ReportHead(this);
			logDeviceInfo(head, ClientInfo.getClientId());
			ReportLog logPart = new ReportLog(this);
			JsonBuilder j = builder.putValue("head", head).putValue("log", logPart);
			JSONObject jsonObject = new JSONObject();
			Map<String, Object> values = j.values;
			Set<Map.Entry<String, Object>> set = values.entrySet();
			for (Iterator iter = set.iterator(); iter.hasNext();)
	        {
	            Map.Entry<String, Object> entry = (Map.Entry<String, Object>)iter.next();
	            jsonObject.put(entry.getKey(),j.toJsonObject(entry.getValue()));
	            Object va = entry.getValue();
				// An array value becomes a JSONArray of converted elements. That put replaces the
				// one made above for the same key.
				if (va instanceof Object[])
	    		{
	    			Object[] objs = ((Object[])va);
	    			JSONArray jsonArray = new JSONArray();
	    			for (int i = 0; i < objs.length; i++)
	    			{
	    				jsonArray.put(j.toJsonObject(objs[i]));
	    			}
	    			jsonObject.put(entry.getKey(), jsonArray);
	    		}
	    		else
	    		{
	    			jsonObject.put(entry.getKey(), j.toJsonObject(va));
	    		}
	        }
			j.ignoredKeys.clear();
			result = jsonObject.toString();
			//remove \"
			byte[] log = result.getBytes();
			byte[] temp = new byte[log.length];
			int index = 0;
			for (int i =0; i < log.length; i++) {
				if (log[i] != 34) {
					temp[index] = log[i];
					index++;
				}
			}
			byte[] deviceLog = new byte[index];
			for ( int i = 0; i < index; i++) {
				deviceLog[i] = temp[i];
			}
			result = new String(deviceLog);
			String r = new String("DeviceLog=");
			// The text is sent as a form-style field: DeviceLog= followed by the stripped JSON.
			result = r + result;
			Log.e(tag, "Now get : (1) result--> "+result);
			String crashLog = null;
			// encodeLog edits result in place, so it has to come after the quotes are stripped and
			// the prefix is added.
			encodeLog();
			crashLog = result;
			Log.e(tag, "Now get : (2) crashLogResult--> "+crashLog);
			// The finished text is posted to uploadUrl, with null as the third argument.
			HttpPostTask http = new HttpPostTask(uploadUrl, crashLog, null);
			http.start();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private String result;
	private ConnectivityManager connectivityManager;
	private boolean isNetworkConnected() {
		// The manager is stored in the field on each call. No active network, or any state other
		// than CONNECTED, counts as offline.
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
			Log.e(tag, "Network connected!");
			return true;
		} else {
			Log.e(tag, "Network failed!");
			return false;
		}
	}
	
	private void logDeviceInfo(final ReportLog.ReportHead deviceInfo, final String title) {
		currentTimestamp();
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.getDeviceId();
		getOsVersion();
	}

	/**
	 * Called each time the report's log part is built. The handler keeps no static state that
	 * needs setting up, so there is nothing to do.
	 */
	public static void init() {
	}

	public static String getOsVersion() {
		StringBuffer sb = new StringBuffer();
		// No space is added, so release 9 gives Android9.
		sb.append("Android").append(Build.VERSION.RELEASE);
		return sb.toString();
	}
	private static String currentTimestamp() {
		// A new formatter is made on each call, giving fourteen digits at one-second precision.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return sDateFormat.format(new java.util.Date());
	}
	private String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	// Pads the collected log with spaces to a multiple of 3 bytes, encodes it and puts it in place of "CrashLog:[]"
	private void encodeLog() {
		String ph = "CrashLog:[]";
		byte[] temp = logContent.getBytes();
		int len = 0;
		// The length is rounded up to a multiple of 3 so the Base64 text carries no '=' padding.
		// For example, 10 bytes become 12 with two trailing spaces and encode to 16 characters,
		// while an empty log stays at 0 bytes.
		if(temp.length%3==0) {
			len = temp.length;
		} else {
			len = (temp.length/3+1)*3;
		}
		byte[] log = new byte[len];
		for(int i = 0; i < temp.length; i++) {
			log[i] = temp[i];
		}
		//space --- 32
		for(int i = temp.length; i < log.length; i++) {
			log[i] = 32;
		}
		String encoderLog = Base64Encoder.encode(log);
		// Every '/' in the Base64 text becomes '*'; '+' is left as it is.
		String encodeLog = encoderLog.replaceAll("/", "*");
		String applyLogContent = new String("CrashLog:")+encodeLog;
		// result changes only if it contains the exact text CrashLog:[]; otherwise it is left as
		// it was and no log text is added.
		result = result.replace(ph, applyLogContent);
	}
	// The system property valledor.crash.url, when set, takes the place of the built-in address.
	private String uploadUrl = System.getProperty("valledor.crash.url", "http://report.example/SAFUpgradeServer/devlog");
	private boolean isUploading;
	private boolean isReporting;

	private void upload(String result) {
		String crashLog = result;
		Log.e(tag, "Now get : (2) crashLogResult--> "+crashLog);
		HttpPostTask http = new HttpPostTask(uploadUrl, crashLog, null);
		http.start();
	}
	
	/**
	 * The annotation is kept at runtime so reflection can read it; it marks fields and carries a
	 * name string.
	 */
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface Label {
		String name();
	}
}
