/*
 * Lets the user refine a cropped photo on a drawing canvas, then passes the result to an effects
 * screen. It reads the static Crop_Activity.bit and scales it with Crop_Activity.resizeBitmap to
 * the screen size less 140 dp. It then hosts a CanvasView, sized to that scaled bitmap, wired to
 * two seek bars and the undo and redo buttons. Pressing done takes the canvas's final bitmap on a
 * worker thread into the static field bitmap, and dismissing the progress dialog then starts
 * Effect_Overlay. The blur helpers build soft-edged masks from an image's alpha and cut the image
 * to them.
 */
package camera.live.com.myapplication;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import camera.live.com.myapplication.utils.ImageUtils;

import com.aroosh.pencil.sketch.photomaker.util.AdmobUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class After_Crop extends Activity {
    ImageView after_crop_back, after_crop_done, after_crop_image, after_crop_help;
    RelativeLayout after_crop_image_layout;
    /**
     * Static, so both bitmaps outlive this instance: bitmap holds the canvas result taken when
     * done is pressed, and mBit holds the scaled input given to the canvas.
     */
    static Bitmap bitmap, mBit;
    /**
     * Created only inside the posted layout runnable, so it stays null until that runnable has
     * run.
     */
    CanvasView canvasView;
    /**
     * Screen area the input is scaled to fit; set in the posted runnable.
     */
    int relWidth, relHeight;
    ImageView tutorial_image, tutorial_button;
    /**
     * Tutorial step key: the help button resets it to "1", while img_text acts only on "2" and
     * "3".
     */
    String num = "1";
    TextView tutorial_text, after_crop_text;
    Typeface typeface;
    SeekBar after_crop_seek_circle, after_crop_seek_offset;
    LinearLayout after_crop_undo, after_crop_redo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.after_crop);

        // Initialises the ads SDK with the app id string before the banner below is loaded.
        MobileAds.initialize(After_Crop.this, getString(R.string.stringAppID));

        AdView mAdView = findViewById(R.id.adViewAftercropID);
        AdmobUtils.showLoadBanner(mAdView);

        ImageView selectimage = findViewById(R.id.selected_image);

        after_crop_back = findViewById(R.id.after_crop_back);
        after_crop_done = findViewById(R.id.after_crop_done);
        after_crop_image = findViewById(R.id.after_crop_image);
        after_crop_help = findViewById(R.id.after_crop_help);
        after_crop_text = findViewById(R.id.after_crop_text);
        after_crop_image_layout = findViewById(R.id.after_crop_image_layout);
        after_crop_seek_circle = findViewById(R.id.after_crop_seek_circle);
        after_crop_seek_offset = findViewById(R.id.after_crop_seek_offset);
        after_crop_undo = findViewById(R.id.after_crop_undo);
        after_crop_redo = findViewById(R.id.after_crop_redo);

        typeface = Typeface.createFromAsset(getAssets(), "arial-rounded-mt-bold-591be48a75654.ttf");
        after_crop_text.setTypeface(typeface);

        after_crop_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // An absent "ft" key reads as an empty string, so first is true until a value is stored
        // under that key.
        SharedPreferences sharedPreferences = getSharedPreferences("FirstTime", Context.MODE_PRIVATE);
        final String str = sharedPreferences.getString("ft", "");
        Boolean first = str.isEmpty();
        after_crop_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num = "1";
            }
        });

        after_crop_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Indeterminate dialog that cannot be cancelled, so the user waits until the
                // worker thread dismisses it.
                final ProgressDialog ringProgressDialog = ProgressDialog.show(After_Crop.this, "",
                        getResources().getString(R.string.plzwait), true);
                ringProgressDialog.setCancelable(false);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Taking the final bitmap off the UI thread keeps the dialog
                            // animating. Any exception is only logged, and the dialog is still
                            // dismissed, so the flow continues either way.
                            bitmap = canvasView.getFinalBitmap();
                            // Keeps the dialog on screen for at least half a second after the
                            // bitmap is taken.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ringProgressDialog.dismiss();
                    }
                }).start();

                // Starting the next screen from the dismiss listener ties navigation to the dialog
                // closing, which the worker thread triggers only after its attempt to assign
                // bitmap.
                ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent intent = new Intent(After_Crop.this, Effect_Overlay.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                });
            }
        });

        // Posted so it runs once the layout is attached, when the layout params it resizes exist.
        after_crop_image_layout.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void run() {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                relWidth = displayMetrics.widthPixels;
                // Reserves 140 dp of the screen height, converted to pixels by dpToPx; a
                // 1920-pixel screen where 140 dp is 420 pixels leaves 1500.
                relHeight = displayMetrics.heightPixels - ImageUtils.dpToPx(getApplicationContext(), 140);

                // resizeBitmap returns null when Crop_Activity.bit is null, which leads to the
                // error branch below.
                mBit = Crop_Activity.resizeBitmap(Crop_Activity.bit, relWidth, relHeight);

                if (mBit != null) {
                    // Gives the container exactly the scaled bitmap's size before the canvas is
                    // added to it.
                    after_crop_image_layout.getLayoutParams().width = mBit.getWidth();
                    after_crop_image_layout.getLayoutParams().height = mBit.getHeight();

                    canvasView = new CanvasView(getApplicationContext(), mBit, after_crop_seek_circle,
                            after_crop_seek_offset, after_crop_undo, after_crop_redo);

                    after_crop_image_layout.addView(canvasView);
                } else {

                    Toast.makeText(After_Crop.this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_LONG).show();
                    // With no image there is nothing to edit, so the screen closes after the
                    // message.
                    finish();
                }
            }
        });
    }

    /**
     * Cuts src to a soft-edged copy in two passes. First src is kept only where the enlarged
     * blurred mask has alpha, then that layer is kept only where the shrunk mask has alpha. With
     * SRC_IN each draw keeps the new pixels scaled by the alpha already on the canvas, so the
     * output alpha is roughly src alpha times both mask alphas. Any exception or OutOfMemoryError
     * is logged and gives null.
     */
    private Bitmap processBlurEffect(Bitmap src, int radius) {
        Bitmap canvasBitmap1 = null, result = null;
        try {
            canvasBitmap1 = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

            Bitmap[] mArray = getBlurAlpha(src, radius);

            Canvas canvas = new Canvas();
            canvas.setBitmap(canvasBitmap1);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // mArray[1] is the enlarged mask, so this first pass lets src reach slightly past its
            // own edges.
            canvas.drawBitmap(mArray[1], 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(src, 0, 0, paint);

            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
            Canvas canvas1 = new Canvas();
            canvas1.setBitmap(result);
            Paint paint1 = new Paint();
            paint1.setAntiAlias(true);
            // mArray[0] is the shrunk mask, so this second pass trims the layer back inside the
            // original edges.
            canvas1.drawBitmap(mArray[0], 0, 0, paint1);
            paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas1.drawBitmap(canvasBitmap1, 0, 0, paint1);

            // Both masks are recycled once composited, since nothing reads them afterwards.
            mArray[0].recycle();
            mArray[1].recycle();
            mArray = null;
            canvasBitmap1 = null;

        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Runs the same steps as processBlurEffect on the same inputs, giving the same result, and
     * null on any exception or OutOfMemoryError.
     */
    private Bitmap processBlurEffect1(Bitmap src, int radius) {
        Bitmap canvasBitmap1 = null, result = null;
        try {

            canvasBitmap1 = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
            Bitmap[] mArray = getBlurAlpha(src, radius);
            Canvas canvas = new Canvas();
            canvas.setBitmap(canvasBitmap1);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(mArray[1], 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(src, 0, 0, paint);
            result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

            Canvas canvas1 = new Canvas();
            canvas1.setBitmap(result);
            Paint paint1 = new Paint();
            paint1.setAntiAlias(true);
            canvas1.drawBitmap(mArray[0], 0, 0, paint1);
            paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas1.drawBitmap(canvasBitmap1, 0, 0, paint1);

            mArray[0].recycle();
            mArray[1].recycle();
            mArray = null;
            canvasBitmap1 = null;

        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Blurs the alpha channel of src and returns it as {shrunk, enlarged}. extractAlpha gives an
     * alpha-only bitmap, and drawing it with a blur mask filter paints the paint's colour through
     * a blurred copy of that alpha, softening edges by radius. Both variants are derived from the
     * same blurred bitmap, by getresizedAlpha and getresizedAlphaInc.
     */
    public Bitmap[] getBlurAlpha(Bitmap src, int radius) {
        Bitmap canvasBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Bitmap sampBitmap = src.extractAlpha();
        Canvas canvas1 = new Canvas();
        canvas1.setBitmap(canvasBitmap);
        Paint pt = new Paint();
        pt.setAntiAlias(true);
        BlurMaskFilter blur = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
        pt.setMaskFilter(blur);
        canvas1.drawBitmap(sampBitmap, 0, 0, pt);

        Bitmap shrunkAlpha = getresizedAlpha(canvasBitmap, radius);
        Bitmap enlargedAlpha = getresizedAlphaInc(canvasBitmap, radius);
        // Order matters: callers read index 0 as the shrunk mask and index 1 as the enlarged one.
        return new Bitmap[]{shrunkAlpha, enlargedAlpha};
    }

    /**
     * Shrinks the mask inward by radius on every edge: it is scaled down by 2*radius in each
     * dimension and drawn at (radius, radius) on a transparent bitmap of the original size. For a
     * 400x300 mask with radius 10, the copy is 380x280 at (10, 10). A radius of half the width or
     * height or more gives a non-positive size, which createScaledBitmap rejects with an
     * exception.
     */
    public Bitmap getresizedAlpha(Bitmap src, int radius) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Bitmap canvasMask = Bitmap.createScaledBitmap(src, src.getWidth() - radius * 2,
                src.getHeight() - radius * 2, true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(result);
        canvas.drawBitmap(canvasMask, radius, radius, null);
        return result;
    }

    /**
     * Grows the mask outward by radius on every edge: it is scaled up by 2*radius and drawn at
     * (-radius, -radius), so the overflow is cropped. For 400x300 with radius 10, the copy is
     * 420x320, its centre stays in place, and its edges pass 10 pixels beyond the frame.
     */
    public Bitmap getresizedAlphaInc(Bitmap src, int radius) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Bitmap canvasMask = Bitmap.createScaledBitmap(src, src.getWidth() + radius * 2,
                src.getHeight() + radius * 2, true);

        Canvas canvas = new Canvas();
        canvas.setBitmap(result);
        canvas.drawBitmap(canvasMask, -radius, -radius, null);
        return result;
    }

    /**
     * Shows the tutorial drawable named "tut_" plus n, with its matching text, for steps "2" and
     * "3"; any other value leaves both views unchanged.
     */
    public void img_text(String n) {
        if (n.equals("2")) {
            String packagename = getPackageName();
            // getIdentifier looks the drawable up by name at run time and returns 0 when no such
            // resource exists.
            int id = getResources().getIdentifier("tut_" + n, "drawable", packagename);
            tutorial_image.setImageResource(id);

            tutorial_text.setText(getResources().getString(R.string.tutorial_text_2));
        } else if (n.equals("3")) {
            String packagename = getPackageName();
            int id = getResources().getIdentifier("tut_" + n, "drawable", packagename);
            tutorial_image.setImageResource(id);

            tutorial_text.setText(getResources().getString(R.string.tutorial_text_3));
        }
    }
}
