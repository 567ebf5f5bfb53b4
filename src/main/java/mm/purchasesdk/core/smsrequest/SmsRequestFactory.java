/*
 * Sends an SMS-based purchase request off the calling thread. The constructor starts a dedicated
 * HandlerThread and binds a ToastHandler to its looper. sendSmsRequest posts an SmsSendTask to
 * that handler, and the task later sends back a message with the what code 300, which the handler
 * turns into a toast.
 */
package mm.purchasesdk.core.smsrequest;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;

public final class SmsRequestFactory
{
	private final String TAG = "SMSReqFactory";

	private String requestParam;

	private Handler handler;

	public SmsRequestFactory(Context context, String smsParam, RequestParams data)
	{
		requestParam = smsParam;
		HandlerThread handlerThread = new HandlerThread("mm-requestSMS");
		handlerThread.start();
		// Each factory starts its own thread, and both the posted task and the reply message run
		// on it in the order they were posted.
		handler = new ToastHandler(this, handlerThread.getLooper(), context, data);
	}

	public final void sendSmsRequest(Context context, RequestParams requestData)
	{
		SmsRequest smsRequest = new SmsRequest();
		smsRequest.setRequestParam(requestParam);
		PurchaseListenerProxy.log(0, TAG, "smsrequest-->" + smsRequest.toString());
		Message message = handler.obtainMessage(300);
		message.obj = smsRequest;
		SmsSendTask messageTask = new SmsSendTask(context, message, smsRequest, requestData);
		handler.post(messageTask);
	}

}
