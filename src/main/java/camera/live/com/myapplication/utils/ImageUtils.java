package camera.live.com.myapplication.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import camera.live.com.myapplication.Crop_Activity;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Decodes the image at the Uri string and scales it to fit the display below the 60 dp bar.
     * Throws IOException when it can't be read or isn't an image.
     */
    public static Bitmap getImageBitmap(String path, Context context) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Not an image: " + path);
        }
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Crop_Activity.resizeBitmap(bitmap, displayMetrics.widthPixels,
                displayMetrics.heightPixels - dpToPx(context, 60));
    }
}
