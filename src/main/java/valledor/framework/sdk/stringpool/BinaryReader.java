/*
 * Builds ints from consecutive stream bytes, singly or into arrays of the given count, and throws
 * EOFException if the stream ends partway through a value.
 */
package valledor.framework.sdk.stringpool;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads little-endian ints from a stream, as binary XML and resource chunks store them.
 */
public final class BinaryReader {
  private final InputStream stream;

  public BinaryReader(InputStream stream) {
    this.stream = stream;
  }

  public int readInt() throws IOException {
    int value = 0;
    for (int shift = 0; shift < 32; shift += 8) {
      int b = this.stream.read();
      if (b < 0) {
        throw new EOFException();
      }
      // Bytes 01 02 00 00 give 0x201, which is 513.
      value |= b << shift;
    }
    return value;
  }

  public int[] readIntArray(int count) throws IOException {
    int[] values = new int[count];
    for (int i = 0; i < count; i++) {
      values[i] = readInt();
    }
    return values;
  }
}
