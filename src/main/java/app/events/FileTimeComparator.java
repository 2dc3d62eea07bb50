package app.events;

import java.io.File;
import java.util.Comparator;

/**
 * FileTimeComparator
 * Description:
 *   Compares two files based on their last modified time,
 *   ordering the most recently modified files first.
 */
public class FileTimeComparator implements Comparator<File> {

    // ================== Core Logic ==================
    /**
     * Compare two files by last modified timestamp.
     * Files modified more recently are ranked higher.
     *
     * @param f1 first file
     * @param f2 second file
     * @return negative if f1 newer, positive if f2 newer
     */
    @Override
    public int compare(File f1, File f2) {
        // Arguments are swapped to put the newest first. For example, times 200 and 100 give -1,
        // so the file at 200 sorts first. Files of the same time are ordered by name, so a sorted
        // set keeps each of them.
        int result = Long.compare(f2.lastModified(), f1.lastModified());
        return result != 0 ? result : f1.getName().compareTo(f2.getName());
    }
}
