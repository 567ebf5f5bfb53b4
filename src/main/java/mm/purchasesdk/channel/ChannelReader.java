/*
 * Reads the channel ID from the configuration text returned by
 * ResourceLicenseSource.readConfigFile and caches it in a static field, so later calls skip
 * parsing. The XML is pulled event by event and the text of each channel element is stored, so
 * with several such elements the last one wins.
 */
package mm.purchasesdk.channel;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import mm.purchasesdk.core.net.ResourceLicenseSource;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ChannelReader {
	private static final String TAG = ChannelReader.class.getSimpleName();
	/**
	 * Stays null until a parse finds a channel element; null is not cached, so the next call reads
	 * the file again.
	 */
	private static String channelId = null;

	public static String getChannelId(Context context) {
		if (channelId != null) {
			return channelId;
		} else {
			String configXml = ResourceLicenseSource.readConfigFile(context);
			try {

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlPuller = factory.newPullParser();
				byte[] bytes = configXml.getBytes();
				xmlPuller.setInput(new ByteArrayInputStream(bytes), "utf-8");

				int eventType = xmlPuller.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String tagName = xmlPuller.getName();
						if ("channel".equals(tagName)) {
							channelId = xmlPuller.nextText();
						}
						break;
					default:
						break;
					}
					eventType = xmlPuller.next();
				}
			} catch (XmlPullParserException e) {
				PurchaseListenerProxy.logException(TAG, "failed to read mmiap.xml excepiton. ",e);
				// Clearing here drops any value set before the error.
				channelId = null;
				return channelId;
			} catch (IOException e) {
				PurchaseListenerProxy.logException(TAG, "failed to read mmiap.xml. io excetion ",e);
				channelId = null;
				return channelId;
			}

			PurchaseListenerProxy.logDebug(TAG, "LOCAL ChannelID:" + channelId);
			return channelId;
		}
	}
}
