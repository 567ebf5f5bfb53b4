/*
 * Holds the mutable state of one purchase flow: the Handlers for request and UI work, the paycode
 * info, a captcha bitmap, session and check identifiers, prompt text and a set of flags. Every
 * accessor reads or stores its field directly, with no checks or synchronization. A getter
 * therefore returns whatever the last setter stored, or the initial value until then.
 */
package mm.purchasesdk.core.message;

import android.graphics.Bitmap;
import android.os.Handler;

import mm.purchasesdk.core.paycode.PaycodeInfo;

public final class AppState {
	private Handler requestHandler;
	private Handler uiHandler;
	private String dynamicQuestion;
	private PaycodeInfo paycodeInfo;
	private Bitmap bitmap;
	private String checkId;
	private String cert;
	/**
	 * needCaptcha starts true and smsCodeOn starts false; both are boxed Booleans, so their
	 * setters can also store null.
	 */
	private Boolean needCaptcha = true;
	private Boolean smsCodeOn = false;
	private String sessionId;
	private String payCode;
	private boolean needPassword;
	/**
	 * Only read through getEnabled; nothing in this class assigns it after its initializer, so
	 * that getter reports false here.
	 */
	private boolean enabled = false;
	private boolean networkFlag = true;
	/**
	 * Public, so it is read and written directly instead of through accessors.
	 */
	public boolean pendingFlag = false;
	
	private String title;
	/**
	 * promptMsg and promptUrl start as empty strings rather than null, but their setters store null as
	 * given.
	 */
	private String promptMsg = "";
	private String promptUrl = "";
	private Boolean debugMode = false;
	
	private String userName = "";
	private String userId = "";
	private String extra = "";
	
	/**
	 * setOrderCount stores any int unchecked, including zero or negative counts.
	 */
	private int orderCount = 1;  //默认为一次.
	public String getTitle() {
		return title;
	}
	
	
	/**
	 * Both Handler getters return null until their setters have been called.
	 */
	public Handler getRequestHandler(){
		return requestHandler;
	}
	
	public void setRequestHandler(Handler handler){
		this.requestHandler = handler;
	}
	
	public Handler getUiHandler(){
		return uiHandler;
	}
	
	public void setUiHandler(Handler handler){
		this.uiHandler = handler;
	}
	
	public String getDynamicQuestion() {
		return dynamicQuestion;
	}
	public void setDynamicQuestion(String dynamicQuestion) {
		this.dynamicQuestion = dynamicQuestion;
	}
	public PaycodeInfo getPaycodeInfo() {
		return paycodeInfo;
	}
	public void setPaycodeInfo(PaycodeInfo paycodeInfo) {
		this.paycodeInfo = paycodeInfo;
	}
	
	public String getPromptMsg() {
		return promptMsg;
	}

	public void setPromptMsg(String promptMsg) {
		this.promptMsg = promptMsg;
	}

	public String getPromptUrl() {
		return promptUrl;
	}

	public void setPromptUrl(String promptUrl) {
		this.promptUrl = promptUrl;
	}
	

	public void setSmsCodeOn(Boolean smsCodeOn) {
		this.smsCodeOn = smsCodeOn;
	}
	
	
	public void setNetworkFlag (boolean networkFlag) {
		this.networkFlag = networkFlag;
	}

	/**
	 * needPassword is a primitive, so it reads false until it is set.
	 */
	public boolean getNeedPassword() {
		return needPassword;
	}

	public void setNeedPassword(boolean needPassword) {
		this.needPassword = needPassword;
	}

	public String getCheckId() {
		return checkId;
	}

	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public boolean getEnabled() {
		return this.enabled;
	}
	
	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}
	public int getOrderCount() {
		return orderCount;
	}
	
	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}
	public void setCert(String cert) {
		this.cert = cert;
	}
	/**
	 * needCaptcha is a boxed Boolean. After setNeedCaptcha(null) this returns null, and unboxing that into
	 * a boolean throws NullPointerException.
	 */
	public Boolean getNeedCaptcha() {
		return needCaptcha;
	}
	public void setNeedCaptcha(Boolean needCaptcha) {
		this.needCaptcha = needCaptcha;
	}	
}
