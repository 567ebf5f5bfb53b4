/*
 * Tests FileUtility.deleteFile on a single file, on a file that is already gone, on null and on a
 * nested directory tree. It also tests the private unzipFile, reached by reflection, on an archive
 * holding a directory entry, a file under it and an entry whose name climbs out of the
 * destination.
 */
package valledor.framework.sdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;

public class FileUtilityTest {

    @Test
    public void deleteFileRemovesAFileOrATreeAndAcceptsAMissingOne() throws Exception {
        File file = File.createTempFile("fileutility", ".txt");
        Files.write(file.toPath(), new byte[] {1, 2, 3});

        assertTrue(FileUtility.deleteFile(file));
        assertFalse(file.exists());
        // Deleting a file that no longer exists still returns true; only null gives false.
        assertTrue(FileUtility.deleteFile(file));
        assertFalse(FileUtility.deleteFile(null));

        File tree = Files.createTempDirectory("fileutility").toFile();
        Files.createDirectories(tree.toPath().resolve("sub/deeper"));
        Files.write(tree.toPath().resolve("sub/deeper/leaf.txt"), new byte[] {4});
        Files.write(tree.toPath().resolve("top.txt"), new byte[] {5});
        // The tree has files two levels down, so the single call must empty subdirectories before
        // it can remove the top one.
        assertTrue(FileUtility.deleteFile(tree));
        assertFalse(tree.exists());
    }

    @Test
    public void unzipMakesDirectoryEntriesAndKeepsEntriesInsideTheDestination() throws Exception {
        File root = Files.createTempDirectory("fileutility").toFile();
        File zip = new File(root, "a.zip"), dest = new File(root, "out");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // "sub/" is a directory entry with no data. "../escaped.txt" would resolve to the
            // folder beside out if its name were used as it stands.
            for (String name : new String[] {"sub/", "sub/a.txt", "../escaped.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) out.write(new byte[] {7, 8});
                out.closeEntry();
            }
        }
        // unzipFile is private and static, so it is looked up by its two String parameters
        // (archive path, then destination) and invoked with a null receiver.
        Method unzip = FileUtility.class.getDeclaredMethod("unzipFile", String.class, String.class);
        unzip.setAccessible(true);
        unzip.invoke(null, zip.getPath(), dest.getPath());

        assertArrayEquals(new byte[] {7, 8}, Files.readAllBytes(new File(dest, "sub/a.txt").toPath()));
        // The climbing entry must not be written outside dest. Because invoke would have thrown if
        // unzipFile failed, the archive's other entries must still unpack.
        assertFalse(new File(root, "escaped.txt").exists());
        FileUtility.deleteFile(root);
    }
}
