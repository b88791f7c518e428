/*
 * File-system helpers over path strings: directory creation and checks, deletion, extension
 * splitting and file-name sanitizing. Most of the boolean methods return false for a null path,
 * and the extension helpers return null or empty input unchanged.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;

public class PathUtils {
    
    /**
     * 确保目录存在
     */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        // exists() is also true for a regular file, so an existing file at this path returns true;
        // mkdirs creates missing parent directories too.
        return dir.exists() || dir.mkdirs();
    }
    
    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        if (path == null) return false;
        return new File(path).delete();
    }
    
    /**
     * 获取文件扩展名
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null || fileName.length() == 0) return fileName;
        int index = fileName.lastIndexOf('.');
        // Requires a dot that is not the last character: "a.tar.gz" gives "gz", while "name." and
        // "README" come back whole.
        if (index > -1 && index < fileName.length() - 1) fileName = fileName.substring(index + 1);
        return fileName;
    }
    
    /**
     * 移除文件扩展名
     */
    public static String removeFileExtension(String fileName) {
        if (fileName == null || fileName.length() == 0) return fileName;
        int index = fileName.lastIndexOf('.');
        // Cuts at the last dot: "a.tar.gz" gives "a.tar", "name." gives "name", and ".hidden"
        // gives an empty string.
        if (index > -1 && index < fileName.length()) fileName = fileName.substring(0, index);
        return fileName;
    }

    public static boolean fileExists(String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    public static boolean isDirectory(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * 将文件名中的非法字符替换为下划线
     * 包括: \ / : ? * " < > |
     * @param fileName 原始文件名
     * @return 处理后的数据，移除空格
     */
    public static String sanitizeFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) return "";
        // For example, "a b:c" becomes "ab_c"; null or empty input returns "".
        return fileName
                .replace("\\", "_")
                .replace("/", "_")
                .replace(":", "_")
                .replace("?", "_")
                .replace("*", "_")
                .replace("\"", "_")
                .replace("<", "_")
                .replace(">", "_")
                .replace("|", "_")
                .replace(" ", "");
    }

    /** True when the folder exists (it is made if missing) and files can be written in it. */
    public static boolean canWriteDirectory(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

}
