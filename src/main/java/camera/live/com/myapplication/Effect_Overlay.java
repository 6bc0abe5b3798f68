/*
 * A full-screen screen with no title that puts After_Crop.bitmap into its image view once, when
 * created; a bitmap set later is not picked up.
 */
package camera.live.com.myapplication;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Shows the finished cut-out that After_Crop left in its static bitmap.
 */
public class Effect_Overlay extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, which comes next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.effect_overlay);

        ImageView effect_image = findViewById(R.id.effect_image);
        effect_image.setImageBitmap(After_Crop.bitmap);
    }
}
