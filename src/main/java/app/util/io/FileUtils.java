package app.util.io;

import java.io.File;

/**
 * File and folder helpers for the download engine.
 */
public class FileUtils {

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Deletes the folder and all it holds. */
    public static boolean deleteRecursively(String path) {
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** True when the folder holds nothing or doesn't exist. */
    public static boolean isDirectoryEmpty(String path) {
        String[] names = new File(path).list();
        return names == null || names.length == 0;
    }

    /** The file name without its last extension ("a.b.mp4" gives "a.b"). */
    public static String stripExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
