/*
 * Turns a byte count into a localized size string made of a value and a unit. formatSize picks the
 * unit and the number of decimals, formatFileSizeWithFlags puts both into a string resource, and
 * wrapForRtl isolates the result for right-to-left locales.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.BidiFormatter;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

import app.common.base.StringResources;

/** Android 原生风格的文件大小格式化器。 */
public class FileSizeFormatter {

    public static class FormattedSize {
        public final String value;
        public final String unit;

        public FormattedSize(String value, String unit, long bytes) {
            this.value = value;
            this.unit = unit;
        }
    }

    /** 获取当前配置的首选语言区域（低版本使用默认语言区域） */
    public static Locale getLocale(Context ctx) {
        // On API 24 and up this reads the first entry of the configuration's locale list, which
        // can differ from the JVM default locale.
        if (Build.VERSION.SDK_INT >= 24) return ctx.getResources().getConfiguration().getLocales().get(0);
        else return Locale.getDefault();
    }

    /** RTL 语言下包装为 BiDi 安全字符串，否则原样返回 */
    public static String wrapForRtl(Context ctx, String text) {
        if (TextUtils.getLayoutDirectionFromLocale(getLocale(ctx)) == View.LAYOUT_DIRECTION_RTL)
            return BidiFormatter.getInstance(true).unicodeWrap(text);
        return text;
    }

    public static FormattedSize formatSize(Resources resources, long sizeBytes, int flags) {
        int roundFactor;
        String roundFormat;
        boolean isNegative = sizeBytes < 0;
        float result = isNegative ? -sizeBytes : sizeBytes;
        int suffix = StringResources.byteShort;
        long mult = 1;
        // Each step divides by 1024 while the value is above 900, up to petabytes; e.g. 1,500,000
        // bytes becomes 1464.84 KB, then 1.43 MB with mult 1048576.
        if (result > 900) {
            suffix = StringResources.kilobyteShort;
            mult = 1024;
            result = result / 1024;
        }
        if (result > 900) {
            suffix = StringResources.megabyteShort;
            mult *= 1024;
            result = result / 1024;
        }
        if (result > 900) {
            suffix = StringResources.gigabyteShort;
            mult *= 1024;
            result = result / 1024;
        }
        if (result > 900) {
            suffix = StringResources.terabyteShort;
            mult *= 1024;
            result = result / 1024;
        }
        if (result > 900) {
            suffix = StringResources.petabyteShort;
            mult *= 1024;
            result = result / 1024;
        }
        // Plain bytes and values of 100 or more get no decimals, and values below 1 get two; e.g.
        // 900 bytes prints "900", while 901 bytes prints "0.88" KB.
        if (mult == 1 || result >= 100) {
            roundFactor = 1;
            roundFormat = "%.0f";
        } else if (result < 1) {
            roundFactor = 100;
            roundFormat = "%.2f";
        } else if (result < 10) {
            // With flag bit 1 set, 1.43 MB prints as "1.4"; without it, as "1.43".
            if ((flags & 1) != 0) {
                roundFactor = 10;
                roundFormat = "%.1f";
            } else {
                roundFactor = 100;
                roundFormat = "%.2f";
            }
        } else {
            if ((flags & 1) != 0) {
                roundFactor = 1;
                roundFormat = "%.0f";
            } else {
                roundFactor = 100;
                roundFormat = "%.2f";
            }
        }

        // The sign was dropped before the unit thresholds so they compare magnitudes, and it is
        // restored here before formatting.
        if (isNegative) result = -result;

        // String.format uses the default locale, so the decimal separator follows it.
        String roundedString = String.format(roundFormat, result);

        long roundedBytes = (flags & 2) != 0 ? (Math.round(result * roundFactor) * mult / roundFactor) : 0;
        return new FormattedSize(roundedString, resources.getString(suffix), roundedBytes);
    }

    /** 以标志 4 格式化文件大小，并做 RTL 处理 */
    public static String formatFileSize(Context ctx, long sizeBytes) {
        // Value 4 sets neither bit tested in formatSize, so the output keeps the two-decimal
        // branches.
        return formatFileSizeWithFlags(ctx, sizeBytes, 4);
    }

    /**
     * 按标志格式化文件大小，并做 RTL 处理。
     * flags 第 1 位：减少小数位数；第 2 位：计算取整后的字节数。
     *
     * @param sizeBytes 文件大小（字节）
     * @param flags 格式化标志
     * @return ctx 为 null 时返回 ""
     */
    public static String formatFileSizeWithFlags(Context ctx, long sizeBytes, int flags) {
        if (ctx == null)
            return "";

        final Resources res = ctx.getResources();
        final FormattedSize formattedSize = formatSize(res, sizeBytes, flags);
        String formattedSizeString = ctx.getString(StringResources.fileSizeSuffix, formattedSize.value, formattedSize.unit);
        return wrapForRtl(ctx, formattedSizeString);
    }

}
