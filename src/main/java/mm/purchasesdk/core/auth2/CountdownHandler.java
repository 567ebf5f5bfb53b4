/*
 * Drives a per-second countdown label on a button from posted messages: 30001 shows the remaining
 * seconds and then lowers the shared static counter, while 30002, or any message once the counter
 * is below zero, puts the label text back and calls enableSendButton when the dialog is a
 * PayDialog. setButton has to run before the first message, because handleMessage uses button on
 * every path that changes text.
 */
package mm.purchasesdk.core.auth2;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import mm.purchasesdk.core.ui.PayDialog;

/**
 * Countdown handler
 */
public final class CountdownHandler extends Handler {

	/** 标记  */
	@SuppressWarnings("unused")
	private final String label = "获取授权码";
	/** button */
	private Button button;
	/** countdown */
	public static int countdown = 0;
	/** purchase dialog */
	private Object dialog;
	
	public CountdownHandler(Object dialog) {
		// The counter is static, so building any new handler restarts the countdown for every
		// instance. From 60, ticks show 60 down to 0, which takes 61 messages, and leave the
		// counter at -1.
		countdown = 60;
		this.dialog = dialog;
	}
	
	public final void setButton(Button button) {
		this.button = button;
	}
	
	@Override
	final public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		int whatId = msg.what;
		// This check comes before the switch on the message type. Once the counter is exhausted,
		// even a 30001 message resets the button instead of showing a negative count.
		if(countdown < 0) {
			String dismiss = "获取授权码";
			if(dialog instanceof PayDialog) 
				((PayDialog) dialog).enableSendButton();
			button.setText(dismiss);
			return;
		}
		
		switch (whatId) {
		case 30001:
			button.setText(countdown + "s");
			--countdown;
			break;
		case 30002:
			String dismiss = "获取授权码";
			if(dialog instanceof PayDialog) 
				((PayDialog) dialog).enableSendButton();
			button.setText(dismiss);
			break;
		default:
			break;
		}
	}
}
