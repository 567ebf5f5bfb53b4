package valledor.framework.sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class FileUtilityTest {

    @Test
    public void deleteFileRemovesAFileOrATreeAndAcceptsAMissingOne() throws Exception {
        File file = File.createTempFile("fileutility", ".txt");
        Files.write(file.toPath(), new byte[] {1, 2, 3});

        assertTrue(FileUtility.deleteFile(file));
        assertFalse(file.exists());
        assertTrue(FileUtility.deleteFile(file));
        assertFalse(FileUtility.deleteFile(null));

        File tree = Files.createTempDirectory("fileutility").toFile();
        Files.createDirectories(tree.toPath().resolve("sub/deeper"));
        Files.write(tree.toPath().resolve("sub/deeper/leaf.txt"), new byte[] {4});
        Files.write(tree.toPath().resolve("top.txt"), new byte[] {5});
        assertTrue(FileUtility.deleteFile(tree));
        assertFalse(tree.exists());
    }
}
