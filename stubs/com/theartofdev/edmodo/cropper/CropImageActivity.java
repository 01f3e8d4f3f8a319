// Small working replacement for the image cropper library, which is not served here.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo through the camera app, crops it centred to the screen's aspect ratio, saves it
 * in the app's files and returns its Uri. A failure returns result code 204 with the error.
 */
public class CropImageActivity extends Activity {

    private static final int TAKE_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            return;
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            fail(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Bitmap photo = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (photo == null) {
            fail(new IOException("The camera returned no photo"));
            return;
        }
        File file = new File(getFilesDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropToScreen(photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            fail(e);
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    /**
     * Always takes the largest centred region with the screen's aspect ratio, leaving the user no
     * crop window to move, unlike the library's activity, which lets the user adjust the crop.
     */
    private Bitmap cropToScreen(Bitmap photo) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float aspect = metrics.widthPixels / (float) metrics.heightPixels;
        int width = photo.getWidth();
        int height = photo.getHeight();
        if (width > height * aspect)
            width = Math.round(height * aspect);
        else
            height = Math.round(width / aspect);
        return Bitmap.createBitmap(photo, (photo.getWidth() - width) / 2, (photo.getHeight() - height) / 2, width, height);
    }

    private void fail(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, error));
        finish();
    }
}
