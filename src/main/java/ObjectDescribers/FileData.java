/*
 * getFileName links each value to the one file it has in that directory.
 */
package ObjectDescribers;

/**
 * A data value kept as a file in the user directory; loading the user data deletes the files there
 * that no such value names.
 */
public interface FileData {
    String getFileName();
}
