/*
 * Runs the real engine on a BitmapSurfaceHolder and checks its frames by counting the pixels close
 * to known colours. startEngine takes the engine through the host's lifecycle calls, and frame()
 * advances the main looper by one frame delay so that the posted frame runs, then copies the
 * surface. change() stores a setting and then raises its flag, as a settings page does. The tests
 * then check both the picture and that the engine cleared the flag.
 */
package evdafen.flowers.analogclock.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** Frames of the wallpaper, drawn by its engine on a bitmap surface as the wallpaper host would. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest extends AppTestCase {

    /**
     * Each cell of the 3x3 grid is 100x200 px.
     */
    static final int W = 300, H = 600;
    /** Colours of the placeholder images: background 4, dial 2 and flowers 1 and 3. */
    static final int BG_4 = 0xFFC62828, DIAL_2 = 0xFFB3E5FC, FLOWER_1 = 0xFFE91E63, FLOWER_3 = 0xFFFF5722;

    private SharedPreferences prefs;
    private WallpaperService.Engine engine;
    private BitmapSurfaceHolder holder;

    @Before
    public void quietFrame() {
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // No clock, no name and still flowers, unless a test asks for them.
        prefs.edit().putInt("clock_style", 0).putInt("flower_speed", 0).putBoolean("stop_flower", true).apply();
    }

    private void startEngine() {
        // The engine is taken through creation, surface creation, sizing and becoming visible; the
        // last step loads the settings and draws the first frame.
        engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        holder = new BitmapSurfaceHolder(W, H);
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, W, H);
        engine.onVisibilityChanged(true);
    }

    private Bitmap frame() {
        // One frame delay lets the posted drawRunner run once before the surface is copied.
        idleFor(LiveWallpaperService.FRAME_DELAY_MS);
        return holder.bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Applies a change as a settings page does: the value, then its flag. */
    private void change(String flag, SharedPreferences.Editor values) {
        // The value is stored before the flag, so the engine never sees a raised flag with the old
        // value.
        values.apply();
        prefs.edit().putBoolean(flag, true).apply();
    }

    private static int count(Bitmap frame, Rect area, int color) {
        int n = 0;
        for (int y = area.top; y < area.bottom; y++)
            for (int x = area.left; x < area.right; x++)
                if (close(frame.getPixel(x, y), color))
                    n++;
        return n;
    }

    private static boolean close(int a, int b) {
        // Sums the channel differences and accepts under 24, which tolerates filtering and
        // anti-aliasing.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    private static Rect all() {
        return new Rect(0, 0, W, H);
    }

    /** Cell n of the screen's 3x3 grid, row-major. */
    private static Rect cell(int n) {
        // Example: cell(8) is Rect(200, 400, 300, 600).
        return new Rect(n % 3 * W / 3, n / 3 * H / 3, (n % 3 + 1) * W / 3, (n / 3 + 1) * H / 3);
    }

    private Uri image(int... columns) throws Exception {
        // Each colour gets a 36 px column; ten columns give 360 px, exactly the engine's cover
        // width for a 300 px screen.
        Bitmap image = Bitmap.createBitmap(columns.length * 36, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        for (int i = 0; i < columns.length; i++) {
            // Each clip runs from the column to the right edge, so each colour paints over
            // everything to its right and later columns overwrite the earlier ones.
            canvas.clipRect(i * 36, 0, image.getWidth(), H, android.graphics.Region.Op.REPLACE);
            canvas.drawColor(columns[i]);
        }
        File file = new File(app.getFilesDir(), "background.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void theBackgroundIsTheBuiltInOneOrThePickedImage() throws Exception {
        // paperId 3 picks the fourth built-in background, whose colour is BG_4.
        prefs.edit().putInt("paperId", 3).apply();
        startEngine();
        assertTrue(count(frame(), all(), BG_4) > W * H * 0.9);

        change("is_bg_changed", prefs.edit().putInt("bg_type", 2).putString("myURI", image(Color.GREEN).toString()));
        assertTrue(count(frame(), all(), Color.GREEN) > W * H * 0.9);
        assertFalse(prefs.getBoolean("is_bg_changed", true));

        // This URI cannot be read, so the frame falls back to paperId 3.
        change("is_bg_changed", prefs.edit().putInt("bg_type", 1).putString("myURI", "file:///nowhere/photo.jpg"));
        assertTrue(count(frame(), all(), BG_4) > W * H * 0.9);
    }

    @Test
    public void theClockStandsInItsCellAtItsSizeAndShowsTheTime() {
        // Size 1 gives a 90 px dial, and position 22 centres it at (250, 500), inside cell 8.
        prefs.edit().putInt("clock_style", 2).putInt("clock_size", 1).putInt("clock_pos", 22).apply();
        startEngine();
        Bitmap small = frame();
        int smallDial = count(small, all(), DIAL_2);
        assertTrue(count(small, cell(8), DIAL_2) > smallDial * 0.8);
        assertEquals(0, count(small, cell(0), DIAL_2));

        // The minute hand covers the dial where it points, 0.65 of the radius out.
        Rect dial = bounds(small, DIAL_2);
        float radius = dial.width() / 2f;
        Calendar now = Calendar.getInstance();
        double minutes = Math.toRadians((now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60.0) * 6);
        int x = Math.round(dial.exactCenterX() + (float) Math.sin(minutes) * radius * 0.65f);
        int y = Math.round(dial.exactCenterY() - (float) Math.cos(minutes) * radius * 0.65f);
        assertFalse(close(small.getPixel(x, y), DIAL_2));

        // Size 5 gives 210 px, about 5.4 times the area of 90 px. Position 0 clamps the centre to
        // (105, 105), which still covers part of cell 0.
        change("is_clock_changed", prefs.edit().putInt("clock_size", 5).putInt("clock_pos", 0));
        Bitmap large = frame();
        assertTrue(count(large, all(), DIAL_2) > smallDial * 3);
        assertTrue(count(large, cell(0), DIAL_2) > 0);
        assertFalse(prefs.getBoolean("is_clock_changed", true));

        change("is_clock_style", prefs.edit().putInt("clock_style", 0));
        // Style 0 removes the dial altogether.
        assertEquals(0, count(frame(), all(), DIAL_2));
    }

    private static Rect bounds(Bitmap frame, int color) {
        // Starts inverted, so the first union sets it; if no pixel matches it stays empty.
        Rect r = new Rect(W, H, 0, 0);
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                if (close(frame.getPixel(x, y), color))
                    r.union(x, y);
        return r;
    }

    @Test
    public void theNameStandsInItsCellInItsColour() {
        prefs.edit().putString("your_name", "Wo").putInt("text_color", 0xFF00C853).putInt("text_pos", 0).apply();
        startEngine();
        Bitmap frame = frame();
        assertTrue(count(frame, cell(0), 0xFF00C853) > 50);
        // Equal counts mean no pixel of that colour lies outside cell 0.
        assertEquals(count(frame, cell(0), 0xFF00C853), count(frame, all(), 0xFF00C853));

        // Colour 0 falls back to white, and position 8 moves the name to the bottom-right cell.
        change("is_text_changed", prefs.edit().putInt("text_color", 0).putInt("text_pos", 8).putInt("text_font", 2));
        frame = frame();
        assertTrue(count(frame, cell(8), LiveWallpaperService.DEFAULT_TEXT_COLOR) > 50);
        assertEquals(0, count(frame, all(), 0xFF00C853));
        assertFalse(prefs.getBoolean("is_text_changed", true));
    }

    @Test
    public void flowersFlyStopAtSpeedZeroAndFlyAgainAtAnotherSpeed() throws Exception {
        // Style 2 keeps only the third flower, and flower_num 3 gives 16 petals.
        prefs.edit().putInt("flower_style", 2).putInt("flower_num", 3).putInt("flower_speed", 2)
                .putBoolean("stop_flower", false).apply();
        startEngine();
        Bitmap first = frame();
        assertTrue(count(first, all(), FLOWER_3) > 0);
        assertEquals(0, count(first, all(), FLOWER_1));
        // Two consecutive frames differ because the petals move between them.
        assertFalse(first.sameAs(frame()));

        View flowers = page(openSettings().get(), 2);
        // The settings page stores speed 0 and raises its flags; the next frame must clear them
        // and freeze the petals.
        flowers.findViewById(R.id.flower_speed_0).performClick();
        Bitmap still = frame();
        assertTrue(still.sameAs(frame()));
        assertFalse(prefs.getBoolean("is_speed_changed", true));
        assertFalse(prefs.getBoolean("stop_flower_changed", true));

        flowers.findViewById(R.id.flower_speed_2).performClick();
        flowers.findViewById(R.id.style10).performClick();
        Bitmap mixed = frame();
        assertFalse(mixed.sameAs(frame()));
        // Counts how many of these flower colours appear, to check that more than one kind flies.
        int kinds = 0;
        for (int color : new int[]{0xFFE91E63, 0xFFFFEB3B, FLOWER_3, 0xFF9C27B0, 0xFF03A9F4, 0xFFF44336, 0xFF8BC34A})
            if (count(mixed, all(), color) > 0)
                kinds++;
        assertTrue(kinds >= 2);
    }

    @Test
    public void parallaxMovesTheBackgroundIn2dAndTheClockTooIn3d() throws Exception {
        // A 360x600 image scales by 1, so offset 0 puts column 4 (red) under x = 150, and offset 1
        // shifts it 60 px so that column 5 (blue) is there.
        prefs.edit().putInt("bg_type", 2).putString("myURI", image(Color.RED, Color.RED, Color.RED, Color.RED, Color.RED,
                Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE).toString())
                .putInt("clock_style", 2).putInt("para_type", 1).apply();
        startEngine();
        engine.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
        Bitmap firstPage = frame();
        engine.onOffsetsChanged(1, 0, 0.25f, 0, 0, 0);
        Bitmap lastPage = frame();
        assertEquals(Color.RED, firstPage.getPixel(W / 2, 5));
        assertEquals(Color.BLUE, lastPage.getPixel(W / 2, 5));
        // In 2D the clock stays put while the background slides.
        assertEquals(bounds(firstPage, DIAL_2), bounds(lastPage, DIAL_2));

        change("is_para_type_changed", prefs.edit().putInt("para_type", 2));
        Bitmap deep = frame();
        engine.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
        // In 3D, moving from the last page to the first shifts the clock 24 px, from -12 to +12.
        assertNotEquals(bounds(deep, DIAL_2), bounds(frame(), DIAL_2));
    }
}
