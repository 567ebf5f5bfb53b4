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
   * Parses a string pool chunk. Every header field is checked against the chunk size before any
   * array is allocated, so a bad count fails with IOException instead of a huge allocation. Only
   * the offsets and string data are kept.
   */
  public static StringBlock read(BinaryReader reader) throws IOException {
    SafFrameworkManager.ChunkUtil.readCheckType(reader, 1835009);
    int i = 0;
    int count = 0;
    int j = 0;
    int k = 0;
    int l = 0;
    int m = 0;
    int n = 0;
    int i1 = reader.readInt();
    count = reader.readInt();
    j = reader.readInt();
    k = reader.readInt();
    l = reader.readInt();
    m = reader.readInt();
    if (i1 < 0 || count < 0 || j < 0 || l < 0 || m < 0) {
      throw new IOException("Invalid string pool header.");
    }
    // Long arithmetic keeps large counts from wrapping: a count of 0x40000000 times 4 overflows
    // int to 0 and would pass an int check.
    if ((long) count * 4 + (long) j * 4 > i1 || l > i1 || m > i1) {
      throw new IOException("String pool header exceeds chunk size (" + i1 + ").");
    }
    StringBlock localStringBlock = new StringBlock();
    localStringBlock.offsets = reader.readIntArray(count);
    if (j != 0)
    {
      // style offsets are read and skipped
      reader.readIntArray(j);
    }
    // String data runs from the strings start to the styles start, or to the chunk end when there
    // are no styles. Example: l=100, m=0, i1=300 gives n=200, read as 50 ints.
    n = (m == 0 ? i1 : m) - l;
    if (n < 0) {
      throw new IOException("Invalid string data size (" + n + ").");
    }
    i = n % 4;
    if (i != 0) {
      throw new IOException("String data size is not multiple of 4 (" + n + ").");
    }

    localStringBlock.data = reader.readIntArray(n / 4);

    if (m != 0) {
      i = i1 - m;
      if (i < 0)
        throw new IOException("Invalid style data size (" + i + ").");
      if (i % 4 != 0)
        throw new IOException("Style data size is not multiple of 4 (" + i + ").");

      // style data is read and skipped
      reader.readIntArray(i / 4);
    }

    return localStringBlock;
  }

  private int getStringCount()
  {
    return this.offsets != null ? this.offsets.length : 0;
  }

  public final String getString(int paramInt) {
    int count = 0;
    int k = 0;

    if ((paramInt >= 0) && (this.offsets != null) && (paramInt < this.offsets.length))
    {
      k = this.offsets[paramInt];
      if (!fitsInData(this.data, k)) {
        return null;
      }
      // Each string is a 16-bit char count followed by that many 16-bit chars; no terminator is
      // read.
      count = readShort(this.data, k);
      StringBuilder localStringBuilder = new StringBuilder(count);
      while (count != 0) {
        k += 2;
        count--;
        localStringBuilder.append((char)readShort(this.data, k));
      }
      return localStringBuilder.toString();
    }
    return null;
  }

  private CharSequence getCharSequence(int paramInt)
  {
    return getString(paramInt);
  }

  public final int indexOf(String paramString) {
    if (paramString == null) {
      return -1;
    }

    // offsets must be non-null here, unlike in getString. The first matching index wins when
    // strings repeat.
    for (int i = 0; i != this.offsets.length; i++) {
      int k = this.offsets[i];
      if (!fitsInData(this.data, k)) {
        continue;
      }
      int j = readShort(this.data, k);
      if (j != paramString.length()) {
        continue;
      }
      int m = 0;
      while (m != j) {
        k += 2;
        if (paramString.charAt(m) != readShort(this.data, k)) break;
        m++;
      }
      if (m == j) {
        return i;
      }
    }
    return -1;
  }

  StringBlock() {}

  /**
   * True only when both the length prefix and all the chars it announces lie inside data. Long
   * arithmetic keeps a negative or huge offset from wrapping past the bound.
   */
  private static boolean fitsInData(int[] paramArrayOfInt, int paramInt)
  {
    if (paramArrayOfInt == null || paramInt < 0 || (long) paramInt + 2 > (long) paramArrayOfInt.length * 4) {
      return false;
    }
    return (long) paramInt + 2 + (long) readShort(paramArrayOfInt, paramInt) * 2 <= (long) paramArrayOfInt.length * 4;
  }

  // Reads the unsigned 16-bit value stored at the given byte offset.
  private static final int readShort(int[] paramArrayOfInt, int paramInt)
  {
    int j;
    int i = paramArrayOfInt[(paramInt / 4)];
    // The low half of each int holds the even 16-bit slot. Example: byte offset 6 reads data[1]
    // >>> 16.
    int k = paramInt % 4 / 2;
    if (k == 0)
      j = i & 0xFFFF;
    else {
      j = i >>> 16;
    }
    return j;
  }
}
