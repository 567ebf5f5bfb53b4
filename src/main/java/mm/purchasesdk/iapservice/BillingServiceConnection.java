/*
 * Keeps the billing activity's link to the bound service up to date. On connect it wraps a new
 * BillingMessageHandler in the activity's reply messenger, stores the service's messenger, sets
 * the connected flag and registers. On disconnect it clears the service messenger and the flag.
 */
package mm.purchasesdk.iapservice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

final class BillingServiceConnection implements ServiceConnection {
	
	/**
	 * 所属的计费活动。
	 */
	final BillingLayoutActivity activity;
	
	
	/**
	 * 构造函数，传入他的活动。
	 * @param activity
	 */
	BillingServiceConnection(BillingLayoutActivity activity) {
		this.activity = activity;
	}
	
	
	/**
	 * 当与服务之间的链接意外断开的时候调用。
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		this.activity.mMessengerFS = null;
		this.activity.connected = false;
	}
	
	/**
	 * 当与服务之间的连接建立后调用一次。
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Clears the old service messenger first, so none is left over while the handler is
		// rebuilt.
		this.activity.mMessengerFS = null;
		this.activity.handlerMessenger = new Messenger(new BillingMessageHandler(this.activity));
		this.activity.mMessengerFS = new Messenger(service);
		this.activity.connected = true;
		// Called only after both messengers and the connected flag have been set.
		BillingLayoutActivity.registerWithService(this.activity);
	}
}
