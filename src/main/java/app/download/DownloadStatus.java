/*
 * Classifies integer task status codes: StatusPredicates answers yes-or-no questions about one
 * code, and statusToFlag maps a code to a single bit.
 */
package app.download;

public final class DownloadStatus {

    public static final class StatusPredicates {
        public static boolean isWaiting(int status) {
            return status == 190;
        }

        public static boolean isHttpError(int status) {
            return status >= 400 && status < 600;
        }

        /**
         * Because && binds tighter than ||, this means success, 400 to 599, or 193 to 199; for
         * example 197 and 404 are inactive, while 190 and 192 are not.
         */
        public static boolean isInactive(int status) {
            return isSuccess(status)
                    || isHttpError(status)
                    || status >= 193
                    && status <= 199;
        }

        public static boolean isSuccess(int status) {
            return status >= 200 && status < 300;
        }

        public static boolean isError(int status) {
            return status == 194;
        }
    }

    // Maps a stored status code to a single status flag bit
    public static int statusToFlag(int status) {
        // Example: 195 returns 4 just like 193, while an unlisted code such as 404 falls through
        // to 16.
        switch (status) {
            case 190:
                return 1;
            case 192:
                return 2;
            case 200:
                return 8;
            case 193:
            case 195:
            case 196:
                return 4;
            case 194:
                return 32;
            default:
                return 16;
        }
    }
}
