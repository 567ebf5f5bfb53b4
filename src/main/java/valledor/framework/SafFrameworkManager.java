package valledor.framework;

import java.io.IOException;

import valledor.framework.sdk.stringpool.BinaryReader;

public final class SafFrameworkManager {

	public static final class ChunkUtil {

		/**
		 * Reads one int and throws IOException unless it is the expected chunk type.
		 */
		public static void readCheckType(BinaryReader reader, int expectedType) throws IOException {
			int type = reader.readInt();
			if (type != expectedType) {
				throw new IOException("Expected chunk of type 0x" + Integer.toHexString(expectedType)
						+ ", read 0x" + Integer.toHexString(type) + ".");
			}
		}
	}
}
