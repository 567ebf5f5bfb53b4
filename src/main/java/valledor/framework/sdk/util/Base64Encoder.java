package valledor.framework.sdk.util;

import android.util.Base64;

public final class Base64Encoder {

	/**
	 * Standard Base64 on one line, the form of the digests in a jar manifest.
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
