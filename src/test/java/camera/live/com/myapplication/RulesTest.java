/*
 * Robolectric checks of the crop frame's moving, resizing and limits, and of the eraser brush's
 * offset, width and undo/redo. The views are driven with the shared drag helper.
 */
package camera.live.com.myapplication;

import static camera.live.com.myapplication.ScreensTest.drag;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import camera.live.com.myapplication.crop.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the frame's position from the crop's first pixel, which works because each pixel of
     * the test image encodes its own x in red and its y in green.
     */
    static void assertCrop(CropImageView view, int left, int top, int width, int height) {
        Bitmap crop = view.getCroppedImage();
        assertEquals(width, crop.getWidth());
        assertEquals(height, crop.getHeight());
        assertEquals(Color.rgb(left, top, 0), crop.getPixel(0, 0));
    }

    @Test
    public void cropFrameMovesResizesAndStaysInsideImage() {
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                // Red holds x and green holds y; both stay within the 0-255 channel range, at
                // under 200 and 100.
                image.setPixel(x, y, Color.rgb(x, y, 0));
            }
        }
        CropImageView view = new CropImageView(context, null);
        view.setImageBitmap(image);
        view.layout(0, 0, 400, 200); // two view pixels an image pixel
        drag(view, 398, 198, 240, 160); // bottom-right corner
        assertCrop(view, 0, 0, 120, 80);
        drag(view, 120, 80, 2000, 2000); // moved, stopped at the image's edges
        // In image pixels the drag moves by (940,960), clamped to (80,20), the room left to the
        // right of and below the 120x80 frame at the origin.
        assertCrop(view, 80, 20, 120, 80);
        drag(view, 160, 40, 398, 198); // top-left corner, stopped at the minimum size
        // The top-left corner is dragged to (199,99) but stops 40 short of the right edge at 200
        // and the bottom edge at 100.
        assertCrop(view, 160, 60, 40, 40);
        drag(view, 20, 20, 200, 100); // outside the frame
        assertCrop(view, 160, 60, 40, 40);
        view.setImageBitmap(image);
        assertCrop(view, 0, 0, 200, 100);
    }

    @Test
    public void brushErasesAboveFingerAndUndoRedoFollowStrokes() {
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GREEN);
        SeekBar circle = new SeekBar(context), offset = new SeekBar(context);
        LinearLayout undo = new LinearLayout(context), redo = new LinearLayout(context);
        CanvasView canvas = new CanvasView(context, image, circle, offset, undo, redo);
        // Checks that undo with no strokes is ignored.
        undo.performClick(); // nothing to undo
        circle.setProgress(10);
        offset.setProgress(30);
        drag(canvas, 50, 80); // a tap erases a dot 30 px above it
        assertEquals(0, canvas.getFinalBitmap().getPixel(50, 50));
        assertEquals(Color.GREEN, canvas.getFinalBitmap().getPixel(50, 80));
        // y=57 is 7 pixels from the dot's center, outside its radius of 5 (width 10).
        assertEquals(Color.GREEN, canvas.getFinalBitmap().getPixel(50, 57));
        undo.performClick();
        assertEquals(Color.GREEN, canvas.getFinalBitmap().getPixel(50, 50));
        redo.performClick();
        assertEquals(0, canvas.getFinalBitmap().getPixel(50, 50));
        undo.performClick();
        drag(canvas, 20, 40); // a new stroke empties the redo list
        redo.performClick();
        assertEquals(Color.GREEN, canvas.getFinalBitmap().getPixel(50, 50));
        // Redo after the new stroke restores nothing, so the undone dot stays green while the new
        // stroke's dot at 40-30=10 is cleared.
        assertEquals(0, canvas.getFinalBitmap().getPixel(20, 10));
    }
}
