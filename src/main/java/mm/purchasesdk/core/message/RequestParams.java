/*
 * Carries the parameters of one purchase request and converts them to and from an Android Bundle
 * under fixed string keys. Callers fill it through setters. toBundle copies every transported
 * field into a new Bundle, and fromBundle rebuilds the fields from such a Bundle, so the pair lets
 * the parameters pass wherever a Bundle is accepted. Both methods use the same key constants, so
 * renaming a key stops Bundles built earlier from being read back under it. The result field stays
 * outside the Bundle, while apkPath and randomNum travel in it but have no accessors.
 */
package mm.purchasesdk.core.message;

import android.os.Bundle;

public final class RequestParams {
	/**
	 * Key names for the Bundle; toBundle and fromBundle must use the same constant for each field,
	 * or a round trip loses that value.
	 */
	private final String sessionIdKey = "SESSESIONID";
	private final String appIdKey = "APPID";
	private final String appKeyKey = "APPKEY";
	private final String PAYCODE = "PAYCODE";
	private final String programIdKey = "PROGRAMID";
	private final String stackMarkKey = "STACKMARK";
	private final String orderCountKey = "ORDERCOUNT";
	private final String nextCycleKey = "NEXTCYCLE";
	private final String TRADEID = "TRADEID";
	private final String timestampKey = "TIMESTAMP";
	private final String tradeIdQueryKey = "TRADEIDQUERY";
	
	private final String purchaseCodeKey = "PURCHASECODE";
	private final String copyrightCertKey = "COPYRIGHTCERT";
	private final String channelIdKey = "CHANNELID";
	private final String LEFTDAY = "LEFTDAY";
	private final String ORDERID = "ORDERID";
	private final String ORDERTYPE = "ORDERTYPE";
	private String appId;
	private String appKey;
	private String payCode;
	private String programId;
	private String stackMark;
	/**
	 * orderCount, nextCycle, purchaseCode and markStatus are primitives, so after fromBundle a
	 * missing key yields 0 or false rather than null.
	 */
	private int orderCount;
	private boolean nextCycle = false;
	private String tradeId;
	private String timestamp;
	/**
	 * tradeIdQuery has only a setter; its value leaves this object through the TRADEIDQUERY entry
	 * that toBundle writes.
	 */
	private boolean tradeIdQuery = false;  //是否查询交易信息
	private int purchaseCode;   // 计费点编码
	private String copyrightCert;
	private String channelId;
	private String leftDay;
	private String orderId;
	private String orderType;
	private final String certContentKey = "CERTCONTENT";
	private final String apkPathKey = "APKPATH";
	private final String versionKey = "VERSION";
	private final String classSha1Key = "CLASSESHA1";
	private final String userDataKey = "USERDATA";
	private final String messageKey = "MESSAGE";
	private final String packageKey = "PACKAGE";
	private final String taskIdKey = "TASKID";
	private final String randomNumKey = "RANNUM";
	private final String idTokenKey = "IDTOKEN";
	private final String idTokenVerfKey = "IDTOKEN_VERF";
	private final String authStrKey = "AUTHSTR";
	private final String markStatusKey = "MARKSTATUS";
	private final String dyQuestionKey = "DYQUESTION";
	private final String dyAnswerKey = "DYANSWER";
	/**
	 * apkPath has no accessor; it is set only by fromBundle and read only by toBundle.
	 */
	private String apkPath;
	private String version;
	private String classSha1;
	private String userData;
	private String mMessage;
	private String mPackageName;
	private String taskId;
	/**
	 * result defaults to 0 and is neither written by toBundle nor restored by fromBundle, so it
	 * does not survive a Bundle round trip.
	 */
	private int result = 0;
	private String idToken;
	/**
	 * Like apkPath, randomNum is filled only by fromBundle and read only by toBundle.
	 */
	private String randomNum;
	private String idTokenVerf;
	private String authStr;
	private int markStatus;
	private String dyQuestion;
	private String dyAnswer;
	
	private String sessionId;
	
	
	/**
	 * markStatus cannot be read back through an accessor; it leaves this object only through the
	 * MARKSTATUS entry of toBundle.
	 */
	public final void setMarkStatus(int markStatus) {
		this.markStatus = markStatus;
	}

	public String getAuthStr() {
		return authStr;
	}

	public void setAuthStr(String authStr) {
		this.authStr = authStr;
	}

	public String getIdTokenVerf() {
		return idTokenVerf;
	}

	public void setIdTokenVerf(String idTokenVerf) {
		this.idTokenVerf = idTokenVerf;
	}

	public String getIdToken() {
		return idToken;
	}

	public void setIdToken(String idToken) {
		this.idToken = idToken;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}
	
	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
	
	public String getClassSha1() {
		return classSha1;
	}

	public void setClassSha1(String classSha1) {
		this.classSha1 = classSha1;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * Returns the value stored by setSessionId; the getter ends in ID while the setter ends in Id.
	 */
	public String getSessionID() {
		return sessionId;
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getDyQuestion() {
		return dyQuestion;
	}
	public void setDyQuestion(String dyQuestion) {
		this.dyQuestion = dyQuestion;
	}
	public String getDyAnswer() {
		return dyAnswer;
	}
	public void setDyAnswer(String dyAnswer) {
		this.dyAnswer = dyAnswer;
	}
	
	
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getLeftDay() {
		return leftDay;
	}
	public void setLeftDay(String leftDay) {
		this.leftDay = leftDay;
	}
	public String getChannelId() {
		return channelId;
	}
	/** The request carries one channel; statistics report it as the sub-channel too. */
	public String getSubChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getCopyrightCert() {
		return copyrightCert;
	}
	public void setCopyrightCert(String copyrightCert) {
		this.copyrightCert = copyrightCert;
	}
	public int getPurchaseCode() {
		return purchaseCode;
	}
	public void setPurchaseCode(int purchaseCode) {
		this.purchaseCode = purchaseCode;
	}
	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	
	public void setTradeIdQuery(boolean tradeIdQuery) {
		this.tradeIdQuery = tradeIdQuery;
	}
	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public boolean getNextCycle() {
		return nextCycle;
	}

	public void setNextCycle(boolean nextCycle) {
		this.nextCycle = nextCycle;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getPayCode() {
		return payCode;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getStackMark() {
		return stackMark;
	}

	public void setStackMark(String stackMark) {
		this.stackMark = stackMark;
	}

	/**
	 * Builds a fresh Bundle on each call, so setter calls made afterwards do not alter a Bundle
	 * already returned.
	 */
	public Bundle toBundle() {
		Bundle result = new Bundle();
		result.putString(appIdKey, appId);
		result.putString(appKeyKey, appKey);
		result.putString(PAYCODE, payCode);
		result.putString(programIdKey, programId);
		result.putString(stackMarkKey, stackMark);
		result.putInt(orderCountKey, orderCount);
		result.putBoolean(nextCycleKey, nextCycle);
		result.putString(TRADEID, tradeId);
		result.putString(timestampKey, timestamp);
		result.putBoolean(tradeIdQueryKey, tradeIdQuery);
		result.putInt(purchaseCodeKey, purchaseCode);
		result.putString(copyrightCertKey, copyrightCert);
		result.putString(channelIdKey, channelId);
		result.putString(LEFTDAY, leftDay);
		result.putString(ORDERID, orderId);
		result.putString(ORDERTYPE, orderType);
		result.putString(certContentKey, copyrightCert);
		result.putString(apkPathKey, apkPath);
		result.putString(versionKey, version);
		result.putString(classSha1Key, classSha1);
		result.putString(userDataKey, userData);
		result.putString(messageKey, mMessage);
		result.putString(packageKey, mPackageName);
		result.putString(taskIdKey, taskId);
		
		result.putString(idTokenKey, idToken);
		result.putString(randomNumKey, randomNum);
		result.putString(idTokenVerfKey, idTokenVerf);
		result.putString(authStrKey, authStr);
		result.putInt(markStatusKey, markStatus);
		result.putString(dyQuestionKey, dyQuestion);
		result.putString(dyAnswerKey, dyAnswer);
		result.putString(sessionIdKey, sessionId);
		
		return result;
	}

	/**
	 * Overwrites every transported field from the bundle, replacing the current values even when a
	 * key is absent: getString gives null, getInt 0 and getBoolean false for a missing key. A null
	 * bundle throws NullPointerException on the first read.
	 */
	public void fromBundle(Bundle bundle) {
		this.appId = bundle.getString(appIdKey);
		this.appKey = bundle.getString(appKeyKey);
		this.payCode = bundle.getString(PAYCODE);
		this.programId = bundle.getString(programIdKey);
		this.stackMark = bundle.getString(stackMarkKey);
		// For a Bundle without ORDERCOUNT this sets orderCount to 0; for toBundle output the value
		// stored under that key comes back unchanged.
		this.orderCount = bundle.getInt(orderCountKey);
		this.nextCycle = bundle.getBoolean(nextCycleKey);
		this.tradeIdQuery = bundle.getBoolean(tradeIdQueryKey);
		this.purchaseCode = bundle.getInt(purchaseCodeKey);
		this.tradeId=bundle.getString(TRADEID);
		this.timestamp=bundle.getString(timestampKey);
		this.channelId = bundle.getString(channelIdKey);
		this.copyrightCert = bundle.getString(copyrightCertKey);
		this.orderId = bundle.getString(ORDERID);
		this.leftDay = bundle.getString(LEFTDAY);
		this.orderType = bundle.getString(ORDERTYPE);
		this.copyrightCert = bundle.getString(certContentKey);
		this.apkPath = bundle.getString(apkPathKey);
		this.version = bundle.getString(versionKey);
		this.classSha1 = bundle.getString(classSha1Key);
		this.userData = bundle.getString(userDataKey);
		this.mMessage = bundle.getString(messageKey);
		this.mPackageName = bundle.getString(packageKey);
		this.taskId = bundle.getString(taskIdKey);
		
		this.idToken = bundle.getString(idTokenKey);
		this.randomNum = bundle.getString(randomNumKey);
		this.idTokenVerf = bundle.getString(idTokenVerfKey);
		this.authStr = bundle.getString(authStrKey);
		this.markStatus = bundle.getInt(markStatusKey);
		this.dyQuestion = bundle.getString(dyQuestionKey);
		this.dyAnswer = bundle.getString(dyAnswerKey);
		this.sessionId = bundle.getString(sessionIdKey);
	}
}
