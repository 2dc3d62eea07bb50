/*
 * Writes through the AppLogger singleton into a named log file. It then checks that getLogFiles
 * lists that file with a .txt suffix and that a line written after close is dropped.
 */
package logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.log.AppUtils;

/**
 * A plain Application replaces the app's own, so the app's application class does not start and
 * AppUtils.init is called by hand instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AppLoggerTest {

    /** The log lists show what the app wrote, and a closed log takes no more lines. */
    @Test
    public void writesAFileThatTheLogListsShow() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        AppLogger logger = AppLogger.getInstance();
        // Set before start; getLogFiles shows the file as this name plus ".txt".
        logger.setFileName("2026-01-02");
        logger.start(false, "open app");
        logger.info("connected");
        logger.close();
        logger.info("after close");

        File[] files = logger.getLogFiles();
        assertEquals(1, files.length);
        assertEquals("2026-01-02.txt", files[0].getName());
        String text = new String(Files.readAllBytes(files[0].toPath()));
        assertTrue(text.contains("open app") && text.contains("connected"));
        assertFalse(text.contains("after close"));
    }
}
