/*
 * Routes each message by its arg2 origin and what code. The task id read from the message's bundle
 * is the key into two static maps: mListFC holds app Messengers and mListFA holds activity
 * Messengers. An app order with no registered activity starts one, and that activity's register
 * message triggers billing.
 */
package mm.purchasesdk.iapservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;

/**
 * Takes the messages of PurchaseService's Messenger. From a calling app (arg2 0): 1 init, 2 auth,
 * 3 order, 4 query, 5 unsubscribe. From the billing activity (arg2 1): 3 registers the activity
 * for its order; 6 (the pay question) and 7 (the order result) go on to the app.
 */
final class ServiceMessageHandler extends Handler {
	private static final String TAG = "ServiceMessageHandler";

	final PurchaseService service;

	ServiceMessageHandler(PurchaseService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		RequestParams params = new RequestParams();
		params.fromBundle(msg.getData());
		String taskId = params.getTaskId();
		if (msg.arg2 == 0) {
			SdkConfig.setPendingMessage(msg);
			// Stored before dispatch so a later 6 or 7 for this task id reaches the app's reply
			// Messenger. A repeated task id overwrites the earlier entry.
			PurchaseService.mListFC.put(taskId, msg.replyTo);
			switch (msg.what) {
			case 1:
				PurchaseService.callInit(service, msg, params);
				break;
			case 2:
				PurchaseService.callAuth(service, msg, params);
				break;
			case 3:
				if (PurchaseService.mListFA.containsKey(taskId)) {
					service.bill(msg, params);
				} else {
					Intent intent = new Intent(service, BillingLayoutActivity.class);
					intent.putExtras(msg.getData());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					service.startActivity(intent);
				}
				break;
			case 4:
				PurchaseService.callQuery(service, msg, params);
				break;
			case 5:
				PurchaseService.callUnsub(service, msg, params);
				break;
			}
		} else if (msg.what == 3) {
			PurchaseService.mListFA.put(taskId, msg.replyTo);
			service.bill(msg, params);
		} else if (msg.what == 6 || msg.what == 7) {
			Messenger app = (Messenger) PurchaseService.mListFC.get(taskId);
			if (msg.what == 7) {
				// On what 7 the entry is removed before sending, so it is gone even if the send
				// fails.
				PurchaseService.mListFC.remove(taskId);
			}
			try {
				// Sends a copy, because the Looper recycles the received message after
				// handleMessage returns.
				app.send(Message.obtain(msg));
			} catch (RemoteException e) {
				PurchaseListenerProxy.logException(TAG, "the calling app is gone", e);
			}
		}
	}
}
