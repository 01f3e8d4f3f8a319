/*
 * Opens a settings screen before every test and drives its pages with taps, reading back the
 * default preferences. page(activity, n) gives the view of page n: 0 is the clock, 1 the
 * background, 2 the flowers and 3 the text. The later tests follow the background page's camera,
 * gallery and permission paths and the text page's colour dialog. Each launch is answered through
 * receiveResult or onRequestPermissionsResult, as the system would answer it.
 */
package evdafen.flowers.analogclock.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.skydoves.colorpickerpreference.ColorPickerView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each settings page stores its choices in the default preferences and raises its flag, also
 * through the camera, crop and colour pickers that the pages open.
 */
public class SettingsPagesTest extends AppTestCase {

    /**
     * Both fields are set afresh by open() before each test, so no test sees another test's
     * activity.
     */
    private SharedPreferences prefs;
    private MainActivity activity;

    @Before
    public void open() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        activity = openSettings().get();
    }

    private void tap(View page, int id) {
        page.findViewById(id).performClick();
    }

    @Test
    public void clockPageStoresStyleSizeAndPosition() {
        View page = page(activity, 0);
        tap(page, R.id.clock_dial_6);
        tap(page, R.id.dial_size_4);
        // clock_dial_21 sets the position, not the style, so the style stays at 6 from the first
        // tap.
        tap(page, R.id.clock_dial_21);
        assertEquals(6, prefs.getInt("clock_style", -1));
        assertEquals(4, prefs.getInt("clock_size", -1));
        assertEquals(21, prefs.getInt("clock_pos", -1));
        assertTrue(prefs.getBoolean("is_clock_changed", false));
    }

    @Test
    public void backgroundPageStoresTheBuiltInBackgroundAndParallax() {
        // Starting from bg_type 2 shows that choosing a built-in background resets the type to 0.
        prefs.edit().putInt("bg_type", 2).apply();
        View page = page(activity, 1);
        tap(page, R.id.bg_5);
        tap(page, R.id.parallax_3d);
        assertEquals(5, prefs.getInt("paperId", -1));
        assertEquals(0, prefs.getInt("bg_type", -1));
        assertEquals(2, prefs.getInt("para_type", -1));
        assertTrue(prefs.getBoolean("is_bg_changed", false));
        assertTrue(prefs.getBoolean("is_para_type_changed", false));
    }

    @Test
    public void flowerPageStoresItsChoicesAndSpeedZeroStopsUntilAnotherSpeed() {
        View page = page(activity, 2);
        tap(page, R.id.style10);
        tap(page, R.id.flower_num_3);
        tap(page, R.id.flower_size_0);
        // style10 is expected to store 9, one lower, while flower_num_3 and flower_size_0 store
        // their own numbers.
        assertEquals(9, prefs.getInt("flower_style", -1));
        assertEquals(3, prefs.getInt("flower_num", -1));
        assertEquals(0, prefs.getInt("flower_size", -1));

        // Speed 0 stops the flowers and raises stop_flower_changed; a later speed of 3 clears
        // stop_flower again.
        tap(page, R.id.flower_speed_0);
        assertEquals(0, prefs.getInt("flower_speed", -1));
        assertTrue(prefs.getBoolean("stop_flower", false));
        assertTrue(prefs.getBoolean("stop_flower_changed", false));
        tap(page, R.id.flower_speed_3);
        assertEquals(3, prefs.getInt("flower_speed", -1));
        assertFalse(prefs.getBoolean("stop_flower", true));
        assertTrue(prefs.getBoolean("is_speed_changed", false));
    }

    @Test
    public void textPageStoresNameFontSizeStyleAndPosition() {
        View page = page(activity, 3);
        ((EditText) page.findViewById(R.id.your_name)).setText("Anna");
        tap(page, R.id.font_3);
        tap(page, R.id.font_size_2);
        tap(page, R.id.font_style_4);
        tap(page, R.id.font_pos_12);
        assertEquals("Anna", prefs.getString("your_name", null));
        assertEquals(2, prefs.getInt("text_font", -1));
        assertEquals(1, prefs.getInt("text_size", -1));
        assertEquals(3, prefs.getInt("text_style", -1));
        assertEquals(5, prefs.getInt("text_pos", -1));
        assertTrue(prefs.getBoolean("is_text_changed", false));
    }

    @Test
    public void theCameraButtonEndsWithACroppedPhotoAsTheBackground() {
        // Granting both permissions first lets the camera button skip the permission request and
        // go straight to cropping.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page(activity, 1).findViewById(R.id.select_cam).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());

        // Builds the crop screen from the intent it was started with, as the system would, and
        // catches the capture intent it starts.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        Intent capture = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Answers the capture with a 400x300 bitmap in the data extra; the cropper must then
        // finish with RESULT_OK.
        shadowOf(cropper).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());

        // Passes the cropper's result intent back to the settings screen, which must store a file
        // URI in myURI and set bg_type 1.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertEquals(1, prefs.getInt("bg_type", -1));
        assertTrue(prefs.getBoolean("is_bg_changed", false));
        File cropped = new File(Uri.parse(prefs.getString("myURI", null)).getPath());
        assertTrue(cropped.exists());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Decoding only the bounds reads the image size without loading the pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getPath(), size);
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        assertEquals(300, size.outHeight);
        // The crop keeps the photo's full 300 px height and takes the screen's aspect ratio for
        // the width; on a 720x1280 screen that is round(300 × 720 / 1280) = round(168.75) = 169.
        assertEquals(Math.round(300f * screen.widthPixels / screen.heightPixels), size.outWidth);
    }

    @Test
    public void aGalleryPickKeepsReadingTheDocumentAfterARestart() {
        page(activity, 1).findViewById(R.id.select_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        Uri image = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        assertEquals(2, prefs.getInt("bg_type", -1));
        assertEquals(image.toString(), prefs.getString("myURI", null));
        // The persisted grant keeps the document readable after a restart; the URI itself is
        // stored as given, in myURI, with bg_type 2.
        assertEquals(image, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    @Test
    public void aDeniedPermissionOffersTheAppSettings() {
        View camera = page(activity, 1).findViewById(R.id.select_cam);
        camera.performClick();
        // A request that the system cut short answers with no results.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        // The camera button must stay clickable after the empty answer, and the latest dialog is
        // dismissed before the button is tapped again.
        assertTrue(camera.isClickable());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        camera.performClick();
        request = shadowOf(activity).getLastRequestedPermission();
        // The second request asks for CAMERA first; denying it must show the dialog that offers
        // the app settings.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Settings opens on this app's details page, named by a package: URI.
        assertEquals("package:" + PACKAGE, settings.getDataString());
    }

    @Test
    public void aColourPickedInTheDialogIsStoredAndColoursTheName() {
        View page = page(activity, 3);
        page.findViewById(R.id.color_picker).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView picker = dialog.findViewById(R.id.colorPickerView);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at half the width and a quarter of the height picks the colour; the
        // test expects hue 180, full saturation and value 0.75.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                picker.getWidth() / 2f, picker.getHeight() / 4f, 0));
        int cyan = Color.HSVToColor(new float[]{180, 1, 0.75f});
        assertEquals(cyan, picker.getColor());

        // Confirming must store the colour in text_color, paint the name field with it and raise
        // is_text_changed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(cyan, prefs.getInt("text_color", 0));
        assertEquals(cyan, ((EditText) page.findViewById(R.id.your_name)).getCurrentTextColor());
        assertTrue(prefs.getBoolean("is_text_changed", false));
    }
}
