/*
 * Runs one SMS purchase request on the handler's thread and maps the server return code to a
 * purchase status code. It returns the result through the prepared Message, with arg1 carrying the
 * status and obj carrying the error message.
 */
package mm.purchasesdk.core.smsrequest;

import android.content.Context;
import android.os.Message;

import mm.purchasesdk.core.message.AuthException;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net.PurchaseClient;

public final class SmsSendTask implements Runnable
{

	private Message message;
	private SmsRequest smsRequest;
	private Context mContext;
	private RequestParams requestData;

	public SmsSendTask(Context context, Message msg, SmsRequest smsRequest, RequestParams requestData)
	{
		this.message = msg;
		this.smsRequest = smsRequest;
		this.requestData = requestData;
		this.mContext = context;
	}

	public final void run()
	{
		SmsResponse response = new SmsResponse();
		PurchaseClient client = new PurchaseClient(this.mContext);
		try
		{
			client.parseSmsResponse(smsRequest, response, requestData);
		}
		catch (AuthException e)
		{
			// An AuthException is only printed, and the mapping below still runs on whatever the
			// response holds.
			e.printStackTrace();
		}
		// With no return code (the request failed before a reply) the code is 115, network failure.
		Integer returnCode = response.getSignature() == null ? 115 : new Integer(response.getSignature());
		// 未列出的返回码原样传出
		int retcode = returnCode;
		// For example, a ReturnCode of "12" becomes 604, while "7" is not listed and is passed on
		// as 7.
		if(returnCode == 0)
		{
			retcode = 600;
		}
		else if(returnCode == 1)
		{
			retcode = 601;
		}
		else if(returnCode == 11)
		{
			retcode = 603;
		}
		else if(returnCode == 12)
		{
			retcode = 604;
		}
		else if(returnCode == 13)
		{
			retcode = 605;
		}

		message.arg1 = retcode;
		// This replaces the SmsRequest that the factory put in obj; the receiving ToastHandler
		// reads neither obj nor arg1.
		this.message.obj = response.getErrMsg();
		this.message.sendToTarget();
	}
}
