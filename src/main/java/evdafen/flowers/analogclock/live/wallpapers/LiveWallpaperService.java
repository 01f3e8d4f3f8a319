/*
 * Draws the background, the petals, the clock and the name onto the wallpaper surface every
 * FRAME_DELAY_MS while the wallpaper is visible. loadAll reads every setting once the surface has
 * a size and again each time the wallpaper is shown. After that, applyChanges runs before each
 * frame and reloads only the parts whose flag is raised. drawFrame posts drawRunner to a
 * main-looper Handler to schedule the next frame, and hiding, surface loss or onDestroy cancel
 * that post. Each frame paints in the same order, so the clock and the name lie on top of the
 * petals, which lie on top of the background.
 */
package evdafen.flowers.analogclock.live.wallpapers;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.TypedValue;
import android.view.SurfaceHolder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import evdafen.flowers.analogclock.live.wallpapers.flower.FlowerDrawable;
import evdafen.flowers.analogclock.live.wallpapers.flower.Petal;

/**
 * The live wallpaper. It draws, from the settings that the settings screens store in the default
 * SharedPreferences, the background, the analog clock, the flying flowers and the name text, frame
 * after frame while it is visible. A settings screen raises a flag for what it changed; the engine
 * reloads what that flag covers before its next frame and clears the flag.
 */
public class LiveWallpaperService extends WallpaperService {

    /** Built-in backgrounds, by paperId. */
    static final int[] BACKGROUNDS = {
            R.drawable.bg1_normal, R.drawable.bg2_normal, R.drawable.bg3_normal, R.drawable.bg4_normal,
            R.drawable.bg5_normal, R.drawable.bg6_normal, R.drawable.bg7_normal, R.drawable.bg8_normal};
    /** Clock faces, by clock_style 1-8. */
    static final int[] DIALS = {
            R.drawable.dial1_size, R.drawable.dial2_size, R.drawable.dial3_size, R.drawable.dial4_size,
            R.drawable.dial5_size, R.drawable.dial6_size, R.drawable.dial7_size, R.drawable.dial8_size};
    /** The font assets of TextSettingsFragment, by text_font and text_style. */
    static final String[][] FONTS = {
            {"family1_style1.otf", "family1_style2.otf", "family1_style3.otf", "family1_style4.otf", "family1_style5.otf"},
            {"family2_style1.ttf", "family2_style2.ttf", "family2_style3.TTF", "family2_style4.ttf", "family2_style5.ttf"},
            {"family3_style1.otf", "family3_style2.ttf", "family3_style3.otf", "family3_style4.otf", "family3_style5.otf"},
            {"family4_style1.otf", "family4_style2.ttf", "family4_style3.otf", "family4_style4.ttf", "family4_style5.otf"}};
    /**
     * Text sizes in sp, indexed by text_size; an index out of range falls back to the first, 40
     * sp.
     */
    static final int[] TEXT_SIZES_SP = {40, 35, 30, 25};
    /**
     * Petal counts indexed by flower_num clamped to 0-3, so the default 2 gives 12 petals.
     */
    static final int[] FLOWER_COUNTS = {4, 8, 12, 16};
    /**
     * Petal side as a fraction of the shorter screen side, indexed by flower_size clamped to 0-2;
     * on a 300x600 screen index 1 gives round(300 * 0.08) = 24 px.
     */
    static final float[] FLOWER_SIZES = {0.05f, 0.08f, 0.11f};
    /**
     * Used when text_color holds 0, which is also what getInt returns when no colour was ever
     * stored.
     */
    static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    /**
     * The pause between one frame's end and the next drawFrame, about 25 frames a second at most.
     */
    static final long FRAME_DELAY_MS = 40;
    /** How much wider than the screen the background is drawn, to move with the page offset. */
    static final float BACKGROUND_PARALLAX = 0.2f;
    /** How far the clock and the text move with the page offset in 3D, for depth. */
    static final float FOREGROUND_PARALLAX = 0.08f;

    @Override
    public Engine onCreateEngine() {
        // Each call gives a fresh engine with its own bitmaps, petals and frame loop.
        return new WallpaperEngine();
    }

    /**
     * All its state is touched from the main thread, where the engine callbacks and drawRunner
     * run.
     */
    class WallpaperEngine extends Engine {

        /**
         * Frames are posted to the main looper, so drawFrame never runs alongside a lifecycle
         * callback.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Kept as one instance so that removeCallbacks can cancel exactly the pending frame.
         */
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        /**
         * The same default preferences that hold both the settings and their change flags.
         */
        private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LiveWallpaperService.this);
        private final Random random = new Random();
        /**
         * Draws the background, the petals and the dial; the bitmap filter smooths scaled images.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * Null before onSurfaceCreated and after onSurfaceDestroyed; drawFrame draws nothing while
         * it is null.
         */
        private SurfaceHolder holder;
        private boolean visible;
        /**
         * Zero until onSurfaceChanged, and loadAll and drawFrame do nothing while either is zero.
         */
        private int width, height;
        /**
         * Horizontal page offset from 0 to 1; 0.5 centres the background until the launcher
         * reports an offset.
         */
        private float offsetX = 0.5f;

        /**
         * 1 moves only the background with the page offset, 2 also moves the clock and the name,
         * and any other value moves neither.
         */
        private int paraType;
        private Bitmap background;
        /**
         * clockSize is kept in 1-5; clockPos packs row and column as two digits.
         */
        private int clockStyle, clockSize, clockPos;
        private Bitmap dial;
        /**
         * The bitmaps that newPetal picks from at random; loadFlowers refills the list whenever
         * the flower settings change.
         */
        private final List<Bitmap> flowerBitmaps = new ArrayList<>();
        /**
         * Always holds flowerNum petals; draw replaces a petal in its own slot once it leaves the
         * screen.
         */
        private final List<Petal> petals = new ArrayList<>();
        private int flowerNum, flowerSpeed;
        /**
         * Also true when the speed is 0 or less, so the petals stay where they are.
         */
        private boolean stopFlower;
        private String name;
        private int textPos;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            this.holder = holder;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.holder = holder;
            this.width = width;
            this.height = height;
            // While hidden, onVisibilityChanged loads and draws when the wallpaper is shown.
            if (visible) {
                // Everything is loaded again because every bitmap is sized from the new width and
                // height.
                loadAll();
                drawFrame();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // drawFrame reads this to decide whether to post the next frame.
            this.visible = visible;
            if (visible) {
                // A flag that another engine cleared while this one was hidden is caught here.
                loadAll();
                drawFrame();
            } else {
                // Cancels the pending frame so nothing draws while hidden; drawFrame also posts no
                // new one once visible is false.
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            // Only the horizontal offset is used: 0 on the first page, 1 on the last.
            offsetX = xOffset;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            // Clearing the holder makes a drawFrame that still runs return without locking a
            // canvas.
            this.holder = null;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            visible = false;
            handler.removeCallbacks(drawRunner);
        }

        private void loadAll() {
            // Every load sizes its bitmaps from the screen, so nothing loads before a size is
            // known.
            if (width == 0 || height == 0)
                return;
            loadBackground();
            loadClock();
            loadFlowers();
            loadText();
            // paraType is also reread alone in applyChanges.
            paraType = prefs.getInt("para_type", 1);
        }

        /** Applies each raised flag and clears it. */
        private void applyChanges() {
            if (takeFlag("is_bg_changed"))
                loadBackground();
            if (takeFlag("is_para_type_changed"))
                paraType = prefs.getInt("para_type", 1);
            // Both flags are taken before testing, so that each is cleared.
            if (takeFlag("is_clock_changed") | takeFlag("is_clock_style"))
                loadClock();
            if (takeFlag("is_speed_changed") | takeFlag("stop_flower_changed"))
                loadFlowers();
            if (takeFlag("is_text_changed"))
                loadText();
        }

        /**
         * Returns true only once per raised flag; apply() updates the in-memory value at once, so
         * the next frame already reads false.
         */
        private boolean takeFlag(String key) {
            if (!prefs.getBoolean(key, false))
                return false;
            prefs.edit().putBoolean(key, false).apply();
            return true;
        }

        /** bg_type 0 is built-in background paperId; 1 and 2 the image at myURI, or built-in. */
        private void loadBackground() {
            Bitmap source = null;
            // A failed or missing picked image leaves source null, and the built-in background is
            // used instead.
            if (prefs.getInt("bg_type", 0) != 0)
                source = readImage(prefs.getString("myURI", null));
            if (source == null) {
                int paperId = prefs.getInt("paperId", 0);
                // A paperId out of range falls back to the first background.
                source = BitmapFactory.decodeResource(getResources(), BACKGROUNDS[paperId >= 0 && paperId < BACKGROUNDS.length ? paperId : 0]);
            }
            // Scaled to cover the screen and a parallax margin, keeping its aspect ratio.
            float coverWidth = width * (1 + BACKGROUND_PARALLAX);
            // Example: on 300x600 the cover width is 360; a 720x1280 source gets scale max(0.5,
            // 0.469) = 0.5 and becomes 360x640, wide enough to slide 60 px.
            float scale = Math.max(coverWidth / source.getWidth(), height / (float) source.getHeight());
            background = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                    Math.round(source.getHeight() * scale), true);
        }

        /**
         * Reads the image in two passes: the first decodes only its size, and the second decodes
         * it subsampled.
         */
        private Bitmap readImage(String uri) {
            if (uri == null)
                return null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = getContentResolver().openInputStream(Uri.parse(uri))) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                // Doubles the sample size while half of the current sampled size still covers the
                // screen. Example: a 2400x4800 image on 300x600 steps 1, 2, 4, 8 and stops at 8,
                // because 2400/16 = 150 < 300, giving 300x600.
                options.inSampleSize = 1;
                while (options.outWidth / (options.inSampleSize * 2) >= width
                        && options.outHeight / (options.inSampleSize * 2) >= height)
                    options.inSampleSize *= 2;
                options.inJustDecodeBounds = false;
                try (InputStream in = getContentResolver().openInputStream(Uri.parse(uri))) {
                    return BitmapFactory.decodeStream(in, null, options);
                }
            } catch (Exception e) {
                // Any failure, such as an unreadable URI, returns null so that loadBackground
                // falls back to a built-in image.
                return null;
            }
        }

        private void loadClock() {
            clockStyle = prefs.getInt("clock_style", 1);
            // The diameter runs from 0.3 to 0.7 of the shorter side; on 300x600 size 1 gives 90 px
            // and size 5 gives 210 px.
            clockSize = Math.max(1, Math.min(5, prefs.getInt("clock_size", 1)));
            // The default 11 is row 1, column 1, the middle cell.
            clockPos = prefs.getInt("clock_pos", 11);
            // A style outside 1-8, such as 0, leaves the dial null and hides the clock.
            dial = null;
            if (clockStyle >= 1 && clockStyle <= DIALS.length) {
                int diameter = Math.round(Math.min(width, height) * (0.2f + 0.1f * clockSize));
                dial = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(getResources(), DIALS[clockStyle - 1]), diameter, diameter, true);
            }
        }

        /** flower_style 0-8 is that flower; 9 mixes all nine. */
        private void loadFlowers() {
            int style = prefs.getInt("flower_style", 0);
            int sizeIndex = Math.max(0, Math.min(FLOWER_SIZES.length - 1, prefs.getInt("flower_size", 1)));
            int size = Math.max(1, Math.round(Math.min(width, height) * FLOWER_SIZES[sizeIndex]));
            FlowerDrawable[] flowers = FlowerDrawable.values();
            flowerBitmaps.clear();
            for (int i = 0; i < flowers.length; i++) {
                // A style outside the enum's range keeps every flower; otherwise only the matching
                // one is kept.
                if (style == i || style < 0 || style >= flowers.length)
                    flowerBitmaps.add(Bitmap.createScaledBitmap(
                            BitmapFactory.decodeResource(getResources(), flowers[i].getDrawableId()), size, size, true));
            }
            flowerNum = FLOWER_COUNTS[Math.max(0, Math.min(FLOWER_COUNTS.length - 1, prefs.getInt("flower_num", 2)))];
            // Read unclamped; newPetal uses at least 1 for its arithmetic.
            flowerSpeed = prefs.getInt("flower_speed", 2);
            stopFlower = prefs.getBoolean("stop_flower", false) || flowerSpeed <= 0;
            petals.clear();
            // Every petal is replaced, so a change of count, size or speed takes effect at once.
            while (petals.size() < flowerNum)
                petals.add(newPetal(true));
        }

        /**
         * A petal thrown from a top corner across the screen. Velocity and gravity grow with the
         * speed setting so the path keeps its shape and is flown faster. A new petal at start-up
         * begins somewhere along its path, so that they do not all leave the corners together.
         */
        private Petal newPetal(boolean anywhere) {
            Bitmap bitmap = flowerBitmaps.get(random.nextInt(flowerBitmaps.size()));
            // Speed 0 still gives finite numbers here; those petals just never update while
            // stopFlower holds.
            float speed = Math.max(1, flowerSpeed);
            // The launch angle is an integer from 40 to 80 degrees.
            int angle = 40 + random.nextInt(41);
            // Example: width 300 at speed 2 gives 200 * 0.8 to 200 * 1.2, so 160 to 239 px.
            int velocity = Math.round(width / 3f * speed * (0.8f + 0.4f * random.nextFloat()));
            // Grows with speed squared while velocity grows with speed. Example: 300x600 at speed
            // 2 gives 90000 / 12000 * 4 = 30.
            float gravity = width * (float) width / (20f * height) * speed * speed;
            boolean fromRight = random.nextBoolean();
            Petal petal = new Petal(LiveWallpaperService.this, bitmap, width, bitmap.getHeight() / 2, angle, velocity,
                    gravity, anywhere ? random.nextFloat() * 8 / speed : 0, fromRight, false);
            // Updated once so that the petal has a position before its first draw.
            petal.update();
            return petal;
        }

        private void loadText() {
            name = prefs.getString("your_name", "");
            int color = prefs.getInt("text_color", 0);
            // A stored colour of 0 means white.
            textPaint.setColor(color != 0 ? color : DEFAULT_TEXT_COLOR);
            int font = prefs.getInt("text_font", 0);
            int style = prefs.getInt("text_style", 0);
            // An out-of-range font or style keeps the typeface the paint already has.
            if (font >= 0 && font < FONTS.length && style >= 0 && style < FONTS[font].length)
                textPaint.setTypeface(Typeface.createFromAsset(getAssets(), "font/" + FONTS[font][style]));
            int size = prefs.getInt("text_size", 0);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    TEXT_SIZES_SP[size >= 0 && size < TEXT_SIZES_SP.length ? size : 0], getResources().getDisplayMetrics()));
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The default 4 is the middle cell.
            textPos = prefs.getInt("text_pos", 4);
        }

        void drawFrame() {
            // Cancels any posted frame first, so that a direct call from a callback does not start
            // a second frame loop.
            handler.removeCallbacks(drawRunner);
            if (holder == null || width == 0 || height == 0)
                return;
            // Changes apply before the canvas is locked, so the frame already shows them.
            applyChanges();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    draw(canvas);
                } finally {
                    // In finally, so the canvas is released even if drawing throws.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            if (visible)
                handler.postDelayed(drawRunner, FRAME_DELAY_MS);
        }

        private void draw(Canvas canvas) {
            // offsetX runs from 0 on the first home-screen page to 1 on the last.
            float backgroundShift = paraType == 1 || paraType == 2 ? offsetX : 0.5f;
            canvas.drawBitmap(background, -(background.getWidth() - width) * backgroundShift,
                    -(background.getHeight() - height) / 2f, paint);

            for (int i = 0; i < petals.size(); i++) {
                Petal petal = petals.get(i);
                // While stopped, each petal is drawn where it last was.
                if (!stopFlower) {
                    petal.update();
                    if (petal.isOffScreen()) {
                        // A replacement starts from a corner, unlike the start-up petals.
                        petal = newPetal(false);
                        petals.set(i, petal);
                    }
                }
                petal.draw(canvas, paint);
            }

            // Example: on a 300 px screen, offset 0 shifts the foreground 12 px right and offset 1
            // shifts it 12 px left.
            float foregroundShift = paraType == 2 ? (0.5f - offsetX) * width * FOREGROUND_PARALLAX : 0;
            if (dial != null)
                drawClock(canvas, foregroundShift);
            if (name != null && name.length() > 0)
                drawName(canvas, foregroundShift);
        }

        /** clock_pos holds the row in its tens digit and the column in its units digit. */
        private void drawClock(Canvas canvas, float shift) {
            float radius = dial.getWidth() / 2f;
            // The column comes from the units digit and the row from the tens digit. Example: 22
            // with a 45 px radius on 300x600 gives centre (250, 500). The shift is added after
            // clamping, so in 3D the dial may pass the edge by up to that shift.
            float cx = clamp((clockPos % 10 + 0.5f) * width / 3f, radius, width - radius) + shift;
            float cy = clamp((clockPos / 10 + 0.5f) * height / 3f, radius, height - radius);
            canvas.drawBitmap(dial, cx - radius, cy - radius, paint);

            Calendar now = Calendar.getInstance();
            float seconds = now.get(Calendar.SECOND);
            float minutes = now.get(Calendar.MINUTE) + seconds / 60f;
            // HOUR runs 0-11, so 3:30 gives 3.5 hours and 105 degrees at 30 degrees an hour.
            float hours = now.get(Calendar.HOUR) + minutes / 60f;
            handPaint.setStrokeCap(Paint.Cap.ROUND);
            handPaint.setColor(Color.rgb(0x22, 0x22, 0x22));
            drawHand(canvas, cx, cy, hours * 30, radius * 0.5f, radius * 0.08f);
            drawHand(canvas, cx, cy, minutes * 6, radius * 0.75f, radius * 0.05f);
            handPaint.setColor(Color.RED);
            drawHand(canvas, cx, cy, seconds * 6, radius * 0.85f, radius * 0.02f);
            // The centre cap takes the red colour last set for the second hand.
            canvas.drawCircle(cx, cy, radius * 0.05f, handPaint);
        }

        /** degrees run clockwise from twelve o'clock. */
        private void drawHand(Canvas canvas, float cx, float cy, float degrees, float length, float strokeWidth) {
            double angle = Math.toRadians(degrees);
            handPaint.setStrokeWidth(strokeWidth);
            // Sine gives x and minus cosine gives y because the canvas y axis points down: 0
            // degrees points up and 90 degrees points right.
            canvas.drawLine(cx, cy, cx + (float) (Math.sin(angle) * length), cy - (float) (Math.cos(angle) * length), handPaint);
        }

        /** text_pos is a cell of the 3x3 grid, row-major. */
        private void drawName(Canvas canvas, float shift) {
            float halfWidth = textPaint.measureText(name) / 2;
            // The text is kept inside the screen horizontally only; a name wider than the screen
            // is centred by clamp.
            float cx = clamp((textPos % 3 + 0.5f) * width / 3f, halfWidth, width - halfWidth) + shift;
            // ascent is negative and descent positive, so subtracting half their sum centres the
            // glyphs on the row's middle.
            float cy = (textPos / 3 + 0.5f) * height / 3f - (textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(name, cx, cy, textPaint);
        }

        private float clamp(float value, float min, float max) {
            // When the bounds cross, as for an item wider than the space, their midpoint is
            // returned.
            return min > max ? (min + max) / 2 : Math.max(min, Math.min(max, value));
        }
    }
}
