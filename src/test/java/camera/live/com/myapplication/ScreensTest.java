/*
 * Robolectric walks through the screens: picking a photo on MainActivity, cropping it on
 * Crop_Activity, erasing on After_Crop and showing the result on Effect_Overlay. Helpers fake the
 * picker by registering bytes under a content Uri and feeding back a result. They start each next
 * screen from the intent the previous one started, and they send touch sequences.
 * MainActivity.photoPath and Crop_Activity.bit are static and carry data between screens, so tests
 * set or reset them where they rely on them.
 */
package camera.live.com.myapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Takes x,y pairs: the first becomes DOWN, the rest become MOVE, and an UP repeats the last
     * point, so a single pair is a tap.
     */
    static void drag(View view, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    static Bitmap halves(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Left half red, right half blue, so a sampled color tells which side of the original
        // image a pixel came from.
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return bitmap;
    }

    /** Picks the given bytes on the start screen and returns the intent it starts, or null. */
    static Intent pick(byte[] bytes, int resultCode) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("camera.live.com.myapplication");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The Uri ends in the byte count, so picks of different sizes get different Uris.
        Uri uri = Uri.parse("content://media/picked/" + bytes.length);
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        main.findViewById(R.id.main_pick).performClick();
        ShadowActivity shadow = shadowOf(main);
        Intent request = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        shadow.receiveResult(request, resultCode, new Intent().setData(uri));
        // Null when the result made MainActivity start nothing.
        return shadow.getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work the new screen posted to the main looper before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Crop_Activity cropScreen(Bitmap picked) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Real PNG bytes, so the picked data goes through actual decoding.
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        return start(Crop_Activity.class, pick(png.toByteArray(), Activity.RESULT_OK));
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void launcherPicksPhotoForCropScreen_cancelStartsNothing() {
        MainActivity.photoPath = null;
        assertNull(pick(new byte[1], Activity.RESULT_CANCELED));
        assertNull(MainActivity.photoPath);
        assertNotNull(pick(new byte[2], Activity.RESULT_OK));
        assertEquals("content://media/picked/2", MainActivity.photoPath);
    }

    @Test
    public void cropScreenCropsTheFramedPart() {
        Crop_Activity crop = cropScreen(halves(300, 200));
        // 300x200 fits the 320x410 area below the bar as 320x213.
        assertEquals(320, Crop_Activity.bit.getWidth());
        assertEquals(213, Crop_Activity.bit.getHeight());
        assertSame(Crop_Activity.bit, shown(crop.crop_image));
        // Limited by height: 1500/1000 = 1.5, so the 700 width becomes 1050, under the 1080 limit.
        Bitmap tall = Crop_Activity.resizeBitmap(halves(700, 1000), 1080, 1500);
        assertEquals(1050, tall.getWidth());
        assertEquals(1500, tall.getHeight());
        drag(crop.crop_image, 5, 5, 100, 50);
        crop.crop_done.performClick();
        assertEquals(After_Crop.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        // 220x163 is the 320x213 image less 100 and 50, so crop column 50 is image column 150,
        // left of the middle at 160 and red, and column 70 is column 170 and blue.
        assertEquals(220, Crop_Activity.bit.getWidth());
        assertEquals(163, Crop_Activity.bit.getHeight());
        assertEquals(Color.RED, Crop_Activity.bit.getPixel(50, 10));
        assertEquals(Color.BLUE, Crop_Activity.bit.getPixel(70, 150));
    }

    @Test
    public void cropScreenTakesDataBitmapResult() {
        Crop_Activity crop = cropScreen(halves(300, 200));
        Intent data = new Intent().putExtra("data", halves(60, 40));
        // A result with a data bitmap replaces the shown image, and the frame then covers all of
        // it, so the whole 60x40 is kept, down to the blue right edge.
        crop.onActivityResult(1, Activity.RESULT_OK, data);
        assertEquals(60, shown(crop.crop_image).getWidth());
        crop.crop_done.performClick();
        assertEquals(40, Crop_Activity.bit.getHeight());
        assertEquals(Color.BLUE, Crop_Activity.bit.getPixel(59, 0));
    }

    @Test
    public void notAnImageEndsInErrorToast() {
        // Text bytes don't decode, so the crop view stays empty and done leaves bit null;
        // After_Crop then reports the error and closes.
        Crop_Activity crop = start(Crop_Activity.class, pick("not an image".getBytes(), Activity.RESULT_OK));
        assertNull(crop.crop_image.getDrawable());
        crop.crop_done.performClick();
        assertNull(Crop_Activity.bit);
        After_Crop after = start(After_Crop.class, shadowOf(crop).getNextStartedActivity());
        assertEquals(after.getString(R.string.error_while_saving), ShadowToast.getTextOfLatestToast());
        assertTrue(after.isFinishing());
    }

    @Test
    public void eraseScreenCutsOutAndOverlayShowsIt() throws InterruptedException {
        Crop_Activity.bit = halves(320, 200);
        After_Crop after = start(After_Crop.class, new Intent(RuntimeEnvironment.getApplication(), After_Crop.class));
        // The child at index 2 of the layout is the erase canvas.
        View canvas = after.after_crop_image_layout.getChildAt(2);
        after.after_crop_seek_circle.setProgress(10);
        after.after_crop_seek_offset.setProgress(0);
        drag(canvas, 40, 50, 120, 50);
        after.after_crop_seek_circle.setProgress(30);
        after.after_crop_seek_offset.setProgress(40);
        // Width 30 with offset 40 clears a band around y=110 from x=200 to 280, with radius 15.
        drag(canvas, 200, 150, 280, 150);
        after.after_crop_undo.performClick();
        assertEquals(Color.BLUE, after.canvasView.getFinalBitmap().getPixel(240, 110));
        after.after_crop_redo.performClick();

        after.after_crop_done.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent next = null;
        // Polls for up to 100 rounds of 50 ms, idling the main looper each time, until the screen
        // after the dialog is started.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(after).getNextStartedActivity();
        }
        Bitmap cut = shown(start(Effect_Overlay.class, next).findViewById(R.id.effect_image));
        assertEquals(320, cut.getWidth());
        assertEquals(200, cut.getHeight());
        // The thin stroke clears (80,50) but not points 8 px off it. The thick one clears
        // (240,110) and (240,123), within 15 px, but not (240,127), the finger's own row 150, or
        // (180,110), left of its round-cap end at 185.
        int[][] spots = {{80, 50, 0}, {80, 58, Color.RED}, {80, 42, Color.RED}, {240, 110, 0}, {240, 123, 0},
                {240, 150, Color.BLUE}, {240, 127, Color.BLUE}, {180, 110, Color.BLUE}};
        for (int[] spot : spots) {
            assertEquals(spot[0] + "," + spot[1], spot[2], cut.getPixel(spot[0], spot[1]));
        }
    }
}
