/*
 * Classifies media by file extension and MIME type: isVideo checks the extension list first and
 * then the MIME list, and isM3u8 recognizes playlist extensions.
 */
package app.util;

public class MediaTypes {
    
    /**
     * 用于判断视频、音频文件的扩展名
     */
    public static final String[] VIDEO_EXTENSIONS = new String[]{
            "mp4", "avi", "mkv", "m3u8",
            "3gp", "rmvb", "flv", "webm",
            "mov", "mp3", "ape", "wav",
            "aac", "ogg"
    };
    
    public static final String[] VIDEO_MIME_TYPES = new String[]{
            "video/mp4",
            "video/3gp", "video/3gpp", "video/mpg", "video/mpeg",
            "video/x-matroska", "video/webm"
    };
    
    public static boolean isM3u8(String ext) {
        return "m3u8".equalsIgnoreCase(ext) || "m3u".equalsIgnoreCase(ext);
    }
    

    /**
     * 判断文件是否为视频类型
     */
    public static boolean isVideo(String mimeType, String ext) {
        // 先用文件的扩展名(含音频)判断
        if (ext != null) {
            // Extensions are compared case-sensitively and without a leading dot, so "MP4" or
            // ".mp4" do not match here, unlike isM3u8, which ignores case.
            for (int i = 0; i < VIDEO_EXTENSIONS.length; i++) {
                if (VIDEO_EXTENSIONS[i].equals(ext)) return true;
            }
        }
        if (mimeType != null) {
            for (int j = 0; j < VIDEO_MIME_TYPES.length; j++) {
                if (VIDEO_MIME_TYPES[j].equals(mimeType)) return true;
            }
        }
        return false;
    }

}
