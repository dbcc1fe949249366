/*
 * Checks that both attachment limits take effect at exactly 5 MiB and 30 MiB. One byte under a
 * limit is accepted, and the limit itself is flagged as too large. A single temporary file is
 * resized for every check.
 */
package com.transsion.oraimosound.other;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class MyUtilsFileSizeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void feedbackImagesFrom5MiBAndVideosFrom30MiBAreTooLarge() throws IOException {
        File file = folder.newFile("attachment");
        // 5 * 1024 * 1024 is 5,242,880 bytes; 5,242,879 is still accepted.
        assertFalse(MyUtils.checkFileSize5(sized(file, 5 * 1024 * 1024 - 1)));
        assertTrue(MyUtils.checkFileSize5(sized(file, 5 * 1024 * 1024)));
        assertFalse(MyUtils.checkFileSize30(sized(file, 30 * 1024 * 1024 - 1)));
        assertTrue(MyUtils.checkFileSize30(sized(file, 30 * 1024 * 1024)));
    }

    /**
     * setLength grows or cuts the file without writing its content, so even 30 MiB costs no
     * writes. The file is closed before its path goes to the check.
     */
    private static String sized(File file, long length) throws IOException {
        try (RandomAccessFile sparse = new RandomAccessFile(file, "rw")) {
            sparse.setLength(length);
        }
        return file.getPath();
    }
}
