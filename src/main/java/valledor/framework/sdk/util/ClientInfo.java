package valledor.framework.sdk.util;

import java.util.UUID;

public final class ClientInfo {
	private static String clientId;

	/**
	 * A random id made on first use, the same for every report of this process.
	 */
	public static synchronized String getClientId() {
		if (clientId == null) {
			clientId = UUID.randomUUID().toString();
		}
		return clientId;
	}
}
