/*
 * Runs as a background thread that checks the intent-filter priority declared for the purchase
 * service in the app's own APK. run opens the APK at the application's sourceDir, decodeBinaryXml
 * turns the binary manifest into plain XML text, a DOM parser loads it, and findServicePriority
 * extracts the priority. When the result is not "240", including when reading fails and null comes
 * back, a message is posted to the handler given to the constructor.
 */
package mm.purchasesdk.manifest;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import mm.purchasesdk.core.net2.PurchaseListenerProxy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PriorityChecker extends Thread {

	private final int expectedPriority = 240;

	private Context mContext;

	private Handler mHandler;

	public static String servicePriority = "";

	private Boolean started = false;
	
	// The name of service class in APK
	private final String serviceClassName = "mm.purchasesdk.iapservice.PurchaseService";

	// The attribute name in android manifest xml
	private final String attrName = "name";

	// The service tag name in android manifest xml
	private final String serviceTag = "service";

	// The intent-filter tag name in android manifest xml
	private final String intentFilterTag = "intent-filter";

	// The priority attribute in android manifest xml
	private final String priorityAttr = "priority";

	/**
	 * Sets no context or handler; run dereferences both, so a thread meant to run needs the
	 * two-argument constructor.
	 */
	public PriorityChecker() {
		super();
	}

	public PriorityChecker(Context context, Handler handler) {
		super();
		this.mContext = context;
		this.mHandler = handler;
	}

	/**
	 * Chunk types compared with the first little-endian int of each chunk in the binary manifest.
	 */
	public static int TYPE_END_NAMESPACE = 1048833;
	public static int TYPE_START_TAG = 1048834;
	public static int TYPE_END_TAG = 1048835;

	// Converts a binary AndroidManifest.xml into plain XML text (tags and attributes only)
	private static String decodeBinaryXml(byte[] data) {
		StringBuilder xmlString = new StringBuilder();
		int stringIndexTableOffset = 0x24;

		// String data starts right after the string index table
		int stringChunkOffset = stringIndexTableOffset + readIntAt(data, 0x10) * 4;

		// Locate first tag; fall back to the offset from the header if none is found
		int i = readIntAt(data, 0xc);
		int scan = i;
		// Stops four bytes short of the end so readIntAt never reads past the array.
		while (scan < data.length - 4) {
			if (readIntAt(data, scan) == TYPE_START_TAG) {
				i = scan;
				break;
			}
			scan += 0x4;
		}

		// Walk through tags
		while (i < data.length) {
			int tagType = readIntAt(data, i);
			int nameID = readIntAt(data, i + 0x14);

			if (tagType == TYPE_START_TAG) {
				// A start-tag chunk stores its attribute count at 0x1c and its attributes begin
				// 0x24 bytes in.
				int attrCount = readIntAt(data, i + 0x1c);

				i += 0x24;

				String tagName = readStringAt(data, stringChunkOffset, nameID);
				StringBuffer attrBuffer = new StringBuffer();

				for (int c = 0; c < attrCount; c++) {
					// Each attribute takes 0x14 bytes: name index at +4, string value index at +8
					// and typed data at +16.
					int attrNameID = readIntAt(data, i + 4);
					int valueStringID = readIntAt(data, i + 8);
					int valueData = readIntAt(data, i + 16);

					i = i + 0x14;

					String name = readStringAt(data, stringChunkOffset,
							attrNameID);

					String value = "";
					// -1 means the value has no string form, so the typed data is printed in
					// decimal; a priority stored as 240 becomes "240".
					if (valueStringID != -1)
						value = readStringAt(data, stringChunkOffset,
								valueStringID);
					else
						value += Integer.toString(valueData);

					attrBuffer.append(" " + name + "=" + "\"" + value
							+ "\"");
				}

				xmlString.append("<" + tagName + attrBuffer + ">");

				String xmlString_appended = "<" + tagName + attrBuffer + ">";

			} else if (tagType == TYPE_END_TAG) {
				// End-tag chunks are 0x18 bytes and carry no attributes.
				i += 0x18;

				String tagName = readStringAt(data, stringChunkOffset,
						nameID);

				xmlString.append("</" + tagName + ">");
				String xmlString_appended = "</" + tagName + ">";

			} else {
				// End of namespace or any other chunk stops the walk
				break;
			}
		}

		return xmlString.toString();
	}

	private static String readStringAt(byte[] bs, int stringOffset, int stringIndex) {
		if (stringIndex < 0) {
			return null;
		}

		// First read the string's length
		int start = stringOffset + readIntAt(bs, 0x24 + stringIndex * 4);
		// The string's offset comes from the index table at 0x24 + 4n; its first two bytes give
		// the character count, little-endian, and each two-byte character keeps only its low byte,
		// so 03 00 61 00 62 00 63 00 gives "abc".
		byte[] buf = new byte[((bs[start + 1] << 8) & 0xFF00) | (0xFF & bs[start])];
		for (int k = 0; k < buf.length; k++) {
			buf[k] = bs[start + 2 + 2 * k];
		}
		return new String(buf);
	}

	private static int readIntAt(byte[] bs, int index) {
		// Masking each byte with 0xFF prevents sign extension before the shifts.
		return (0xFF & bs[index + 3])<<24	
				| ((0xFF & bs[index + 2])<<16)
				| ((0xFF & bs[index + 1])<<8)
				| ((0xFF & bs[index]));
	}

	private static String readPriorityFromApk(String apkPath) {
		try (JarFile jarFile = new JarFile(apkPath)) {
			ZipEntry manifest = jarFile.getEntry("AndroidManifest.xml");
			InputStream in = jarFile.getInputStream(manifest);
			byte[] buffer = new byte[(int) manifest.getSize()];
			new DataInputStream(in).readFully(buffer);
			String xmlResult = decodeBinaryXml(buffer);
			
			// Encapsulate the plain XML to org.w3c.dom.Document object.
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document document = builder.parse(new ByteArrayInputStream(
					xmlResult.getBytes()));

			return findServicePriority(document);

		} catch (Exception e) {
			// Any failure from opening the APK through parsing ends in the null return below.
			e.printStackTrace();

		}
		return null;
	}

	private static String findServicePriority(Document document) {
		NodeList serviceNodes = null;
		NodeList intentFilterNodeList = null;

		Node tempNode = null;
		Element element = null;
		// Kept when no matching service has an Element first child; getAttribute gives an empty
		// string if priority is absent.
		String priority = "0";

		// Get all service tags in xml
		serviceNodes = document.getElementsByTagName("service");

		// Find the tag with specified service class name
		for (int i = 0, count = serviceNodes.getLength(); i < count; i++) {
			tempNode = serviceNodes.item(i);

			// Check the node type
			if (!(tempNode instanceof Element)) {
				continue;
			}
			element = (Element) tempNode;
			String elementString = element.getTagName();

			String className = element.getAttribute("name");

			// Find the priority value
			if (className.equals("mm.purchasesdk.iapservice.PurchaseService")) {

				// Get intent-filter
				intentFilterNodeList = element.getChildNodes();
				// Only the first child is examined; the decoded XML has no whitespace between
				// tags, so it is the first element inside the service.
				if (intentFilterNodeList.getLength() > 0) {
					tempNode = intentFilterNodeList
							.item(0);
					if (tempNode instanceof Element) {

						element = (Element) tempNode;
						priority = element.getAttribute("priority");

						NodeList actionNodes = element
								.getElementsByTagName("action");
						Element actionNode = null;
						Node actionTempNode = null;
						for (int j = 0, subCount = actionNodes.getLength(); j < subCount; j++) {
							actionTempNode = actionNodes.item(j);
							// Found the action
							if (actionTempNode instanceof Element) {
								actionNode = (Element) actionTempNode;
								String actionName = actionNode.getAttribute("name");
								// Without a BIND action the loop moves on, and a later matching
								// service may overwrite priority.
								if (actionName.equals("com.aspire.purchaseservice.BIND")) {
									return priority;
								}
							}
						}

					}
				}
			}
		}
		return priority;
	}

	@Override
	public final void run() {
		super.run();
		String appPath = mContext.getApplicationInfo().sourceDir;

		String priority = readPriorityFromApk(appPath);

		
		// A null priority from a failed read also reaches the else branch.
		if("240".equals(priority)) {
			return;
	
		}else{
			String message = "尊敬的用户，您的service中优先级填写错误，请修改为240。";
			Message msg = mHandler.obtainMessage();
			// The handler processes this message on its own thread.
			msg.what = 8;
			msg.obj = message;
			PurchaseListenerProxy.logDebug("Service Priority","service priority is"+priority);
			msg.sendToTarget();
		}
		
	}
}
