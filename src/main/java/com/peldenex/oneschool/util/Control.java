/*
 * Static helpers for display and transport. They convert between ISO-8601 UTC instants and
 * Vietnam-time strings in fixed patterns, format money amounts with a trailing "đ", and normalise
 * gender codes and the text "null". They also turn bitmaps into Base64 JPEG and back. The class
 * holds no fields. When a full-size Base64 decode runs out of memory, decodeBase64 falls back on
 * decodeSampledBitmapFromResource, which needs calculateInSampleSize after a bounds-only decode.
 */
package com.peldenex.oneschool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

public class Control {
    /**
     * Parses an instant such as one ending "T17:30:00Z" and shows it in UTC+7, so it prints 00:30
     * with the next day's date; a malformed string throws DateTimeParseException here, unlike
     * timeToDateVN.
     */
    public static String timeToVN(String time) {
        ZoneId zoneId = ZoneId.of("Asia/Ho_Chi_Minh");
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern("HH:mm | dd/MM/yyyy").withZone(zoneId);
        ZonedDateTime timeVn = Instant.parse(time).atZone(zoneId);
        return fmt.format(timeVn);
    }

    /**
     * Same conversion with the date only; a bad string is logged and gives an empty string instead
     * of throwing.
     */
    public static String timeToDateVN(String time) {
        try {
            ZoneId zoneId = ZoneId.of("Asia/Ho_Chi_Minh");
            DateTimeFormatter fmt = DateTimeFormatter.ofPattern("dd/MM/yyyy").withZone(zoneId);
            ZonedDateTime timeVn = Instant.parse(time).atZone(zoneId);
            return fmt.format(timeVn);
        } catch (DateTimeParseException ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * Reads "yyyy-MM-dd HH:mm" as Vietnam wall time and returns the UTC instant text, so 08:00
     * becomes T01:00:00Z with seconds always printed; any other layout throws
     * DateTimeParseException.
     */
    public static String timeToZone(String original) {
        ZoneId zoneId = ZoneId.of("Asia/Ho_Chi_Minh");
        ZonedDateTime zoneTime = ZonedDateTime.of(LocalDateTime.parse(original, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), zoneId).toInstant().atZone(zoneId);
        return zoneTime.toInstant().toString();

    }

    public static String timeDateToZone(String time) {
        ZoneId zoneId = ZoneId.of("Asia/Ho_Chi_Minh");
        // Pins the day to local noon, which is 05:00Z, so the UTC date stays equal to the entered
        // date.
        ZonedDateTime zoneTime = ZonedDateTime.of(LocalDateTime.parse(time + " 12:00", DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")), zoneId);
        return zoneTime.toInstant().toString();

    }

    /**
     * Expects the month as "MM - yyyy" with spaces around the dash, and turns it into noon on the
     * first of that month.
     */
    public static String timeMonthToZone(String time) {
        ZoneId zoneId = ZoneId.of("Asia/Ho_Chi_Minh");
        ZonedDateTime zoneTime = ZonedDateTime.of(LocalDateTime.parse("01 - " + time + " 12:00", DateTimeFormatter.ofPattern("dd - MM - yyyy HH:mm")), zoneId);
        return zoneTime.toInstant().toString();

    }

    /*
    Format số tiền và đơn vị tiền tệ
     */

    public static String numberFormat(String dt) {

        DecimalFormat formatter = new DecimalFormat("#,###");
        String number = "";

        // Null or empty input gives just "đ".
        if (dt != null && dt.length() > 0) {
            // Drops the fraction and regroups with the default locale's separator: "1500000.0"
            // gives "1,500,000đ" and "1.5E7" gives "15,000,000đ" in an English locale.
            if (dt.contains(".") && !dt.contains(",")) {
                int length = dt.lastIndexOf(".");
                if (length != -1) {
                    number = formatter.format((long) Double.parseDouble(dt));
                } else {
                    number = "";
                }

            } else if (dt.contains(".") && dt.contains(",")) {
                // With both separators present, the text is treated as already grouped and only
                // cut at the last dot, so "1,500,000.00" gives "1,500,000đ".
                int length = dt.lastIndexOf(".");
                number = dt.substring(0, length);
            } else if (dt.contains(",") || dt.contains(" ")) {
                // Text with commas or spaces but no dot is passed through unchanged.
                number = dt;
            } else if (!dt.contains(",") || !dt.contains(" ")) {
                // Plain digits are grouped, so "2500" gives "2,500đ" in an English locale;
                // non-numeric text throws NumberFormatException.
                number = formatter.format(Long.parseLong(dt));

            }
        }
        return number + "đ";
    }

    /*
    Kiểm tra xem có phải là số thực hay không
     */

    public static boolean checkIsFloat(String dt) {
        boolean isFloat = true;
        // Commas become dots so "1,5" counts as a number; Float.parseFloat also accepts forms such
        // as "NaN" or "1e3", and a null argument throws.
        dt = dt.replace(",", ".");
        try {
            Float.valueOf(Float.parseFloat(dt));
        } catch (NumberFormatException e) {
            isFloat = false;
        }
        return isFloat;
    }

    /*
    Kiểm tra và set giới tính
     */
    public static String checkGioiTinh(String gioiTinh) {
        // Any value other than "MALE", unknown codes included, maps to "Nữ"; null throws
        // NullPointerException.
        if (gioiTinh.equals("MALE")) {
            return "Nam";
        } else {
            return "Nữ";
        }
    }

    public static String checkNull(String text) {
        if (text == null || text.equals("null")) {
            return "";
        }
        return text;
    }

    public static Boolean checkGioiTinhBoolean(String gioiTinh) {
        if (gioiTinh.equals("MALE")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike checkGioiTinh, an unrecognised code gives an empty string.
     */
    public static String checkGioiTinhString(String gioiTinh) {
        if (gioiTinh.equals("MALE")) {
            return "Nam";
        } else if (gioiTinh.equals("FEMALE")) {
            return "Nữ";
        } else {
            return "";
        }
    }

    /**
     * Also rejects the empty string, which checkNull keeps.
     */
    public static Boolean checkNotNull(String text) {
        if (text != null && !text.equals("null") && !text.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }


    /*
    chuyển ảnh sang base64 và ngược lại
     */

    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 50 shortens the string at the cost of detail; Base64.DEFAULT wraps the
        // output with line breaks.
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

        Log.d("Image Log:", imageEncoded);
        return imageEncoded;
    }

    public static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        try {
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (OutOfMemoryError outOfMemoryError) {
            // Retries at a reduced size aimed at 500 by 500; decodeByteArray returns null for
            // bytes that are not an image.
            return decodeSampledBitmapFromResource(decodedBytes, 500, 500);
        }

    }

    /**
     * Doubles the factor while both halved sides stay above the request. For 4000x3000 asked at
     * 500x500, the halves 2000x1500 give 2, then 1000 and 750 give 4, then 500 is not above 500,
     * so it returns 4 and decodes 1000x750. Needs outWidth and outHeight from a bounds-only
     * decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * The first pass only measures without allocating pixels; the second must run with
     * inJustDecodeBounds back at false, or it returns null.
     */
    public static Bitmap decodeSampledBitmapFromResource(byte[] decodedBytes, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length, options);

    }

    /**
     * Lets the Compressor library shrink the file to at most 400 by 400; a null file or an
     * IOException gives null.
     */
    public static Bitmap nenAnhThuDuocBitMap(File imgFile, Context context) {
        Bitmap bitmap = null;
        if (imgFile != null) {
            try {
                bitmap = new Compressor(context)
                        .setMaxWidth(400)
                        .setMaxHeight(400)
                        .compressToBitmap(imgFile);

            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        return bitmap;
    }

    public static Bitmap scaleBitMapAvatar(Bitmap bmpOriginal) {
        return scaleBitMap(bmpOriginal, 150, 150);
    }

    /*
    thu nhỏ bitmap
     */
    public static Bitmap scaleBitMap(Bitmap bmpOriginal, int width, int height) {
        // Fits the bitmap inside the box, keeping its aspect ratio by dividing by the larger
        // ratio: 600x300 into 150x150 gives ratios 4 and 2, so 150x75. Smaller images are
        // enlarged, so 75x50 becomes 150x100.
        int widthOriginal = bmpOriginal.getWidth();
        int heightOriginal = bmpOriginal.getHeight();

        float ratioW = (float) widthOriginal / width;
        float ratioH = (float) heightOriginal / height;
        float ratio = ratioW > ratioH ? ratioW : ratioH;

        int newWidth = Math.round(widthOriginal / ratio);
        int newHeight = Math.round(heightOriginal / ratio);
        return Bitmap.createScaledBitmap(bmpOriginal, newWidth, newHeight, true);
    }
}
