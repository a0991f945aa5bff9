/*
 * Decodes image files at full or reduced size, turns them upright from their EXIF tag, and
 * re-encodes them as JPEG. The static helpers stand alone. Of the instance methods,
 * rotateBitmapFile gets its angle through readExifRotation. decodeSampledBitmap shrinks an image
 * by a 480x800 limit, then compressBitmap re-encodes it at falling quality, aiming for about 100
 * KB.
 */
package com.pridatra.npc.makeflv.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /** The whole image at its own size, or null when the file can't be decoded. */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Decoded at the largest power-of-two reduction that stays at least reqWidth x reqHeight. */
    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Bounds only: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, opts);
        int sampleSize = 1;
        // Doubles while the next halving still meets both sizes. A 4000x3000 file with 1000x700
        // requested goes 1, 2, 4 and stops at 4, since 4000/8 = 500 is below 1000, giving about
        // 1000x750.
        while (opts.outWidth / (sampleSize * 2) >= reqWidth && opts.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** JPEG bytes of the bitmap, as a share's thumbnail takes them. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Recycling after compress is fine, because the bytes are already in out.
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    //质量压缩
    private Bitmap compressBitmap(Bitmap img){
        if(img == null){
            Log.i("aa","img==null");
            return null;
        }
        // The limit is in KB, compared after integer division by 1024: 102,500 bytes count as 100
        // and end the loop, while 103,424 bytes and up count as 101 and keep it going.
        int maxSize = 100;
        //将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        int options = 100;

        //判断如果图片大于maxSize,进行压缩
        // Quality 0 is the last one tried, whatever the size then.
        while (outputStream.toByteArray().length / 1024 > maxSize && options > 0) {
            outputStream.reset();//重置outputStream即清空outputStream
            // The qualities tried are 90, 80 and so on, down to 0.
            options -= 10;//每次都减少10
            img.compress(Bitmap.CompressFormat.JPEG, options, outputStream);//这里压缩options%，把压缩后的数据存放到outputStream中
        }
        //生成压缩后的图片
        ByteArrayInputStream isBm = new ByteArrayInputStream(outputStream.toByteArray());
        // A new bitmap decoded from the last JPEG bytes; img itself is not changed.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public static int readExifRotation(String photoPath){
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(photoPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations give an angle; normal, absent, mirrored and
            // transposed tags give 0.
            switch (orientation){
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
            // A file that can't be read also gives 0.
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 重新生成矫正方向后的图片
     * @param pathName
     * @return
     */
    public Bitmap rotateBitmapFile(String pathName){
        int degree = readExifRotation(pathName);
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap img = null;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName);
        // A missing or unreadable file gives null, as its caller expects.
        if (bitmap == null) {
            return null;
        }
        try {
            // filter set to true smooths the pixels when the matrix rotates them.
            img = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
        } catch (OutOfMemoryError error) {

        }
        // Running out of memory leaves img null, so the unrotated bitmap is returned.
        if ( img == null ){
            img = bitmap;
        }
        // createBitmap can return the source itself when nothing changes, and the fallback above
        // does too; recycling only a different source keeps the returned bitmap usable.
        if (bitmap != img ){
            bitmap.recycle();
        }
        return img;
    }

    public Bitmap decodeSampledBitmap(String pathName) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName,opts);

        opts.inJustDecodeBounds = false;

        int sampleSize = 1;
        final float MaxWdith = 480F;
        final float MaxHeight = 800F;
        int nw = opts.outWidth;
        int nh = opts.outHeight;
        // Landscape is limited by width and portrait by height. 1920x1080 gives 1920/480 = 4, and
        // 1080x1920 gives 1920/800 = 2.4, cut to 2. A square image takes neither branch and stays
        // at 1.
        if(nw > nh && nw > MaxWdith) {
            sampleSize = (int) (nw/MaxWdith);
        } else if (nw < nh && nh > MaxHeight) {
            sampleSize = (int) (nh/MaxHeight);
        }

        if(sampleSize <= 0){
            //设置inSampleSize=1；表示不缩放
            sampleSize = 1;
        }

        //设置采样大小
        opts.inSampleSize = sampleSize;
        // The decoder may round inSampleSize down to a power of two, so a 3 decodes as 2.
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);

        //质量压缩
        bitmap = compressBitmap(bitmap);
        return bitmap;
    }
}
