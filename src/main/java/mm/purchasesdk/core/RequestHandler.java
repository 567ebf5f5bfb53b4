/*
 * Executes the SDK's request steps on the request thread's looper. Each message names a step; the
 * step reads the shared fields of the owning RequestThread, calls the order, auth or unsubscribe
 * helpers, records its outcome in the global StatusCodeHolder and posts that outcome to the
 * thread's callbackHandler with what and arg1 set. Steps chain in two ways: through messages the
 * callback side sends back here, and through direct calls into RequestThread.runTask and
 * runDispatch. The thread's context, request parameters and callback handler must be set before
 * any message arrives, because every step dereferences them.
 */
package mm.purchasesdk.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import mm.purchasesdk.core.auth.AuthHelper;
import mm.purchasesdk.core.message.AppState;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.core.order.OrderProcessor;
import mm.purchasesdk.core.orderquery.OrderIdQuery;
import mm.purchasesdk.core.stats.StatsReporter;
import mm.purchasesdk.core.unsubscribe.UnsubscribeProcessor;

final class RequestHandler extends Handler{
	
	/**
	 * The thread whose context, request parameters, auth state, callback handler and retrying flag
	 * every step reads and writes.
	 */
	final RequestThread owner;
	
	RequestHandler(RequestThread rs, Looper looper)
	{
		super(looper);
		owner = rs;
	}
	
	@Override
	public final void handleMessage(Message msg) 
    {       
        PurchaseOrder obj = (PurchaseOrder)msg.obj;
        PurchaseListenerProxy.logDebug("TaskThread", "ReqHandler Handler id:"+Thread.currentThread().getId());
        PurchaseListenerProxy.logDebug("TaskThread", "ReqHandler Handler name:"+Thread.currentThread().getName());
        // Cleared before every message, so isRetrying stays true only from an order-result message
        // until the next message of any kind.
        owner.retrying = false;   
        // what picks the step: 1 query, 2 react to an earlier result, 3 unsubscribe, 4 auth check,
        // 0 startup task, 7 dispatch; any other value runs no step.
        switch (msg.what) 
        {
        case 1:
        	queryOrder(owner, obj);
        	break;
        case 2:
        	// For what 2, arg1 carries the earlier step's status: 0 leads to authorization, 2
        	// leads to an order-id query, and every other code is treated as an order result read
        	// from the message's data bundle.
        	int statusCode = msg.arg1;
			Bundle data = msg.getData();
			if (statusCode == 0) {
				authorize(owner, obj);
			} else if (statusCode == 2) {
				queryOrder(owner, obj);
			} else {
				// The only place where retrying is set to true.
				owner.retrying = true;
				handleOrderResult(owner, obj, data);
			}
            break;        
        case 3:
        	unsubscribe(owner, obj);
        	break;
        case 4:
        	checkAuthOnly(owner, obj);
        	break;
        // Steps 0 and 7 run RequestThread methods, which authorize and runTask also call directly.
        case 0:
        	owner.runTask(obj);
            break;
        case 7:
        	owner.runDispatch(obj);
        	break;
        }
        super.handleMessage(msg);
    }
	
	/**
	 * Asks OrderIdQuery about the current request and always answers with exactly one callback
	 * message.
	 */
	private static void queryOrder(RequestThread rs, PurchaseOrder obj)
	{
		Message msg;		
        int queryCode = OrderIdQuery.queryOrderId(rs.mContext, rs.requestInfo);
		PurchaseListenerProxy.logDebug("TaskThread", "query code="+queryCode);
		// A nonzero query code forwards whatever status StatusCodeHolder already holds, unchanged;
		// a zero code is stored and reported as 101.
		if(queryCode!=0)
        {
			int statusCode = StatusCodeHolder.getStatusCode();
        	msg = rs.callbackHandler.obtainMessage();
	        // what is SdkConfig.requestType here rather than a step code.
	        msg.what = SdkConfig.requestType;
	        msg.arg1 = statusCode;
	        msg.obj = obj;
	        msg.sendToTarget();
        } 
        else
        {
        	StatusCodeHolder.setStatusCode(101);
        	msg = rs.callbackHandler.obtainMessage();
            msg.what = SdkConfig.requestType;
            msg.arg1 = 101;
            msg.obj = obj;
            msg.sendToTarget();      	
        }						
	}
	
	/**
	 * Runs the full authorization check and reports it in one of three ways, depending on the
	 * tri-state result of AuthHelper.checkAuth.
	 */
	private static void authorize(RequestThread rs, PurchaseOrder obj)
	{
		Boolean ret;
		
		// The auth state is created once and then reused by this step, checkAuthOnly and
		// runDispatch.
		if(rs.authInfo==null)
        {
			rs.authInfo = new AppState();
        }
        
        // Wires this handler, the callback handler and the order count into the auth state, which
        // checkAuth then receives as an argument.
        rs.authInfo.setRequestHandler(rs.handler);
        rs.authInfo.setUiHandler(rs.callbackHandler);			          
        rs.authInfo.setOrderCount(rs.requestInfo.getOrderCount());
        
        StatsReporter.recordStartTime();
        ret  = AuthHelper.checkAuth(rs.mContext, rs.authInfo, rs.requestInfo);

        // null means the check itself failed; the code left in StatusCodeHolder says why.
        if(ret==null)
        {
        	PurchaseListenerProxy.logError("TaskThread", "AuthManager checkAuth ret = null.code="+StatusCodeHolder.getStatusCode());
            // Status 254 restarts the startup task synchronously on this thread instead of
            // reporting; any other code goes to the callback as a what 2 message.
            if(StatusCodeHolder.getStatusCode()!=254)
            {
	        	Message msg;
	    		msg = rs.callbackHandler.obtainMessage();
	            msg.what = 2;
	            msg.arg1 = StatusCodeHolder.getStatusCode();
	            msg.obj = obj;
	            msg.sendToTarget();
            }else
            {
            	rs.runTask(obj);
            }
            return;
        }
        // true reports with whatever code checkAuth stored.
        if (ret.booleanValue())
        {
            PurchaseListenerProxy.logDebug("TaskThread", "AuthManager checkAuth ret = "+StatusCodeHolder.getStatusCode());
            Message msg;
    		msg = rs.callbackHandler.obtainMessage();
            msg.what = 2;
            msg.arg1 = StatusCodeHolder.getStatusCode();
            msg.obj = obj;
            msg.sendToTarget();
        } 
        else
        {
        	PurchaseListenerProxy.logDebug("TaskThread", "AuthManager checkAuth ret = "+StatusCodeHolder.getStatusCode());
        	// false is recorded as 240 and handed, together with the auth state, to the order
        	// object's sendUpdate; no callback message is sent in this branch.
        	StatusCodeHolder.setStatusCode(240);
        	obj.sendUpdate(rs.authInfo);
        }
	}
	
	/**
	 * Evaluates the order reply carried in bundle and posts a what 2 message with the outcome.
	 */
	private static void handleOrderResult(RequestThread rs, PurchaseOrder obj, Bundle bundle)
	{
		Message msg;
		int orderResult = OrderProcessor.processResult(rs.mContext, bundle, rs.requestInfo);
		StatusCodeHolder.setStatusCode(orderResult);
		PurchaseListenerProxy.logDebug("TaskThread order result", "Order result:"+orderResult);
		// 104 means success and is reported as 102. For example, processResult returning 104
		// stores 102, copies the order id, remaining days and order type from the bundle into the
		// request parameters, and forwards the bundle with the message. Any other result is stored
		// and sent as is, without the bundle.
		if(orderResult==104)
        {
        	StatusCodeHolder.setStatusCode(102);
        	String orderId = bundle.getString("OrderId");
        	String leftDay = bundle.getString("LeftDay");
        	String orderType = bundle.getString("OrderType");
        	rs.requestInfo.setOrderId(orderId);
        	rs.requestInfo.setLeftDay(leftDay);
        	rs.requestInfo.setOrderType(orderType);
            
            msg = rs.callbackHandler.obtainMessage();
            msg.what = 2;
            msg.arg1 = 102;
            msg.obj = obj;
            msg.setData(bundle);
            msg.sendToTarget();
        } else {                      
            PurchaseListenerProxy.logError("TaskThread", " order fail ="+orderResult);
            msg = rs.callbackHandler.obtainMessage();
            msg.what = 2;
            msg.arg1 = StatusCodeHolder.getStatusCode();
            msg.obj = obj;
            msg.sendToTarget();
        }
	}
	
	/**
	 * Runs the unsubscribe for the current app id and pay code; the processor's result is stored
	 * in StatusCodeHolder and also sent as arg1 of a what 3 message.
	 */
	private static void unsubscribe(RequestThread rs, PurchaseOrder obj)
	{
		UnsubscribeProcessor processor = new UnsubscribeProcessor();
		int result = processor.unsubscribe(rs.mContext,
				rs.requestInfo.getAppId(), rs.requestInfo.getPayCode(),
				rs.requestInfo);
		StatusCodeHolder.setStatusCode(result);
		Message msg = rs.callbackHandler.obtainMessage();
		msg.what = 3;
		msg.arg1 = result;
		msg.obj = obj;
		msg.sendToTarget();		
	}
	
	/**
	 * Like authorize but lighter: no handler wiring, no start-time record, and a what 4 message is
	 * sent for every outcome.
	 */
	private static void checkAuthOnly(RequestThread rs, PurchaseOrder obj)
	{
		if(rs.authInfo==null)
        {
        	rs.authInfo = new AppState();
        }

		Boolean ret = AuthHelper.checkAuth(rs.mContext, rs.authInfo, rs.requestInfo);

       // Only an explicit false is rewritten to 240; null and true leave the status that checkAuth
       // stored.
       if(ret!=null&&!ret.booleanValue())
       {
       	StatusCodeHolder.setStatusCode(240);
       }
       
       Message msg = rs.callbackHandler.obtainMessage();
       msg.what = 4;
       msg.obj = obj;
       msg.arg1 = StatusCodeHolder.getStatusCode();
       msg.sendToTarget();		
}
}
