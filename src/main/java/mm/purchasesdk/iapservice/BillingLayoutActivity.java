package mm.purchasesdk.iapservice;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import mm.purchasesdk.core.PurchaseManager;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.ui.DialogManager;

/**
 * Hosts the billing dialogs of one order. PurchaseService starts it with the order's request as
 * extras; it binds the service and registers its Messenger under the order's task id, and the
 * service then hands it the order.
 */
public class BillingLayoutActivity extends Activity {
	private static final String TAG = "BillingLayoutActivity";

	Messenger mMessengerFS;
	Messenger handlerMessenger;
	boolean connected;
	PurchaseManager mPurchase;
	final DialogManager mDialogManager = new DialogManager();
	private BillingServiceConnection connection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialogManager.showLoadingDialog(this);
		connection = new BillingServiceConnection(this);
		bindService(new Intent(this, PurchaseService.class), connection, BIND_AUTO_CREATE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDialogManager.restoreDialogs(this);
	}

	@Override
	protected void onDestroy() {
		unbindService(connection);
		super.onDestroy();
	}

	/** Registers this activity's Messenger with the service for the order it was started with. */
	static void registerWithService(BillingLayoutActivity activity) {
		Message msg = Message.obtain(null, 3, 0, 1);
		msg.setData(activity.getIntent().getExtras());
		msg.replyTo = activity.handlerMessenger;
		try {
			activity.mMessengerFS.send(msg);
		} catch (RemoteException e) {
			PurchaseListenerProxy.logException(TAG, "the service is gone", e);
		}
	}
}
