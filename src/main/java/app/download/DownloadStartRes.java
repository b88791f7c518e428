/*
 * Holds a single integer resource identifier as a compile-time constant.
 */
package app.download;

public final class DownloadStartRes {

    public static final int download_start = 2131623950;
}
