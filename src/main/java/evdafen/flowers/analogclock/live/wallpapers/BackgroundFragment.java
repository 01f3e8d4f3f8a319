/*
 * Lets the user pick a wallpaper background from eight built-in thumbnails, from a camera capture
 * that is then cropped, or from a gallery image, and switch between 2D and 3D parallax. Each
 * choice is written to the default SharedPreferences under paperId, bg_type, para_type and myURI,
 * together with the flags is_bg_changed and is_para_type_changed. onCreateView inflates the layout
 * and must call initViews before anything touches prefs or the views. It then shows the ads and
 * restores the highlights from the saved values. The camera path runs through
 * checkCameraPermissions, onRequestPermissionsResult and the crop activity. The gallery path runs
 * through openGallery. Both end in onActivityResult, which stores the image URI and makes both
 * buttons clickable again.
 */
package evdafen.flowers.analogclock.live.wallpapers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import evdafen.flowers.analogclock.live.wallpapers.ads.AdManager;

public class BackgroundFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private AdView adView;

    private ImageView bgThumb0, bgThumb1, bgThumb2, bgThumb3, bgThumb4, bgThumb5, bgThumb6, bgThumb7;
    private ImageView camButton, galleryButton, parallax2dButton, parallax3dButton;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * The static fields survive when the fragment is recreated, because they belong to the class
     * and not to one instance.
     */
    private static Uri selectedImageUri;
    private static Date lastUpdated;
    /**
     * Static, so the interstitial in onCreateView is requested only by the first fragment created
     * while the process lives.
     */
    private static boolean adFirstLoad = true;
    public final String appName = "MyCustomApp";
    public String photoFileName = "photo.jpg";
    /**
     * These mirror the "bg_type" values written here: 0 for thumbnails, 1 after a crop, 2 after a
     * gallery pick.
     */
    private final int bgTypeDefault = 0, bgTypeCamera = 1, bgTypeGallery = 2, bgTypeBuiltin = 3;


    /**
     * Index 0 is paired with request code 1 and index 1 with request code 3;
     * onRequestPermissionsResult relies on both pairings.
     */
    List<String> permissions = Arrays.asList(
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
    );
    //Message to show for permission rationale...
    String permissionRationale = "Please 'Allow' this permission request, Because app will use this permission to access to perform it's functionality, If you 'Deny' this permission request, you will not able to use this feature of application." ;

    //Alert Dialog to explain permission rationale...
    private void showRationaleDialog(final String permission, final int REQUEST_CODE, String Message) {
        // The permission request is issued only from the OK button. Closing the dialog any other
        // way requests nothing and makes the camera button clickable again.
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setTitle("Permission Required");
        alertDialog.setMessage(Message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The answer comes back to onRequestPermissionsResult with this same
                        // request code.
                        requestPermission(permission, REQUEST_CODE);

                    }
                });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                camButton.setClickable(true);
            }
        });
        alertDialog.show();
    }

    //Check if permission is granted, otherwise request it...
    private boolean ensurePermission(String permission, int REQUEST_CODE) {
        // Permission is not granted
        // Should we show an explanation?
        if (!isPermissionGranted(permission)) {
            // True when the user has denied this permission before without blocking further
            // prompts.
            if (shouldShowRationale(permission)) {
                showRationaleDialog(permission, REQUEST_CODE, permissionRationale);
            } else {
                requestPermission(permission, REQUEST_CODE);
            }
        } else {
            return true;
        }

        return false;
    }

    //bind preferences and views...
    private void initViews(){
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // One editor is kept for every write in this fragment. Each apply saves whatever has been
        // put since the previous apply.
        prefsEditor = prefs.edit();
        bgThumb0 = (ImageView) rootView.findViewById(R.id.bg_0);
        bgThumb1 = (ImageView) rootView.findViewById(R.id.bg_1);
        bgThumb2 = (ImageView) rootView.findViewById(R.id.bg_2);
        bgThumb3 = (ImageView) rootView.findViewById(R.id.bg_3);
        bgThumb4 = (ImageView) rootView.findViewById(R.id.bg_4);
        bgThumb5 = (ImageView) rootView.findViewById(R.id.bg_5);
        bgThumb6 = (ImageView) rootView.findViewById(R.id.bg_6);
        bgThumb7 = (ImageView) rootView.findViewById(R.id.bg_7);
        camButton = (ImageView) rootView.findViewById(R.id.select_cam);
        galleryButton = (ImageView) rootView.findViewById(R.id.select_gallery);
        parallax3dButton = (ImageView) rootView.findViewById(R.id.parallax_3d);
        parallax2dButton = (ImageView) rootView.findViewById(R.id.parallax_2d);
    }

    //check camera and storage permissions, then start cropping...
    private void checkCameraPermissions() {
        // The && short-circuits, so storage is requested only once camera is granted. Example:
        // with neither permission granted, the first call asks for camera (code 1). When that is
        // granted, onRequestPermissionsResult calls back here and storage is asked for (code 3).
        // The third pass finds both granted and opens the cropper.
        if (ensurePermission(permissions.get(0),1) && ensurePermission(permissions.get(1),3)) {
            startCropImageActivity();
        }
    }

    /**
     * Shown after a denial that left the permission still missing. The only way forward from it is
     * the system app-details screen, where the user can grant the permission by hand.
     */
    private void showSettingsDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setTitle("Permission Required");
        alertDialog.setMessage("Please allow this permission by going to 'App Settings' then click on 'Permissions' tab and enable required permission.");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Go to settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The package URI makes the settings screen open on this app's own page.
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        startActivity(intent);

                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void startCropImageActivity() {
        // Passing the fragment makes the cropper's result arrive in this fragment's
        // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(getContext(), this);
    }

    private void openGallery() {
        Intent intent;
        // From KitKat on, ACTION_OPEN_DOCUMENT is used so that onActivityResult can take a
        // persistable read grant on the chosen URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 0 is what onActivityResult checks for on the gallery branch.
        startActivityForResult(intent, 0);
    }

    /**
     * Only adds highlights and never clears them. It is called after setSelectedBackground has
     * reset the camera and gallery images. With nothing saved, the defaults 0 and 1 light up the
     * 2D button and leave camera and gallery normal.
     */
    private void updateSelectionHighlights() {
        int bgType = prefs.getInt("bg_type", 0);
        int paraType = prefs.getInt("para_type", 1);

        switch (bgType) {
            case bgTypeCamera:
                camButton.setImageResource(R.drawable.camera_hov);
                break;
            case bgTypeGallery:
                galleryButton.setImageResource(R.drawable.gallery_hov);
        }

        switch (paraType) {
            case 1:
                parallax2dButton.setImageResource(R.drawable.parallax_2d_hov);
                break;
            case 2:
                parallax3dButton.setImageResource(R.drawable.parallax_3d_hov);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_background, container, false);
        initViews();
        // The banner view is looked up inside loadBannerAd itself.
        loadBannerAd(adView);
        if (adFirstLoad) {
            adFirstLoad = false;
            loadAd("ad_bg_frag");
        }
        // On first run paperId defaults to 0, so the first thumbnail is highlighted.
        setSelectedBackground(prefs.getInt("paperId", 0));
        // Must come after setSelectedBackground, which resets the camera and gallery images. In
        // the other order, a saved camera or gallery choice would lose its highlight.
        updateSelectionHighlights();

        bgThumb0.setOnClickListener(this);
        bgThumb1.setOnClickListener(this);
        bgThumb2.setOnClickListener(this);
        bgThumb3.setOnClickListener(this);
        bgThumb4.setOnClickListener(this);
        bgThumb5.setOnClickListener(this);
        bgThumb6.setOnClickListener(this);
        bgThumb7.setOnClickListener(this);
        camButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        parallax2dButton.setOnClickListener(this);
        parallax3dButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The other branch's code 0 matches the request made in openGallery.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read before resultCode is checked, because both the success branch and the error
            // branch use it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                // myURI, bg_type and is_bg_changed are applied one after another. Any code that
                // reads them together can see bg_type 1 only with the cropped image's URI.
                prefsEditor.putString("myURI", result.getUri().toString());
                prefsEditor.apply();
                prefsEditor.putInt("bg_type", bgTypeCamera);
                prefsEditor.apply();
                prefsEditor.putBoolean("is_bg_changed", true);
                prefsEditor.apply();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(getContext(), "Failed! " + error, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            // A picked document can be read again after a restart only with a persisted grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && data.getData() != null)
                getContext().getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            prefsEditor.putString("myURI", String.valueOf(data.getData()));
            prefsEditor.apply();
            prefsEditor.putInt("bg_type", bgTypeGallery);
            prefsEditor.apply();
            prefsEditor.putBoolean("is_bg_changed", true);
            prefsEditor.apply();
        }
        // Runs for every request code and result, including cancellation, so both buttons become
        // clickable again after any return from the cropper or the picker.
        camButton.setClickable(true);
        galleryButton.setClickable(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkCameraPermissions();
                } else {
                    // this.permissions names the field list, because the parameter called
                    // permissions hides it inside this method.
                    if (!isPermissionGranted(this.permissions.get(0))) {
                        showSettingsDialog();
                    }

                }
                break;

            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkCameraPermissions();
                } else {
                    if (!isPermissionGranted(this.permissions.get(1))) {
                        showSettingsDialog();
                    }
                }
                break;

        }
        // The buttons are enabled again whatever the outcome, even while a follow-up request or
        // the cropper has just been started above.
        camButton.setClickable(true);
        galleryButton.setClickable(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes the banner from rootView, so rootView must already be inflated. The view is passed to
     * AdManager with an empty string argument and a callback that ignores failures.
     */
    public void loadBannerAd(final AdView container) {
        AdView adView = (AdView) rootView.findViewById(R.id.adViewBanner);
        AdManager.getInstance(getContext()).showBanner(adView, "", new AdManager.AdCallback() {
            @Override
            public void onAdFailed(String adUnitId, String networkName) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every case except bg_8 changes the screen or preferences. Each click of any kind then
        // falls through to the shared flag writes at the end.
        switch (v.getId()) {
            case R.id.bg_0:
                // Example: tapping bg_2 highlights thumbnail 2 with bg3_hov, then saves bg_type 0
                // and paperId 2.
                setSelectedBackground(0);
                prefsEditor.putInt("bg_type", bgTypeDefault);
                prefsEditor.apply();
                prefsEditor.putInt("paperId", 0);
                prefsEditor.apply();
                break;
            case R.id.bg_1:
                setSelectedBackground(1);
                prefsEditor.putInt("bg_type", bgTypeDefault);
                prefsEditor.apply();
                prefsEditor.putInt("paperId", 1);
                prefsEditor.apply();
                break;
            case R.id.bg_2:
                setSelectedBackground(2);
                prefsEditor.putInt("bg_type", bgTypeDefault);
                prefsEditor.apply();
                prefsEditor.putInt("paperId", 2);
                prefsEditor.apply();
                break;
            case R.id.bg_3:
                setSelectedBackground(3);
                prefsEditor.putInt("bg_type", bgTypeDefault);
                prefsEditor.apply();
                prefsEditor.putInt("paperId", 3);
                prefsEditor.apply();
                break;
            case R.id.bg_4:
                setSelectedBackground(4);
                prefsEditor.putInt("bg_type", bgTypeDefault);
                prefsEditor.apply();
                prefsEditor.putInt("paperId", 4);
                prefsEditor.apply();
                break;
            case R.id.bg_5:
                setSelectedBackground(5);
                prefsEditor.putInt("bg_type", bgTypeDefault);
                prefsEditor.apply();
                prefsEditor.putInt("paperId", 5);
                prefsEditor.apply();
                break;
            case R.id.bg_6:
                setSelectedBackground(6);
                prefsEditor.putInt("bg_type", bgTypeDefault);
                prefsEditor.apply();
                prefsEditor.putInt("paperId", 6);
                prefsEditor.apply();
                break;
            case R.id.bg_7:
                setSelectedBackground(7);
                prefsEditor.putInt("bg_type", bgTypeDefault);
                prefsEditor.apply();
                prefsEditor.putInt("paperId", 7);
                prefsEditor.apply();
                break;
            case R.id.bg_8:
                break;
            case R.id.select_cam:
                // The camera button stays unclickable until a result callback or a cancelled
                // rationale dialog enables it again.
                camButton.setClickable(false);
                camButton.setImageResource(R.drawable.camera_hov);
                galleryButton.setImageResource(R.drawable.gallery);
                // If both permissions are already granted, the cropper opens at once. Otherwise
                // the flow continues in onRequestPermissionsResult.
                checkCameraPermissions();
                break;
            case R.id.select_gallery:
                // Made clickable again in onActivityResult once the picker returns.
                galleryButton.setClickable(false);
                camButton.setImageResource(R.drawable.camera);
                galleryButton.setImageResource(R.drawable.gallery_hov);
                openGallery();
                break;
            case R.id.parallax_3d:
                parallax2dButton.setImageResource(R.drawable.parallax_2d);
                parallax3dButton.setImageResource(R.drawable.parallax_3d_hov);
                prefsEditor.putInt("para_type", 2);
                prefsEditor.apply();
                break;
            case R.id.parallax_2d:
                parallax2dButton.setImageResource(R.drawable.parallax_2d_hov);
                parallax3dButton.setImageResource(R.drawable.parallax_3d);
                prefsEditor.putInt("para_type", 1);
                prefsEditor.apply();
                break;
        }

        // Written after every click, including bg_8 and the camera and gallery buttons, so both
        // flags are set to true even when nothing was saved.
        prefsEditor.putBoolean("is_bg_changed", true);
        prefsEditor.apply();
        prefsEditor.putBoolean("is_para_type_changed", true);
        prefsEditor.apply();
    }

    /**
     * Resets all eight thumbnails and the camera and gallery buttons to normal and then highlights
     * one thumbnail, so exactly one is marked for ids 0–7. Thumbnail n uses the drawables numbered
     * n+1; for example, id 2 uses bg3_hov.
     */
    private void setSelectedBackground(int id) {
        camButton.setImageResource(R.drawable.camera);
        galleryButton.setImageResource(R.drawable.gallery);
        bgThumb0.setImageResource(R.drawable.bg1_normal);
        bgThumb1.setImageResource(R.drawable.bg2_normal);
        bgThumb2.setImageResource(R.drawable.bg3_normal);
        bgThumb3.setImageResource(R.drawable.bg4_normal);
        bgThumb4.setImageResource(R.drawable.bg5_normal);
        bgThumb5.setImageResource(R.drawable.bg6_normal);
        bgThumb6.setImageResource(R.drawable.bg7_normal);
        bgThumb7.setImageResource(R.drawable.bg8_normal);
        // An id outside 0–7 matches no case, so every thumbnail stays in its normal image.
        switch (id) {
            case 0:
                bgThumb0.setImageResource(R.drawable.bg1_hov);
                break;

            case 1:
                bgThumb1.setImageResource(R.drawable.bg2_hov);
                break;

            case 2:
                bgThumb2.setImageResource(R.drawable.bg3_hov);
                break;

            case 3:
                bgThumb3.setImageResource(R.drawable.bg4_hov);
                break;

            case 4:
                bgThumb4.setImageResource(R.drawable.bg5_hov);
                break;

            case 5:
                bgThumb5.setImageResource(R.drawable.bg6_hov);
                break;

            case 6:
                bgThumb6.setImageResource(R.drawable.bg7_hov);
                break;

            case 7:
                bgThumb7.setImageResource(R.drawable.bg8_hov);
                break;

        }
    }

    /**
     * Asks AdManager for an interstitial with an empty string argument and the given placement.
     * Any exception thrown is caught and its stack trace printed, so the view still gets built.
     */
    private void loadAd(String placement) {
        try {
            AdManager.getInstance(getContext()).showInterstitial("", placement,
                    new AdManager.AdCallback() {
                        @Override
                        public void onAdFailed(String adUnitId, String networkName) {

                        }


                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermission(String permission, int requestCode) {
        // The fragment's own requestPermissions is used, so the result is delivered to this
        // fragment's onRequestPermissionsResult.
        requestPermissions(new String[]{permission}, requestCode);

    }

    private boolean isPermissionGranted(String permission) {
        // ContextCompat performs the check on every API level, so callers need no version test.
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean shouldShowRationale(String permission) {
        if (shouldShowRequestPermissionRationale(permission)) {
            return true;
        }
        return false;
    }
}
