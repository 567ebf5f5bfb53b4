/*
 * Provides the background thread on which purchase requests run, together with the state its steps
 * share: context, request parameters, auth state, the handler that receives step messages and the
 * handler that receives results. start() must come before init or getHandler, because both build a
 * RequestHandler on this thread's looper. runTask performs the startup checks and runDispatch the
 * paycode request; both report through callbackHandler.
 */
package mm.purchasesdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.chinaMobile.MobileAgent;

import mm.purchasesdk.core.auth2.PhoneCert;
import mm.purchasesdk.core.copyright.CopyrightManager;
import mm.purchasesdk.core.message.AppState;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.request.RequestDispatcher;
import mm.purchasesdk.core.stats.StatsReporter;

public final class RequestThread extends HandlerThread
{

	/**
	 * Receives step messages; built on this thread's looper by init, or lazily by getHandler.
	 */
	Handler handler = null; 
	/**
	 * Receives every step outcome; must be set before any step runs.
	 */
	Handler callbackHandler = null; 
	
	/**
	 * True only after an order-result message, until the next message; see RequestHandler.
	 */
	boolean retrying;
	RequestParams requestInfo = null;
	/**
	 * Created on first use by authorize, checkAuthOnly or runDispatch, and kept afterwards.
	 */
	AppState authInfo = null; 
	
	Context mContext = null;
	
	public final void setContext(Context c)
	{
		mContext = c;
	}
	
    public final RequestParams getRequestInfo()
    {
        return requestInfo;
    }

    public final void setRequestInfo(RequestParams requestInfo)
    {
        this.requestInfo = requestInfo;
    }

    public RequestThread(String name)
    {
        super(name);
    }
    

    public final void setCallbackHandler(Handler h)
    {
    	callbackHandler = h;
    }
    
    public final void init()
    {
    	handler = new RequestHandler(this, getLooper());	
    }
    
    /**
     * Builds the handler on the first call if init was skipped; later calls return the same
     * instance.
     */
    public final Handler getHandler()
    {
    	if (null == this.handler)
    	{
    		this.handler = new RequestHandler(this, getLooper());
    	}
    	return handler; 
    }

    /**
     * Startup task: runs the licence and certificate checks, then either posts a what 0 message
     * carrying the certificate result or switches to runDispatch.
     */
    void runTask(PurchaseOrder obj) 
    { 	
        Message msg;
        PurchaseListenerProxy.logDebug("TaskThread", "init() called");
		MobileAgent.init(this.mContext, this.requestInfo.getAppId(), this.requestInfo.getChannelId());
		StatsReporter.recordStartTime();
		// The licence check comes before any server job; an order reports its failure through
		// the result screen, the other jobs through dispatchInitResult.
		int copyright = CopyrightManager.loadCopyright(this.mContext, this.requestInfo);
		if (copyright != 0) {
			callbackHandler.obtainMessage(SdkConfig.requestType == 2 ? 2 : 0, copyright, 0, obj).sendToTarget();
			return;
		}
		int certResult;
		if (SdkConfig.getNetworkFlag()) {
			certResult = PhoneCert.checkPhoneCert(this.mContext, this.requestInfo.getAppId());
			// a failed certificate check in request type 2 falls back to the dispatch request
			if (certResult != 100 && SdkConfig.requestType != 0 && SdkConfig.requestType == 2) {
				SdkConfig.setNetworkFlag(Boolean.valueOf(false));
				runDispatch(obj);
				return;
			}
			// Statistics are sent only when the certificate branch did not divert to dispatch.
			StatsReporter.recordEndTime();
			StatsReporter.sendEvent(this.mContext, this.requestInfo);
		} else {
			// Offline, the certificate counts as passed (100); request type 2 then goes straight
			// to dispatch, and other types post what 0 with 100.
			certResult = 100;
			StatsReporter.recordEndTime();
			StatsReporter.sendEvent(this.mContext, this.requestInfo);
			if (SdkConfig.requestType == 2) {
				runDispatch(obj);
				return;
			}
		}
    	
        // For example, with the network on, type 0 and certificate result 100, statistics are sent
        // and the callback gets what 0, arg1 100 and the request parameters as a bundle.
        msg = callbackHandler.obtainMessage();
        msg.what = 0;
        msg.arg1 = certResult;
        msg.setData(requestInfo.toBundle());
        msg.obj = obj;
        msg.sendToTarget();
    }
    
    /**
     * Runs the paycode request through RequestDispatcher, stores its code (105 on success, 709 or
     * 110 otherwise) in StatusCodeHolder and posts it as a what 7 message.
     */
    void runDispatch(PurchaseOrder obj) 
    {
    	if(authInfo==null)
        {
        	authInfo = new AppState();
        }
    	StatusCodeHolder.setStatusCode(RequestDispatcher.runRequest(this.mContext, authInfo, this.requestInfo));
      Message msg = callbackHandler.obtainMessage();
      msg.what = 7;
      msg.arg1 = StatusCodeHolder.getStatusCode();
      msg.obj = obj;
      msg.sendToTarget();     	
    }
    
    public final AppState getAuthInfo()
    {
    	return authInfo;
    }
    
	public final boolean isRetrying()
	{
		return retrying;
	}
}
