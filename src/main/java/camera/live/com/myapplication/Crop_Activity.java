/*
 * Loads the chosen photo, lets the user crop it, and hands the crop to After_Crop. Once the layout
 * is posted, the image is read from MainActivity.photoPath into the static field bit. It is shown
 * in a CropImageView whose container takes the bitmap's size. Pressing done replaces bit with the
 * cropped image before starting After_Crop, which reads Crop_Activity.bit and fits it to its own
 * screen with the static resizeBitmap here. A returned result with request code 1 can also replace
 * bit.
 */
package camera.live.com.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import camera.live.com.myapplication.crop.CropImageView;
import camera.live.com.myapplication.utils.ImageUtils;

import com.aroosh.pencil.sketch.photomaker.util.AdmobUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;

public class Crop_Activity extends Activity {
    /**
     * Static and shared with After_Crop, which reads it after this screen starts it; it holds the
     * loaded photo until done replaces it with the crop.
     */
    static Bitmap bit;
    CropImageView crop_image;
    ImageView crop_done, crop_back;
    RelativeLayout crop_image_layout;
    TextView crop_text;
    int centerRelWidth, centerRelHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.crop_activit);

        MobileAds.initialize(Crop_Activity.this, getString(R.string.stringAppID));
        AdView mAdView = findViewById(R.id.adViewCropID);
        AdmobUtils.showLoadBanner(mAdView);

        crop_back = findViewById(R.id.crop_back);
        crop_done = findViewById(R.id.crop_done);
        crop_image = findViewById(R.id.crop_image);
        crop_text = findViewById(R.id.crop_text);
        crop_image_layout = findViewById(R.id.crop_image_layout);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "arial-rounded-mt-bold-591be48a75654.ttf");
        crop_text.setTypeface(typeface);

        crop_image_layout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Loading runs in the posted runnable, after the layout is attached, because
                    // the container's layout params are resized from this bitmap below.
                    bit = ImageUtils.getImageBitmap(MainActivity.photoPath, getApplicationContext());

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    centerRelWidth = displayMetrics.widthPixels;
                    centerRelHeight = displayMetrics.heightPixels - ImageUtils.dpToPx(Crop_Activity.this, 60);

                    // The container takes the bitmap's unscaled pixel size.
                    crop_image_layout.getLayoutParams().width = bit.getWidth();
                    crop_image_layout.getLayoutParams().height = bit.getHeight();
                    crop_image.setImageBitmap(bit);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(Crop_Activity.this, R.string.error_while_loading, Toast.LENGTH_LONG).show();
                }
            }
        });

        crop_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        crop_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Must be assigned before startActivity, since After_Crop reads this static field
                // once its layout is ready.
                bit = crop_image.getCroppedImage();
                Intent i = new Intent(Crop_Activity.this, After_Crop.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
            }
        });
    }

    /**
     * Scales bitmap to fit maxAllowedWidth by maxAllowedHeight while keeping its aspect ratio, and
     * returns null for a null input. An image over the width limit is fitted to the width first,
     * and if it is still too tall it is refitted to the height. An image over only the height
     * limit is fitted the other way round.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxAllowedWidth, int maxAllowedHeight) {
        if (bitmap == null) {
            return null;
        }
        // getting the W*H of bitmap
        float bitWidth = bitmap.getWidth();
        float bitHeight = bitmap.getHeight();

        float actualAR = bitWidth / bitHeight;
        float invertedAR = bitHeight / bitWidth;

        if (bitWidth > maxAllowedWidth) {
            float newWidth = maxAllowedWidth;
            // Example, 1000x2000 into 800x1200: width 800 gives height 1600, which is over 1200,
            // so the next step refits to 1200 tall and 600 wide.
            float newHeight = newWidth * invertedAR;

            if (newHeight > maxAllowedHeight) {
                newHeight = maxAllowedHeight;
                newWidth = newHeight * actualAR;
            }

            bitWidth = newWidth;
            bitHeight = newHeight;
        } else if (bitHeight > maxAllowedHeight) {
            float newHeight = maxAllowedHeight;
            // Example, 1000x3000 into 1080x1500: height 1500 gives width 500, which fits, so the
            // result is 500x1500.
            float newWidth = newHeight * actualAR;

            if (newWidth > maxAllowedWidth) {
                newWidth = maxAllowedWidth;
                newHeight = newWidth * invertedAR;
            }

            bitWidth = newWidth;

            bitHeight = newHeight;
        } else {
            // Images already inside the bounds are scaled up. Wider than the area fits the width:
            // 600x400 into 1080x1500 gives 1080x720. Taller than the area fits the height.
            // The rest fit the width.
            if (actualAR > (float) maxAllowedWidth / maxAllowedHeight) {
                bitHeight = maxAllowedWidth * invertedAR;
                bitWidth = maxAllowedWidth;
            } else if (invertedAR > (float) maxAllowedHeight / maxAllowedWidth) {
                bitWidth = maxAllowedHeight * actualAR;
                bitHeight = maxAllowedHeight;
            } else {
                bitHeight = maxAllowedWidth * invertedAR;
                bitWidth = maxAllowedWidth;
            }
        }

        // The casts truncate sizes to whole pixels, and with filtering off pixels are sampled
        // without smoothing.
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) bitWidth, (int) bitHeight, false);
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; the "data" extra replaces both bit and
        // the shown image.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            bit = data.getExtras().getParcelable("data");
            crop_image.setImageBitmap(bit);
        }
    }


}
