/*
 * Keeps the untouched image and a same-sized copy whose pixels are cleared wherever a stroke
 * passed, and shows the copy. Each gesture becomes one Path paired with its own clearing Paint in
 * strokes. Undo and redo shift the last pair between strokes and undone, and redraw rebuilds the
 * copy from the image by replaying strokes in order, since a cleared pixel can't be restored in
 * place.
 */
package camera.live.com.myapplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.ArrayList;

/**
 * Draws mBit and erases it where the finger drags. The brush width is the circle SeekBar's
 * progress and the erased spot sits the offset SeekBar's progress above the finger. Undo and redo
 * move whole strokes between the two lists.
 */
public class CanvasView extends View {
    private final Bitmap mBit, erased;
    private final Canvas erasedCanvas;
    private final SeekBar circle, offset;
    /**
     * Both lists are used last-in first-out: the end of strokes is the newest stroke, and the end
     * of undone is the one redo restores first.
     */
    private final ArrayList<Pair<Path, Paint>> strokes = new ArrayList<>(), undone = new ArrayList<>();
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The stroke being drawn, non-null only between a DOWN and the following UP or CANCEL, which
     * is also when onDraw shows the brush circle.
     */
    private Pair<Path, Paint> stroke;
    private float brushX, brushY;

    public CanvasView(Context context, Bitmap mBit, SeekBar circle, SeekBar offset,
                      LinearLayout undo, LinearLayout redo) {
        super(context);
        this.mBit = mBit;
        this.circle = circle;
        this.offset = offset;
        erased = Bitmap.createBitmap(mBit.getWidth(), mBit.getHeight(), Bitmap.Config.ARGB_8888);
        erasedCanvas = new Canvas(erased);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setColor(Color.RED);
        redraw();

        undo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                move(strokes, undone);
            }
        });
        redo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                move(undone, strokes);
            }
        });
    }

    private void move(ArrayList<Pair<Path, Paint>> from, ArrayList<Pair<Path, Paint>> to) {
        if (!from.isEmpty()) {
            to.add(from.remove(from.size() - 1));
            redraw();
        }
    }

    private void redraw() {
        erased.eraseColor(Color.TRANSPARENT);
        erasedCanvas.drawBitmap(mBit, 0, 0, null);
        for (Pair<Path, Paint> s : strokes) {
            erasedCanvas.drawPath(s.first, s.second);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        brushX = event.getX();
        // The erased spot is offset.getProgress() pixels above the finger: with progress 30, a
        // touch at y=80 clears around y=50.
        brushY = event.getY() - offset.getProgress();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke gets its own Paint with the width read now, so replaying it later
                // keeps that width even after the circle SeekBar moves.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeWidth(circle.getProgress());
                stroke = new Pair<>(new Path(), paint);
                stroke.first.moveTo(brushX, brushY);
                strokes.add(stroke);
                // A new stroke empties undone, so redo only brings back strokes undone since the
                // last drawing.
                undone.clear();
                // falls through: the touched spot is erased at once
            case MotionEvent.ACTION_MOVE:
                // On DOWN this lineTo hits the moveTo point, giving a zero-length path that the
                // round cap still draws as a dot of the brush width, so a tap erases.
                stroke.first.lineTo(brushX, brushY);
                // The whole path is drawn again on every move; clearing already-cleared pixels
                // changes nothing, so only the new segment has an effect.
                erasedCanvas.drawPath(stroke.first, stroke.second);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stroke = null;
        }
        invalidate();
        return true;
    }

    /**
     * Returns the image with the erased parts transparent, the size of mBit.
     */
    public Bitmap getFinalBitmap() {
        return erased.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(erased, 0, 0, null);
        if (stroke != null) {
            // The radius is half the brush width, so the red outline matches the area the stroke
            // clears.
            canvas.drawCircle(brushX, brushY, circle.getProgress() / 2f, brushPaint);
        }
    }
}
