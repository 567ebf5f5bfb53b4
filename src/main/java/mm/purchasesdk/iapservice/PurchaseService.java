/*
 * Hands each binding client a Messenger backed by ServiceMessageHandler, and makes a fresh
 * PurchaseManager on every bind. The static call methods let the handler reach the private init,
 * auth, query and unsub steps. Init, query and unsub pass the request to PurchaseManager and print
 * any exception. The bill method looks up the messenger stored in mListFA under the request's task
 * id. It sends that messenger a what 3 message carrying the params, with replyTo set to this
 * service's messenger, then removes the entry. On create, a PriorityChecker runs, and its what 8
 * result is shown as a long toast.
 */
package mm.purchasesdk.iapservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.Toast;

import java.util.HashMap;

import mm.purchasesdk.core.PurchaseManager;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.manifest.PriorityChecker;

public class PurchaseService extends Service
{
	String mPackageName;
	private HashMap mResult;
	Messenger mMessengerFC;
	Messenger mMessengerFA;
	/**
	 * It is final and made with the service, so every bind returns the binder of this same
	 * messenger and handler.
	 */
	final Messenger mMessengerFS = new Messenger(new ServiceMessageHandler(this));
	PurchaseManager mPurchase;
	private int mResultCode;
	private String LastPackageName;
	static HashMap mListFC = new HashMap(); 
	/**
	 * Maps a request's task id to the messenger that bill sends to. An entry is removed only after
	 * its send returns; if the send throws RemoteException, the entry stays.
	 */
	static HashMap mListFA = new  HashMap();
	
	public PurchaseService(){
		mPackageName = null;
	}
	
	/**
	 * 返回服务端Messenger的Binder。
	 * @param intent
	 * @return
	 */
	public IBinder onBind(Intent intent) {
		PurchaseListenerProxy.logDebug("Client Service", "Client Service bind");
		PurchaseListenerProxy.loadLogLevel();
		// Replaces any earlier PurchaseManager, so init, query and unsub always use the one made
		// on the latest bind.
		mPurchase = new PurchaseManager();
		mMessengerFS.getBinder();
		return mMessengerFS.getBinder();
	}




	/**
	 * 创建PurchaseService时调用。
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Checks the service's own manifest entry; a wrong priority comes back as what 8.
		new PriorityChecker(this, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				if (msg.what == 8) {
					Toast.makeText(PurchaseService.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
			}
		}).start();
	}

	

	private void unsub(Message msg, RequestParams params) {
		try {
			mPurchase.startUnsubscribe(this, params.getPayCode(), msg, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void query(Message msg, RequestParams params) {
		try {
			mPurchase.startQuery(this, params.getPayCode(), params.getTradeId(), msg,
					params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void bill(Message msg, RequestParams params) {
		// What 3 is the code that BillingMessageHandler takes as the start of an order.
		Message msgFA = Message.obtain(null, 3, 0, 0);
		try {
			mMessengerFA = (Messenger)mListFA.get(params.getTaskId());
			msgFA.setData(params.toBundle());
			msgFA.replyTo = mMessengerFS;
			mMessengerFA.send(msgFA);
			mListFA.remove(params.getTaskId());
			LastPackageName = "";
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	
	private void auth(Message msg, RequestParams params) {
		// Only records the package name; no reply is sent.
		mPackageName = params.getPackageName();
	}
	
	private void init(Message msg, RequestParams params) {
		try {
			mPurchase.startPurchase(this, msg, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 供消息处理器调用的访问方法。 */
	static void callInit(PurchaseService service, Message msg, RequestParams params) {
		service.init(msg, params);
	}

	static void callAuth(PurchaseService service, Message msg, RequestParams params) {
		service.auth(msg, params);
	}

	static void callQuery(PurchaseService service, Message msg, RequestParams params) {
		service.query(msg, params);
	}

	static void callUnsub(PurchaseService service, Message msg, RequestParams params) {
		service.unsub(msg, params);
	}

}
