/*
 * Holds one parsed media playlist: its base URL, ordered segments and the key method, URL, IV and
 * bytes, from which createCipher builds the decrypting Cipher. The parser sets baseUrl before the
 * key fields, and fetchKeyData fills keyData afterwards.
 */
package app.download.hls;

import android.text.TextUtils;

import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HlsPlaylist {

    public String baseUrl;
    public ArrayList<HlsSegment> segments = new ArrayList<>();
    public String keyMethod;
    public String keyUrl; // key 地址
    public byte[] keyData; //key数据
    public byte[] keyIv;

    /**
     * Turns each pair of hex digits into a byte, so "0a1b" gives {10, 27}. An odd final digit is
     * dropped, and a bad pair stops parsing and leaves the remaining bytes zero.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null)
            return null;

        int len = hex.length();
        if (len == 0) return new byte[0];
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            try {
                int index = i * 2;
                int value = Integer.parseInt(hex.substring(index, index + 2), 16);
                data[i] = (byte) value;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return data;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(baseUrl) && !segments.isEmpty();
    }

    public void addSegment(HlsSegment segment) {
        segments.add(segment);
    }

    /**
     * Builds an AES/CBC decrypt cipher from keyData and the IV, using 16 zero bytes when no IV was
     * parsed. Returns null if setup throws, for example when keyData is still null.
     */
    public Cipher createCipher() {
        Cipher c = null;
        try {
            byte[] iv;
            if (keyIv == null) {
                iv = new byte[16];
            } else {
                iv = keyIv;
            }
            SecretKeySpec keySpec = new SecretKeySpec(keyData, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            c = Cipher.getInstance("AES/CBC/PKCS7Padding");
            c.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        } catch (Exception e) {
            c = null;
        }
        return c;
    }

    public String getKeyUrl() {
        return keyUrl;
    }

    public int getSegmentCount() {
        return segments.size();
    }

    public boolean isAes128() {
        return "AES-128".equals(keyMethod) && !TextUtils.isEmpty(keyUrl);
    }

    public ArrayList<HlsSegment> getSegments() {
        return segments;
    }

    public boolean hasKeyData() {
        return keyData != null;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * After any "0x" prefix is removed, a 16-character IV is used as its text bytes and a
     * 32-character one is decoded as hex. Other lengths leave keyIv unchanged.
     */
    public void setKeyIv(String keyIv) {
        if (keyIv != null) {
            if (keyIv.startsWith("0x")) {
                keyIv = keyIv.substring(2);
            }

            //16个字符,直接取其字节即可
            if (keyIv.length() == 16) {
                try {
                    this.keyIv = keyIv.getBytes("UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (keyIv.length() == 32) {
                //32个字符,需要用16进制解析出字节
                this.keyIv = hexToBytes(keyIv);
            }
        }

    }

    public void setKeyMethod(String keyMethod) {
        this.keyMethod = keyMethod;
    }

    public void setKeyData(byte[] keyData) {
        if (keyData != null && keyData.length == 16) {
            this.keyData = keyData;
        }
    }

    public void setKeyUrl(String keyUrl) {
        if (!keyUrl.startsWith("http")) {//相对路径
            if (keyUrl.startsWith("//")) {
                keyUrl = (baseUrl != null && baseUrl.regionMatches(true, 0, "https:", 0, 6) ? "https:" : "http:") + keyUrl;
            } else {
                keyUrl = HlsParser.resolveUrl(baseUrl, keyUrl);
            }
        }
        this.keyUrl = keyUrl;
    }
}
