/*
 * Opens the system content picker for any image type. On a successful result with a Uri, it stores
 * the Uri string in photoPath and starts Crop_Activity.
 */
package camera.live.com.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen: picks a photo and hands its Uri string to Crop_Activity through photoPath.
 */
public class MainActivity extends Activity {
    static final int PICK_IMAGE = 2;
    /**
     * Static so the next screen reads it directly; a cancelled or empty pick leaves the previous
     * value as it was.
     */
    static String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.main_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checking data and getData() keeps a result without a Uri from starting the crop screen.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            photoPath = data.getData().toString();
            startActivity(new Intent(MainActivity.this, Crop_Activity.class));
        }
    }
}
