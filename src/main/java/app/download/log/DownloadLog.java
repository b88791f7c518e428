/*
 * A static enabled flag, switched through setEnabled, gates the debug, info and error methods that
 * the download code calls for its logging.
 */
package app.download.log;

/**
 * Unified entry point for log messages; nothing is printed
 */
public class DownloadLog {
    public static boolean enabled = false;
    
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
    
    public static void debug(String str) {
        if (enabled) {
        }
    }
    
    public static void info(String str) {
        if (enabled) {
        }
    }
    
    public static void error(String str, Throwable throwable) {
        if (enabled) {
        }
    }
}
