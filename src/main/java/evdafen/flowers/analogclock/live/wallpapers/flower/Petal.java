/*
 * Moves one bitmap along a projectile path. The constructor splits the launch speed into
 * horizontal and vertical velocity, using an angle given in degrees. Each update call recomputes
 * the position from the elapsed time and then advances that time, and draw paints the bitmap at
 * that position. Position starts at zero, so update should run before the first draw.
 */
package evdafen.flowers.analogclock.live.wallpapers.flower;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class Petal {

    private final int bitmapWidth;
    private final Bitmap bitmap;
    private final int halfHeight;
    private final int screenWidth;
    private final float gravity;
    private int x, y;
    private int screenY;
    private double velocityX;
    private double velocityY;
    private double time;
    private boolean flipLeft;
    private boolean flipRight;

    public Petal(Context context, Bitmap b, int screenWidth, int halfHeight, int angle, int velocity, float gravity, double time, boolean flipLeft, boolean flipRight) {
        this.bitmap = b;
        this.halfHeight = halfHeight;
        this.gravity = gravity;
        this.screenWidth = screenWidth;
        this.time = time;
        this.flipLeft = flipLeft;
        this.flipRight = flipRight;

        // Split the launch velocity into horizontal and vertical parts
        double radians = angle * Math.PI / 180;
        velocityX = velocity * Math.cos(radians);
        velocityY = velocity * Math.sin(radians);

        bitmapWidth = b.getWidth();
    }

    public void draw(Canvas c, Paint p) {
        c.drawBitmap(bitmap, x, screenY, p);
    }

    public boolean isOffScreen() {
        return y < 0 || x + bitmap.getWidth() < 0 || x > screenWidth;
    }

    public void update() {
        // Projectile motion from the elapsed time
        x = (int) (velocityX * time);
        // Vertical position is velocity times time minus half of gravity times time squared, so it
        // rises, peaks and then turns negative, which isOffScreen treats as gone.
        y = (int) (velocityY * time - gravity * 0.5 * time * time);
        if (flipLeft)
            x = screenWidth - bitmapWidth - x;
        if (flipRight)
            x = screenWidth - bitmapWidth + x;
        screenY = y - halfHeight;
        // A fixed step of 0.02 per call, so the petal's speed on screen depends on how often
        // update is called.
        time += 0.02f;
    }

}
