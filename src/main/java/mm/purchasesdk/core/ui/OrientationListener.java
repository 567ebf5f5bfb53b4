/*
 * Accelerometer listener for SplashDialog: on each reading it compares the display's width and
 * height and asks the splash to rebuild its content as landscape when width is at least height,
 * portrait otherwise.
 */
package mm.purchasesdk.core.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class OrientationListener implements SensorEventListener
{
	final SplashDialog splash;

	OrientationListener(SplashDialog splash)
	{
		this.splash = splash;
	}

	public final void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
	
	public final void onSensorChanged(SensorEvent event)
	{
		switch (event.sensor.getType())
		{
			case Sensor.TYPE_ACCELEROMETER:
			{
				// Choose the layout from the current display shape
				if ((splash.display.getWidth() - splash.display.getHeight()) < 0)
				{
					splash.updateOrientation(false);
				}
				else
				{
					splash.updateOrientation(true);
				}
			}
				break;

			default:
			{
			}
		}
	}

}
