/*
 * Runnable posted by SplashDialog.show(); after its 3-second delay it dismisses the splash.
 */
package mm.purchasesdk.core.ui;

final class SplashDismissTask implements Runnable
{
	final SplashDialog splash;
	
	SplashDismissTask(SplashDialog splash)
	{
		this.splash = splash;
	}

	public final void run()
	{
		splash.dismiss();
	}

}
