/*
 * Builds a little-endian string pool chunk by hand and checks that StringBlock.read decodes its
 * two UTF-16 strings. It also checks lookups by index and by value, and that an IOException is
 * thrown for a wrong chunk type or for a string count the chunk cannot hold.
 */
package valledor.framework.sdk.stringpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;

public class StringBlockTest {

    /** A string pool chunk holding "ab" and "xyz" as UTF-16. */
    private static ByteBuffer pool(int type, int count) {
        ByteBuffer b = ByteBuffer.allocate(56).order(ByteOrder.LITTLE_ENDIAN);
        // The header is seven ints (28 bytes) followed by two string offsets, 0 and 8. The value
        // 36 is where the string data begins: 28 + 2 × 4. "ab" takes 2 length bytes + 4 char bytes
        // + 2 terminator bytes = 8, which is why "xyz" starts at offset 8.
        b.putInt(type).putInt(56).putInt(count).putInt(0).putInt(0).putInt(36).putInt(0);
        b.putInt(0).putInt(8);
        b.putShort((short) 2).putChar('a').putChar('b').putShort((short) 0);
        b.putShort((short) 3).putChar('x').putChar('y').putChar('z');
        return b;
    }

    private static StringBlock read(ByteBuffer b) throws IOException {
        return StringBlock.read(new BinaryReader(new ByteArrayInputStream(b.array())));
    }

    @Test
    public void readsAStringPoolAndRefusesABadHeader() throws Exception {
        StringBlock block = read(pool(0x001C0001, 2));
        assertEquals("ab", block.getString(0));
        assertEquals("xyz", block.getString(1));
        // An index past the count gives null rather than an exception.
        assertNull(block.getString(2));
        assertEquals(1, block.indexOf("xyz"));
        // Lookup compares whole strings, so a prefix of a stored string gives -1.
        assertEquals(-1, block.indexOf("xy"));

        // The first bad chunk has another type. In the second, 20 offsets would need 80 bytes
        // after the 28-byte header, more than the 56-byte chunk holds.
        for (ByteBuffer bad : new ByteBuffer[] {pool(0x00080003, 2), pool(0x001C0001, 20)}) {
            try {
                read(bad);
                fail();
            } catch (IOException expected) {
            }
        }
    }
}
