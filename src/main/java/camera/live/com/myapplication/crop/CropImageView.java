/*
 * Maps each touch from view pixels to bitmap pixels per axis, matching the FIT_XY stretch set in
 * the constructor, and edits the frame in those bitmap pixels. A DOWN picks the frame's nearest
 * vertical and horizontal edges and chooses corner resizing, moving or refusal. MOVE events act on
 * that choice, and UP or CANCEL end it. onDraw scales the frame back to view pixels, and
 * getCroppedImage rounds it to whole pixels to cut the bitmap.
 */
package camera.live.com.myapplication.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the bitmap over the whole view with a crop frame on it, the part outside dimmed. Dragging
 * inside the frame moves it, dragging near a corner resizes it. The frame is kept in the bitmap's
 * own pixels, inside the image and never smaller than MIN_SIZE; CORNER_REACH is in those pixels too.
 */
public class CropImageView extends ImageView {
    static final float MIN_SIZE = 40;
    static final float CORNER_REACH = 40;
    /**
     * mode is NONE between gestures: the default branch of onTouchEvent resets it on UP, CANCEL
     * and any other action.
     */
    private static final int NONE = 0, MOVE = 1, CORNER = 2;

    private final RectF frame = new RectF();
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    private int mode = NONE;
    private boolean leftEdge, topEdge;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        if (bm != null) {
            // A new image resets the frame to the whole bitmap; null keeps the old frame but turns
            // touches and drawing off.
            frame.set(0, 0, bm.getWidth(), bm.getHeight());
        }
    }

    /**
     * Returns the part of the bitmap under the frame, or null with no image.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect r = new Rect();
        frame.round(r);
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // With a 400x200 view over a 200x100 bitmap, a touch at (398,198) becomes (199,99).
        float x = event.getX() * bitmap.getWidth() / getWidth();
        float y = event.getY() * bitmap.getHeight() / getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                leftEdge = Math.abs(x - frame.left) < Math.abs(x - frame.right);
                topEdge = Math.abs(y - frame.top) < Math.abs(y - frame.bottom);
                // Both nearest edges must be under CORNER_REACH away, so the touch has to be near
                // a corner of the frame, not just near a side.
                if (Math.abs(x - (leftEdge ? frame.left : frame.right)) < CORNER_REACH
                        && Math.abs(y - (topEdge ? frame.top : frame.bottom)) < CORNER_REACH) {
                    mode = CORNER;
                } else if (frame.contains(x, y)) {
                    mode = MOVE;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Each shift is clamped to the room left on that side, so the frame slides up
                    // to the edge and stops: with left 0 and right 120 in a 200-wide image, dx 940
                    // becomes 80.
                    frame.offset(clamp(x - lastX, -frame.left, bitmap.getWidth() - frame.right),
                            clamp(y - lastY, -frame.top, bitmap.getHeight() - frame.bottom));
                } else if (mode == CORNER) {
                    dragCorner(x, y);
                }
                invalidate();
                break;
            default:
                mode = NONE;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void dragCorner(float x, float y) {
        // Capped by the image's smaller side so the lower bound can't pass the upper one on images
        // under MIN_SIZE: a 30x20 image gives min 20.
        float min = Math.min(MIN_SIZE, Math.min(bitmap.getWidth(), bitmap.getHeight()));
        if (leftEdge) {
            // The dragged edge stops min pixels short of the opposite edge and at the image
            // border: with right 200 and min 40, left goes no further right than 160.
            frame.left = clamp(x, 0, frame.right - min);
        } else {
            frame.right = clamp(x, frame.left + min, bitmap.getWidth());
        }
        if (topEdge) {
            frame.top = clamp(y, 0, frame.bottom - min);
        } else {
            frame.bottom = clamp(y, frame.top + min, bitmap.getHeight());
        }
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float sx = getWidth() / (float) bitmap.getWidth(), sy = getHeight() / (float) bitmap.getHeight();
        RectF shown = new RectF(frame.left * sx, frame.top * sy, frame.right * sx, frame.bottom * sy);
        // clipOutRect limits the fill to the area outside the frame, and restore drops that clip
        // before the frame outline is drawn.
        canvas.save();
        canvas.clipOutRect(shown);
        canvas.drawColor(0x99000000);
        canvas.restore();
        canvas.drawRect(shown, framePaint);
    }
}
