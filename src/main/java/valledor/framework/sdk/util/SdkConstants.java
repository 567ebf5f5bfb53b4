/*
 * Holds the framework's naming strings as private statics, and derives the SDK package and SDK
 * name from the framework package when the class loads.
 */
package valledor.framework.sdk.util;

public final class SdkConstants {

	private static String frameworkPackage = "valledor.framework";
	private static String frameworkKey = "YOUR_FRAMEWORK_KEY";
	private static String sdkPackage = frameworkPackage + ".sdk";
	private static String sdkName;
	private static String FW_CATEGORY = "android.intent.category.VALLEDOR.COMPONENT";

    static {
        // This block runs after the field initializers above, so sdkPackage is already set and the
        // result is "valledor.framework.sdk.ISAFFramework".
        sdkName = buildSdkName("ISAFFramework");
    }

	private static String buildSdkName(String interfaceName) {

		return SdkConstants.sdkPackage + "." + interfaceName;
	}

}
