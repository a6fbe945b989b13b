/*
 * Prepares images for upload-style use by fitting them into a width, height and kilobyte limit and
 * correcting EXIF rotation. dataFill goes through the sources in order. For each one it reads the
 * rotation and decodes only the bounds to get the size ratio. A too-large image is subsampled,
 * scaled and recompressed. An image that already fits is recompressed only when it is over the
 * size limit or rotated, and otherwise its original path is kept. compressImage rotates, lowers
 * JPEG quality in steps until the limit is met, writes the file and recycles the bitmaps.
 */
package cn.v2.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {
    /**
     * Returns 0 for normal orientation, for orientation values other than the three rotations, and
     * when the EXIF data cannot be read.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;

                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 自动根据原图压缩图片，获得指定宽高和size的新图片路径集合
     *
     * @param srcPaths 来源图片路径的集合
     * @param newPaths 返回一个存放新生成路径的集合的引用
     * @param w        图片的最大宽度
     * @param h        图片的最大高度
     * @param size     图片的最大容量，单位值为KB
     * @throws Exception
     */
    public static void dataFill(List<String> srcPaths, ArrayList<String> newPaths, int w, int h,
                                int size, String imgPath) throws Exception {
        // Either list being null fails the check.
        if (w <= 0 || h <= 0
                || size <= 0
                || TextUtils.isEmpty(imgPath)
                || srcPaths == null
                || newPaths == null)
            throw new Exception();

        File file = new File(imgPath);
        if (!file.exists())
            file.mkdirs();

        if (!file.isDirectory())
            throw new Exception();

        // One millisecond timestamp is shared by every output of a call; the index k keeps names
        // distinct within it.
        String name = String.valueOf(System.currentTimeMillis());

        for (int k = 0; k < srcPaths.size(); k++) {
            // No separator is inserted, so imgPath must end with one: "/x/" gives "/x/" + millis +
            // k + ".jpg".
            String newPath = imgPath + name + k + ".jpg";
            int degree = BitmapUtils.readPictureDegree(srcPaths.get(k));

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPaths.get(k), options);
            // Takes the larger ratio, so the tighter dimension decides. For 2500x2000 into
            // 1000x1000, biliW 2.5 and biliH 2.0 give bili 2.5.
            float biliW = 1.0f * options.outWidth / w;
            float biliH = 1.0f * options.outHeight / h;
            float bili = (biliW > biliH) ? biliW : biliH;

            if (bili > 1) {
                // The ratio is truncated, so 2.5 samples by 2 and decodes about 1250x1000; a ratio
                // under 2 gives 1. The exact Matrix scale below then fits what subsampling leaves.
                options.inSampleSize = (int) bili >= 2 ? (int) bili : 1;
                options.inJustDecodeBounds = false;
                // RGB_565 uses two bytes per pixel instead of four and drops alpha, which JPEG
                // output cannot keep anyway.
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                Bitmap bitmp = BitmapFactory.decodeFile(srcPaths.get(k), options);
                float scaleW = 1.0f * w / bitmp.getWidth();
                float scaleH = 1.0f * h / bitmp.getHeight();
                // The smaller factor keeps both sides within bounds. For 1250x1000, 0.8 and 1.0
                // give 0.8, which produces 1000x800.
                float scale = (scaleW < scaleH) ? scaleW : scaleH;

                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap newMap = Bitmap.createBitmap(bitmp, 0, 0, bitmp.getWidth(),
                        bitmp.getHeight(), matrix, true);
                // Both bitmaps are passed so compressImage can recycle the decoded one and the
                // scaled one.
                compressImage(bitmp, newMap, newPath, size, degree);
                newPaths.add(newPath);
            } else {
                File tempF = new File(srcPaths.get(k));
                FileInputStream fis = new FileInputStream(tempF);
                // available() is taken as the file size, and the integer division rounds down, so
                // 1500 bytes counts as 1 KB.
                if (fis.available() / 1024 > size || degree != 0) {
                    fis.close();
                    // Decoded at full resolution here, so there is no separate source bitmap to
                    // recycle.
                    compressImage(null, BitmapFactory.decodeFile(srcPaths.get(k)), newPath,
                            size, degree);
                    newPaths.add(newPath);
                } else {
                    fis.close();
                    newPaths.add(srcPaths.get(k));
                }
            }
        }
    }

    private static void compressImage(Bitmap source, Bitmap bitmap, String newPath, int size,
                                      int degree) throws IOException {
        Bitmap bmpN = null;

        if (degree != 0) {
            // 旋转图片
            Matrix m = new Matrix();
            m.setRotate(degree);
            bmpN = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m,
                    true);
        } else
            bmpN = bitmap;

        // Quality steps 100, 90 and so on down to 0. The loop stops after the quality-0 pass even
        // if the data is still over size, so the file can exceed the limit.
        int quality = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmpN.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        while (baos.toByteArray().length / 1024 > size) { // 循环判断如果压缩后图片是否大于size,大于继续压缩
            baos.reset(); // 重置baos即让下一次的写入覆盖之前的内容
            quality -= 10;// 图片质量每次减少10
            bmpN.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            if (quality <= 0) {
                break;
            }
        }

        File file = new File(newPath);
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();

        // bmpN may be the same object as bitmap, and Bitmap.createBitmap may return its source
        // unchanged. The isRecycled checks stop a second recycle of the same object.
        if (bmpN != null && !bmpN.isRecycled())
            bmpN.recycle();
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
        if (source != null && !source.isRecycled())
            source.recycle();
    }

    /**
     * 保存bitmap到指定的file
     */
    public static boolean saveBitmap(File f, Bitmap mBitmap) {
        // Always writes JPEG at quality 100, whatever the file name, and returns true only after
        // flush and close succeed.
        boolean isSaved = false;
        try {
            FileOutputStream out = new FileOutputStream(f);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            isSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSaved;
    }
}
