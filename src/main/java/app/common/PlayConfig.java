/*
 * Static, non-final settings shared app-wide: an index, invalid marker, retry count, three-second
 * timeout, type codes and separator.
 */
package app.common;

public class PlayConfig {
    public static int currentIndex = 0;
    public static int invalidValue = -1;
    public static int retryCount = 5;

    public static long timeoutMillis = 3 * 1000;

    public static int typeSingle = 1;
    public static int typeDouble = 2;

    public static String separator = "&&";
}
