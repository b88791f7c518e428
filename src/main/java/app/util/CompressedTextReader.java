/*
 * Decodes raw-deflate compressed bytes into a UTF-8 string. readRawResource opens an Android raw
 * resource and hands the stream to readInflated, which reads it to the end and then passes it to
 * closeQuietly along with its wrappers. Any failure is printed and yields an empty string instead
 * of an exception.
 */
package app.util;

import android.content.Context;

import java.io.CharArrayWriter;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * 用于读取 Inflater 压缩的原始文本文件
 */
public class CompressedTextReader {
    
    public static String readInflated(InputStream in) {
        InflaterInputStream infIn = null;
        InputStreamReader reader = null;
        try {
            // Passing true makes the Inflater expect raw deflate data with no zlib header or
            // checksum, so zlib- or gzip-wrapped input fails and returns "".
            infIn = new InflaterInputStream(in, new Inflater(true));
            reader = new InputStreamReader(infIn, StandardCharsets.UTF_8);
            CharArrayWriter buffer = new CharArrayWriter();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1)
                buffer.write(buf, 0, n);
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(infIn);
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(in);
        }
        return "";
    }
    
    /**
     * 读取 raw 资源中的压缩文本
     */
    public static String readRawResource(Context context, int resId) {
        try {
            InputStream in = context.getResources().openRawResource(resId);
            return readInflated(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
