/*
 * Renders a view's first child, or the view itself when it has none, onto a white ARGB_8888 bitmap
 * of that child's laid-out size. It writes the bitmap as a PNG into the cache folder and reports
 * through Callback on the calling thread. Every path calls the callback once.
 */
package lib.common.base.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Draws the whole content of a scrolling view into one PNG file in the cache folder. */
public class LongImageUtils {
    public interface Callback {
        /** The file's path, or null if it could not be made. */
        void onGenerated(String path);
    }

    public static void generate(ViewGroup view, String title, Callback callback) {
        // A ScrollView's single child holds the whole scrolled content, so drawing the child
        // captures more than the visible window.
        View content = view.getChildCount() > 0 ? view.getChildAt(0) : view;
        if (content.getWidth() <= 0 || content.getHeight() <= 0) {
            callback.onGenerated(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        // The name comes from the title's hash, so generating the same title again overwrites the
        // earlier file.
        File file = new File(view.getContext().getCacheDir(), "long_img_" + Math.abs(title.hashCode()) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            callback.onGenerated(null);
            return;
        } finally {
            bitmap.recycle();
        }
        callback.onGenerated(file.getPath());
    }
}
