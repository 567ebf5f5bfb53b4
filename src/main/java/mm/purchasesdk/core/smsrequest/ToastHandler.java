/*
 * Handles messages from the SMS request thread: for the what code 300 it shows the request's
 * stored message as a short toast, and it ignores every other code.
 */
package mm.purchasesdk.core.smsrequest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import mm.purchasesdk.core.message.RequestParams;

final class ToastHandler extends Handler
{
	final Context context;
	final RequestParams requestData;
	final SmsRequestFactory factory;
	
	ToastHandler(SmsRequestFactory smsRequestFactory, Looper looper, Context context, RequestParams data)
	{
		super(looper);
		this.factory = smsRequestFactory;
		this.context = context;
		this.requestData = data;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 300:
			// The text comes from RequestParams, not from msg.obj or msg.arg1.
			Toast.makeText(context, requestData.getMessage(), Toast.LENGTH_SHORT).show();	
			break;
		default:
			break;
		}
	}
}
