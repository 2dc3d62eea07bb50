package app.drone;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Simple direct file I/O helper – standalone, no external dependencies.
 * <p>
 * Only two operations are provided:
 * <ul>
 *   <li>{@link #readFileToString(File)} reads a text file line-by-line into a String, dropping line breaks</li>
 *   <li>{@link #writeStringToFile(String, File)} writes a String to a file, overwriting it</li>
 * </ul>
 * Both use the platform default charset and throw IOException on failure; callers are responsible for catching.
 */
public class FileUtils2 {
    /**
     * Read the file as a string
     * First get stream
     * Then construct the reader for the character stream
     * Then append each line without its line break
     */
    public static String readFileToString(final File file) throws IOException {
        String sb;
        final FileInputStream fis = new FileInputStream(file);
        InputStreamReader isr = new InputStreamReader(fis);
        final BufferedReader bufferedReader = new BufferedReader(isr);
        // Line breaks are dropped, so "a\nb" reads as "ab".
        sb = "";
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                sb += line;
            }
        } finally {
            // Closing the reader also closes the InputStreamReader and FileInputStream beneath it.
            bufferedReader.close();
        }
        return sb;
    }

    /**
     * Get the stream from the file
     * Then construct the writer for the character stream
     * And use the writer to write the string to the file
     */
    public static void writeStringToFile(String content, File file) throws IOException {
        // Any existing file content is truncated.
        FileOutputStream fos = new FileOutputStream(file);
        OutputStreamWriter osw = new OutputStreamWriter(fos);
        try {
            osw.write(content);
            // Flushed before closing so buffered characters reach the file.
            osw.flush();
        } finally {
            osw.close();
        }
    }
}
