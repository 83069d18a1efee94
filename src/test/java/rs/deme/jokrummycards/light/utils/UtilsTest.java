/*
 * Tests ServiceUtils.isServiceRunning against the running services that the shadow ActivityManager
 * reports. It also tests CanvasUtils' rounded rectangle and its dp and pixel conversions. Native
 * graphics mode makes the drawn pixels real, so they can be read back.
 */
package rs.deme.jokrummycards.light.utils;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
    private final Context _context = RuntimeEnvironment.getApplication();

    /**
     * Never started; it exists only to give a component name for the reported service list.
     */
    abstract static class RunningService extends Service {
    }

    @Test
    public void isServiceRunningMatchesTheServicesTheActivityManagerReports() {
        assertFalse(ServiceUtils.isServiceRunning(_context, RunningService.class));

        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(_context, RunningService.class);
        ActivityManager manager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
        // The reported list now holds only this service.
        shadowOf(manager).setServices(Collections.singletonList(info));

        assertTrue(ServiceUtils.isServiceRunning(_context, RunningService.class));
        // A class missing from the list gives false, even though the list is not empty.
        assertFalse(ServiceUtils.isServiceRunning(_context, UtilsTest.class));
    }

    @Test
    public void drawRoundedRectClampsBothRadiiToHalfTheSide() {
        // Radii of 70 and 30 exceed half of the 100 by 40 rectangle's sides, so both have to be
        // clamped, to 50 and 20.
        Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.RED);

        // Unclamped, the top and left edges would run backwards and the outline cross itself.
        Path path = CanvasUtils.drawRoundedRect(new Canvas(bitmap), 0, 0, 100, 40, 70, 30, paint);

        assertTrue(path.isConvex());
        assertEquals(Color.RED, bitmap.getPixel(50, 20));
        // The corner pixel falls outside the rounded corner and stays transparent.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void dpAndPixelConversionsUseTheSystemDensityAndTruncate() {
        // The density is 2.625.
        assertEquals(7, CanvasUtils.dpToPixels(_context, 3));
        // 10 / 2.625 = 3.81, truncated to 3; the check above works the same way, since 3 × 2.625 =
        // 7.875 truncates to 7.
        assertEquals(3, CanvasUtils.pixelsToDp(_context, 10));
    }
}
