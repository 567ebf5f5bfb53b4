/*
 * Parses a string pool chunk from a BinaryReader into a table of byte offsets and a packed int
 * array of string data, then answers lookups by index or by content. read checks the chunk type
 * and header fields, keeps only the offsets and string data, and consumes the style sections
 * without storing them. Each string is a 16-bit length followed by that many 16-bit chars.
 * getString and indexOf both walk that layout through readShort, and only after fitsInData
 * confirms the whole string lies inside data.
 */
package valledor.framework.sdk.stringpool;

import java.io.IOException;

import valledor.framework.SafFrameworkManager;

public final class StringBlock
{
  private int[] styleOffsets;
  private int[] styleData;
  int[] data;
  int[] offsets;
  private static final int STRING_POOL_TYPE = 1835009;

  /**
   * Expects the reader at the chunk type word. The header ints, string offsets, style offsets,
   * string data and style data are read in the order they are stored, so the read order must not
   * change. Throws IOException on a negative header field, on sections larger than the chunk, or
   * on a data size that is negative or not whole ints.
   */
  public static StringBlock read(BinaryReader reader) throws IOException {
    SafFrameworkManager.ChunkUtil.readCheckType(reader, STRING_POOL_TYPE);
    int chunkSize = reader.readInt();
    int stringCount = reader.readInt();
    int styleCount = reader.readInt();
    int flags = reader.readInt();
    int stringsStart = reader.readInt();
    int stylesStart = reader.readInt();
    if (chunkSize < 0 || stringCount < 0 || styleCount < 0 || stringsStart < 0 || stylesStart < 0) {
      throw new IOException("Invalid string pool header.");
    }
    // The products are widened to long so large counts cannot overflow. For example,
    // stringCount=100 and styleCount=0 need 400 bytes of offset table, and chunkSize must be at
    // least that.
    if ((long) stringCount * 4 + (long) styleCount * 4 > chunkSize || stringsStart > chunkSize || stylesStart > chunkSize) {
      throw new IOException("String pool header exceeds chunk size (" + chunkSize + ").");
    }
    StringBlock block = new StringBlock();
    block.offsets = reader.readIntArray(stringCount);
    if (styleCount != 0)
    {
      // style offsets are read and skipped
      reader.readIntArray(styleCount);
    }
    // String data runs from the strings start to the styles start, or to the chunk end when there
    // are no styles. Example: stringsStart=100, stylesStart=0, chunkSize=300 gives 200, read as 50 ints.
    int stringDataSize = (stylesStart == 0 ? chunkSize : stylesStart) - stringsStart;
    if (stringDataSize < 0) {
      throw new IOException("Invalid string data size (" + stringDataSize + ").");
    }
    if (stringDataSize % 4 != 0) {
      throw new IOException("String data size is not multiple of 4 (" + stringDataSize + ").");
    }

    block.data = reader.readIntArray(stringDataSize / 4);

    if (stylesStart != 0) {
      int styleDataSize = chunkSize - stylesStart;
      if (styleDataSize < 0)
        throw new IOException("Invalid style data size (" + styleDataSize + ").");
      if (styleDataSize % 4 != 0)
        throw new IOException("Style data size is not multiple of 4 (" + styleDataSize + ").");

      // style data is read and skipped
      reader.readIntArray(styleDataSize / 4);
    }

    return block;
  }

  private int getStringCount()
  {
    return this.offsets != null ? this.offsets.length : 0;
  }

  /**
   * Returns null when the index is out of range, when offsets was never read, or when the stored
   * string would run past data. Otherwise the chars are decoded from the length prefix, so a
   * stored length of 0 gives an empty string.
   */
  public final String getString(int index) {
    int count = 0;
    int offset = 0;

    if ((index >= 0) && (this.offsets != null) && (index < this.offsets.length))
    {
      offset = this.offsets[index];
      if (!fitsInData(this.data, offset)) {
        return null;
      }
      count = readShort(this.data, offset);
      StringBuilder builder = new StringBuilder(count);
      while (count != 0) {
        offset += 2;
        count--;
        builder.append((char)readShort(this.data, offset));
      }
      return builder.toString();
    }
    return null;
  }

  private CharSequence getCharSequence(int index)
  {
    return getString(index);
  }

  /**
   * Linear search that returns the first index whose stored chars equal the string, or -1. Entries
   * that fail fitsInData or differ in length are skipped before any char compare. Needs offsets to
   * have been read.
   */
  public final int indexOf(String string) {
    if (string == null) {
      return -1;
    }

    for (int i = 0; i != this.offsets.length; i++) {
      int offset = this.offsets[i];
      if (!fitsInData(this.data, offset)) {
        continue;
      }
      int length = readShort(this.data, offset);
      if (length != string.length()) {
        continue;
      }
      int matched = 0;
      while (matched != length) {
        offset += 2;
        if (string.charAt(matched) != readShort(this.data, offset)) break;
        matched++;
      }
      if (matched == length) {
        return i;
      }
    }
    return -1;
  }

  StringBlock() {}

  /**
   * Checks in two steps, both in long arithmetic: first that the 2-byte length lies inside data,
   * then that the chars it counts do too. Example: 3 ints give 12 bytes, and offset 4 with length
   * 3 needs 4+2+6=12, so it fits.
   */
  private static boolean fitsInData(int[] data, int offset)
  {
    if (data == null || offset < 0 || (long) offset + 2 > (long) data.length * 4) {
      return false;
    }
    return (long) offset + 2 + (long) readShort(data, offset) * 2 <= (long) data.length * 4;
  }

  // Reads the unsigned 16-bit value stored at the given byte offset.
  private static final int readShort(int[] data, int offset)
  {
    int value;
    // Offset 6 reads word 6/4=1 and half 6%4/2=1, which is the upper 16 bits. Offsets 0 and 4 take
    // lower halves. The unsigned shift keeps the result in 0..65535.
    int word = data[(offset / 4)];
    int half = offset % 4 / 2;
    if (half == 0)
      value = word & 0xFFFF;
    else {
      value = word >>> 16;
    }
    return value;
  }
}
