package mm.purchasesdk.core.message;

import android.graphics.Bitmap;
import android.os.Handler;

import mm.purchasesdk.core.paycode.PaycodeInfo;

/**
 * Mutable per-purchase state. No method is synchronized, so any access from more than one thread
 * must be ordered by the caller.
 */
public final class AppState {
	private Handler mainHandler;
	private Handler workerHandler;
	private String dynamicQuestion;
	private PaycodeInfo request;
	private Bitmap bitmap;
	private String token;
	private String cert;
	private Boolean visible = true;
	private Boolean smsCodeOn = false;
	private String secret;
	private String payCode;
	private boolean ready;
	private boolean enabled = false;
	private boolean networkFlag = true;
	public boolean pendingFlag = false;
	
	private String title;
	/**
	 * channel and orderId start as empty strings rather than null, but their setters store null as
	 * given.
	 */
	private String channel = "";
	private String orderId = "";
	private Boolean debugMode = false;
	
	private String userName = "";
	private String userId = "";
	private String extra = "";
	
	/**
	 * Any int is accepted, including 0 or negative values; nothing here clamps it.
	 */
	private int retryCount = 1;  //默认为一次.
	public String getTitle() {
		return title;
	}
	
	
	public Handler getMainHandler(){
		return mainHandler;
	}
	
	public void setMainHandler(Handler handler){
		this.mainHandler = handler;
	}
	
	public Handler getWorkerHandler(){
		return workerHandler;
	}
	
	public void setWorkerHandler(Handler handler){
		this.workerHandler = handler;
	}
	
	public String getDynamicQuestion() {
		return dynamicQuestion;
	}
	public void setDynamicQuestion(String dynamicQuestion) {
		this.dynamicQuestion = dynamicQuestion;
	}
	public PaycodeInfo getRequest() {
		return request;
	}
	public void setRequest(PaycodeInfo request) {
		this.request = request;
	}
	
	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	

	public void setSmsCodeOn(Boolean smsCodeOn) {
		this.smsCodeOn = smsCodeOn;
	}
	
	
	public void setNetworkFlag (boolean networkFlag) {
		this.networkFlag = networkFlag;
	}

	public boolean getReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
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
	
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	public int getRetryCount() {
		return retryCount;
	}
	
	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}
	public void setCert(String cert) {
		this.cert = cert;
	}
	/**
	 * visible is a boxed Boolean. After setVisible(null) this returns null, and unboxing that into
	 * a boolean throws NullPointerException.
	 */
	public Boolean getVisible() {
		return visible;
	}
	public void setVisible(Boolean visible) {
		this.visible = visible;
	}	
}
