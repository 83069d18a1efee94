/*
 * Static Canvas helpers: a rounded rectangle traced as a Path with quadratic corners, an arrow
 * made of a filled triangular head plus a line shaft, and dp-pixel conversions using the system
 * display density.
 */
package rs.deme.jokrummycards.light.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class CanvasUtils {
    public static Path drawRoundedRect(Canvas canvas, float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
        Path path = new Path();

        // Radii are clamped to between zero and half the side; for a 100 by 50 box with rx 60, rx
        // becomes 50 and the straight top and bottom runs shrink to 0.
        if (rx < 0) rx = 0;
        if (ry < 0) ry = 0;
        float width = right - left;
        float height = bottom - top;
        if (rx > width / 2) rx = width/2;
        if (ry > height / 2) ry = height/2;
        float widthMinusCorners = (width - (2 * rx));
        float heightMinusCorners = (height - (2 * ry));

        path.moveTo(right, top + ry);
        path.rQuadTo(0, -ry, -rx, -ry);	// top-right corner
        path.rLineTo(-widthMinusCorners, 0);
        path.rQuadTo(-rx, 0, -rx, ry); // top-left corner
        path.rLineTo(0, heightMinusCorners);

        path.rQuadTo(0, ry, rx, ry);	// bottom-left corner
        path.rLineTo(widthMinusCorners, 0);
        path.rQuadTo(rx, 0, rx, -ry); // bottom-right corner

        path.rLineTo(0, -heightMinusCorners);

        path.close();//Given close, last lineto can be removed.

        canvas.drawPath(path, paint);

        return path;
    }

    public static void drawArrow(Canvas canvas, float x1, float y1, float x2, float y2, float arrowLength, Paint paint)
    {
        float dx1 = x1 - x2;
        float dy1 = y1 - y2;
        float dist = (float)Math.sqrt(dx1*dx1+dy1*dy1);

        dx1 /= dist;
        dy1 /= dist;

        // 30 degrees on each side of the shaft
        float angle1 = (float) (Math.PI  / 6);
        float angle2 = -angle1;

        // Head points rotate the unit vector from the tip back toward the start by plus and minus
        // the angle, then scale it by arrowLength.
        float hx1 = (float)(x2 + arrowLength * (dx1*Math.cos(angle1) - dy1*Math.sin(angle1)));
        float hy1 = (float)(y2 + arrowLength * (dx1*Math.sin(angle1) + dy1*Math.cos(angle1)));
        float hx2 = (float)(x2 + arrowLength * (dx1*Math.cos(angle1) - dy1*Math.sin(angle2)));
        float hy2 = (float)(y2 + arrowLength * (dx1*Math.sin(angle2) + dy1*Math.cos(angle1)));

        Path path1 = new Path();
        path1.moveTo(x2, y2);
        path1.lineTo(hx1, hy1);
        path1.lineTo(hx2, hy2);
        path1.close();
        canvas.drawPath(path1, paint);

        // The shaft ends at the middle of the head's base rather than at the tip.
        canvas.drawLine(x1, y1, (hx1 + hx2) / 2, (hy1 + hy2) / 2, paint);
    }

    public static int pixelsToDp(Context ctx, int pixels) {
        return  (int) (pixels / Resources.getSystem().getDisplayMetrics().density);
    }
    public static int dpToPixels(Context ctx, int dp) {
        // ctx is ignored and the result is truncated: at density 2.625, 4 dp gives 10 pixels.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

}
