/*
 * Glide bitmap transformation that rotates an image by a set angle and keeps only its left or
 * right half, so one wide page can be shown as two. The angle and side feed equality, the hash and
 * the disk cache key, so each combination is cached separately.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/*
 * 旋转图片后取其一半：跨页大图拆成两页显示
 * first 为 true 取前半（左半），否则取后半（右半）
 */
public class RotateTransformation extends BitmapTransformation {
    private static final String ID = "app.util.RotateTransformation";

    public int rotate;
    public boolean first;

    public RotateTransformation(int rotate, boolean first) {
        this.rotate = rotate;
        this.first = first;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // Creates a new rotated bitmap whose size follows the rotation. At 90 degrees a 2000x1000
        // input becomes 1000x2000, so the halves are cut from the rotated width. outWidth and
        // outHeight are not used.
        Bitmap rotated = Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        int half = rotated.getWidth() / 2;
        if (first) {
            return Bitmap.createBitmap(rotated, 0, 0, half, rotated.getHeight());
        }
        // The right half takes width minus half, so an odd width loses no column. For example,
        // width 1001 gives a left half of 500 and a right half of 501.
        return Bitmap.createBitmap(rotated, half, 0, rotated.getWidth() - half, rotated.getHeight());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RotateTransformation
                && ((RotateTransformation) o).rotate == rotate
                && ((RotateTransformation) o).first == first;
    }

    @Override
    public int hashCode() {
        // Mixes the class ID with rotate and first, so equal settings give equal hashes, matching
        // equals.
        return ID.hashCode() + rotate * 2 + (first ? 1 : 0);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Concatenates ID, angle and flag. For example, rotate 90 with first true gives the ID
        // followed by "90true".
        messageDigest.update((ID + rotate + first).getBytes(StandardCharsets.UTF_8));
    }
}
