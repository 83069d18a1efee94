/*
 * A Robolectric test used as a launcher. It resolves the package's launch intent to an activity
 * class and builds that activity through its full lifecycle with native graphics. It then copies
 * the window into a bitmap and writes it as a PNG. Nothing is asserted, so the run fails only if a
 * step throws.
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, run by the README's start command: launches the manifest's launcher activity
 * in Robolectric and writes a screenshot of its screen to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        // Set before the activity is built, so the mode is in force when its window is drawn.
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A package with no launcher activity yields a null intent and this throws; a class that
        // is not an Activity fails asSubclass.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Draining the main looper finishes layout, so the decor view has its real width and
        // height before the bitmap is sized from them.
        shadowOf(Looper.getMainLooper()).idle();

        android.view.View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The result code is ignored: the bitmap itself is the output, and the idle call after
        // this request delivers the copy.
        PixelCopy.request(activity.getWindow(), bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int result) {
            }
        }, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();

        // The relative path resolves against the working directory; if target does not exist,
        // opening the stream throws.
        File file = new File("target/launch.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + launcher.getSimpleName() + ": " + file);
    }
}
