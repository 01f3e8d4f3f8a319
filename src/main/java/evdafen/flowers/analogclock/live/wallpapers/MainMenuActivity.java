/*
 * Runs the app's home menu. From it the user can customize settings, apply the live wallpaper,
 * rate or share the app, and reach ad and purchase actions. Ad-related UI depends on the
 * "florawalllpaper_remove_ads" flag in AppSettings: when it is true, both ad icons are hidden, the
 * icon swing is never started, and the gift button only fires confetti. Two animations chain
 * themselves: the party-pop animation restarts whenever it ends, and the ad icon swings back and
 * forth through the shared spinCount field. The billing callback can hide the ad icons, or restart
 * into the settings screen in a fresh task. Back always asks for confirmation before closing.
 */
package evdafen.flowers.analogclock.live.wallpapers;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.jinatonic.confetti.CommonConfetti;
import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import evdafen.flowers.analogclock.live.wallpapers.ads.AdManager;
import evdafen.flowers.analogclock.live.wallpapers.billing.InAppBilling;
import evdafen.flowers.analogclock.live.wallpapers.billing.StatusListener;
import evdafen.flowers.analogclock.live.wallpapers.settings.AppSettings;

public class MainMenuActivity extends AppCompatActivity {

    private Button customizeButton;
    private Button setWallpaperButton;
    private Button rateUsButton;
    ImageView adIcon;
    ImageView removeAdsIcon;
    ImageView shareIcon;
    private ImageView snowFallButton;
    /**
     * Parent view that the confetti is drawn into. Its size also sets the explosion point.
     */
    protected ViewGroup container;
    /**
     * Confetti palette. It must be filled before the first createConfetti call in onCreate.
     */
    protected int[] colors;
    /**
     * Each one-shot confetti manager is appended here. The shown code only adds to the list.
     */
    private final List<ConfettiManager> confetti = new ArrayList<>();
    private AdView bannerAd;
    /**
     * SystemClock.elapsedRealtime of the last share launch. Starting at 0 lets the first tap
     * through.
     */
    private long lastShareTime = 0;

    /**
     * Tag passed to AdManager for interstitials and the main banner.
     */
    public static final String adTag = "MainMenuActivity";

    /**
     * Returns a value in [x, y] inclusive. For example, randomInt(0, 9) calls nextInt(10) and
     * yields 0 to 9. It requires y >= x.
     */
    private int randomInt(int x, int y) {
        Random r = new Random();
        return r.nextInt((y - x) + 1) + x;
    }

    /**
     * Starts MainActivity, the settings screen, as a new task and clears the existing task, so
     * this menu is removed from the back stack.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(starter);
    }

    /**
     * Any exception from the ad call is printed and swallowed, so a failed interstitial never
     * breaks the click handler that asked for it.
     */
    private void showAd(String adPlacement){
        try {
            AdManager.getInstance(this).showInterstitial(adTag, adPlacement, new AdManager.AdCallback() {
                @Override
                public void onAdFailed(String adTag, String message) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loops with no end by starting a new copy of itself in onAnimationEnd. Calling it again
     * replaces the animation currently running on snowFallButton.
     */
    private void playPartyPopAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.partypop_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playPartyPopAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        snowFallButton.startAnimation(animation);
    }

    /**
     * Five of the ten possible values (0, 2, 4, 6, 8) return true, giving a 50% chance.
     */
    private boolean shouldShowGift() {

        int number = randomInt(0,9);

        if (number == 0 || number == 2 || number== 4 || number == 6 || number == 8) {
            return true;
        }

        return false;
    }

    private void addConfetti() {
        confetti.add(createConfetti());
    }

    /**
     * Picks one of three styles with equal chance. The default branch cannot be reached while
     * index stays within 0 to 2. oneShot emits a single burst and returns its manager.
     */
    private ConfettiManager createConfetti() {
        int index = randomInt(0, 2);
        CommonConfetti emitter;

        switch (index) {
            case 0:
                emitter = CommonConfetti.rainingConfetti(container, colors);
                break;
            case 1:
                emitter = createEdgeConfetti();
                break;
            case 2:
                emitter = createCenterConfetti();
                break;
            default:
                emitter = createEdgeConfetti();
                break;
        }

        return emitter.oneShot();
    }

    /**
     * Uses integer math. For a 1000 px high container, 1000 / 5 * 2 = 400, so the burst starts 40%
     * down from the top at the horizontal centre.
     */
    private CommonConfetti createCenterConfetti() {
        int x = container.getWidth() / 2;
        int y = container.getHeight() / 5 * 2;
        return CommonConfetti.explosion(container, x, y, colors);
    }

    /**
     * The source point sits one confetti size beyond the top-left corner, so pieces enter from
     * off-screen. The x velocity starts fast, a negative acceleration slows it, and the target x
     * velocity near 0 lets pieces drift down at roughly normal y speed.
     */
    private CommonConfetti createEdgeConfetti() {
        int size = getResources().getDimensionPixelSize(R.dimen.default_confetti_size);
        ConfettiSource origin = new ConfettiSource(-size, -size);
        CommonConfetti emitter = CommonConfetti.rainingConfetti(container, origin, colors);

        Resources res = getResources();
        int velocitySlow = res.getDimensionPixelOffset(R.dimen.default_velocity_slow);
        int velocityNormal = res.getDimensionPixelOffset(R.dimen.default_velocity_normal);
        int velocityFast = res.getDimensionPixelOffset(R.dimen.default_velocity_fast);

        emitter.getConfettiManager()
                .setVelocityX(velocityFast, velocityNormal)
                .setAccelerationX(-velocityNormal, velocitySlow)
                .setTargetVelocityX(0, velocitySlow / 2)
                .setVelocityY(velocityNormal, velocitySlow);

        return emitter;
    }

    private void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=evdafen.flowers.analogclock.live.wallpapers"));
        startActivity(intent);
    }

    /**
     * The chooser lets the user pick the target app. Any failure is shown as a toast with the
     * exception text, so the caller always returns normally.
     */
    private void shareApp() {

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String shareMessage= "\nLet me recommend you this application\n\n";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=evdafen.flowers.analogclock.live.wallpapers";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Choose one"));
        } catch(Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both icons change together, so the ad icon and the remove-ads icon are never shown apart.
     */
    private void updateAdVisibility(){
        boolean isPremium = AppSettings.getInstance(this).getBoolean("florawalllpaper_remove_ads", false);

        if(isPremium){
            removeAdsIcon.setVisibility(View.GONE);
            adIcon.setVisibility(View.GONE);
        }else {
            removeAdsIcon.setVisibility(View.VISIBLE);
            adIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the count before the first clockwise turn, so a call during a running swing restarts
     * the full sequence.
     */
    private void startRotation(){

        boolean isPremium = AppSettings.getInstance(this).getBoolean("florawalllpaper_remove_ads", false);

        if(!isPremium){
            spinCount = 0;
            rotateIcon(true, spinCount);
        }
    }
    /**
     * Number of half-swings done in the current sequence. The animation listener reads it to
     * decide whether to continue.
     */
    int spinCount = 0;

    /**
     * Looks up adViewBanner in the activity's own layout and loads it with this screen's tag.
     * Failures are ignored.
     */
    public void loadBannerAd(AdView bannerAd) {

        AdView bannerAdView = (AdView) findViewById(R.id.adViewBanner);

        AdManager.getInstance(getApplicationContext()).showBanner(bannerAdView, adTag, new AdManager.AdCallback() {
            @Override
            public void onAdFailed(String adTag, String message) {
            }

        });
    }

    /**
     * Each call makes one full 360-degree turn over 1400 ms about a pivot at 60% of the width and
     * 50% of the height. The end listener starts the opposite direction with count + 1. Starting
     * from 0, the turns run for counts 0 to 20: 21 turns in about 29.4 seconds, after which the
     * animation is cleared.
     */
    public void rotateIcon(boolean clockwise, final int count) {

        spinCount = count;

        RotateAnimation rotateAnimation;

        if (clockwise) {
            rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.6f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation = new RotateAnimation(360.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.6f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }

        rotateAnimation.setDuration(1400);
        rotateAnimation.setRepeatCount(0);

        // Copied into a final local so the anonymous listener can capture it.
        final boolean finalClockwise = clockwise;

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Swing back and forth by reversing direction each time
                if (spinCount < 20) {
                    rotateIcon(!finalClockwise, spinCount + 1);

                } else {
                    adIcon.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        adIcon.startAnimation(rotateAnimation);
    }


    /**
     * Passes silentCheck through to InAppBilling; onCreate uses true and the remove-ads icon uses
     * false. "status_premium" hides the ad icons. "status_new_premium" relaunches through start,
     * clearing the task. Other statuses are ignored. Statuses are compared without regard to case.
     */
    public void checkPremium(boolean silentCheck) {

        final InAppBilling premium = new InAppBilling(this, silentCheck, new StatusListener() {
            @Override
            public void onStatusChanged(String status) {
                if (status.equalsIgnoreCase("status_premium")) {

                    updateAdVisibility();

                } else if (status.equalsIgnoreCase("status_new_premium")) {

                    MainMenuActivity.start(MainMenuActivity.this);

                }
            }
        });
        premium.startSetup();
    }

    /**
     * Builds the confirmation from exit_dialog_layout, with a banner and an image linking to
     * another app's store listing. "No" and outside taps only dismiss. "Yes" finishes this
     * activity.
     */
    public void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);

        View view = inflater.inflate(R.layout.exit_dialog_layout, null, false);

        builder.setView(view);

        AdView bannerAd = (AdView) view.findViewById(R.id.adViewBanner);

        ImageView vidmaster = (ImageView) view.findViewById(R.id.vidmaster);
        vidmaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=downloader.vidmaster.allvideo.vidmasterdownloader"));
                startActivity(intent);
            }
        });

        AdManager.getInstance(this).showBanner(bannerAd, "", new AdManager.AdCallback() {
            @Override
            public void onAdFailed(String adTag, String message) {
            }

        });

        // Set up the buttons
        builder.setCancelable(true);
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Back never closes the menu directly. Only the dialog's positive button calls finish.
     */
    @Override
    public void onBackPressed() {

        showExitDialog();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so it applies to the first layout.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_menu);

        customizeButton = (Button) findViewById(R.id.customize_btn);
        setWallpaperButton = (Button) findViewById(R.id.set_wallpaper_btn);
        rateUsButton = (Button) findViewById(R.id.rate_us);
        // The four toolbar icons are looked up inside the tool_bar view rather than the whole
        // layout.
        adIcon = (ImageView) findViewById(R.id.tool_bar).findViewById(R.id.imgIcAdMainActivity);
        removeAdsIcon = (ImageView) findViewById(R.id.tool_bar).findViewById(R.id.imgIcRemoveAdsMainActivity);
        shareIcon = (ImageView) findViewById(R.id.tool_bar).findViewById(R.id.share_img);
        snowFallButton = (ImageView) findViewById(R.id.tool_bar).findViewById(R.id.snow_fall_btn);
        container = (ViewGroup) findViewById(R.id.container);

        Resources res = getResources();
        colors = new int[]{
                res.getColor(R.color.gold_med),
                res.getColor(R.color.gold),
                res.getColor(R.color.lt_orange),
                res.getColor(R.color.lt_pink),
                res.getColor(R.color.lt_purple),
                res.getColor(R.color.lt_yellow),
                res.getColor(R.color.dk_blue),
                res.getColor(R.color.dk_cyan)
        };

        // Fires one burst of confetti as the menu opens. colors must already be set here.
        addConfetti();

        playPartyPopAnimation();

        updateAdVisibility();
        startRotation();
        // A silent check whose callback can later hide the ad icons that updateAdVisibility just
        // showed.
        checkPremium(true);
        loadBannerAd(bannerAd);

        snowFallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Premium users always get confetti. Other users get the gift interstitial on a
                // 50% roll and confetti otherwise.
                if (shouldShowGift() && !AppSettings.getInstance(getApplicationContext()).getBoolean("florawalllpaper_remove_ads", false)) {
                    showAd("ad_gift_icon_main");
                } else {
                    addConfetti();
                }
            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops taps within 2000 ms of the last launch. For example, a launch at 10000 ms
                // and a tap at 11500 ms gives 1500 < 2000, so the tap is ignored. The time is
                // updated even if shareApp showed an error toast.
                if ((SystemClock.elapsedRealtime() - lastShareTime) < 2000)
                    return;

                shareApp();

                lastShareTime = SystemClock.elapsedRealtime();
            }
        });

        adIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the gift button, this always asks for the interstitial, with no random
                // roll and no premium check here.
                showAd("ad_gift_icon_main");
            }
        });

        removeAdsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPremium(false);
            }
        });

        // The key defaults to true. The first creation only records false and shows no ad. Every
        // later creation of this activity, recreation included, requests the "ad_home"
        // interstitial.
        if(!AppSettings.getInstance(this).getBoolean("is_first_launch", true)) {
            showAd("ad_home");
        } else {
            AppSettings.getInstance(this).putBoolean("is_first_launch", false);
        }

        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorePage();
            }
        });

        customizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings screen on top of this menu, so back returns here.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });

        setWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Asks the system to preview this app's LiveWallpaperService directly. On
                    // success, the return skips the fallback.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(getApplicationContext(), LiveWallpaperService.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    // Fall back to the generic live wallpaper chooser
                }
                // Fallback for devices without the direct-preview screen: the generic live
                // wallpaper chooser. If that is also missing, a toast reports the failure.
                try {
                    startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(getApplicationContext(), R.string.toast_failed_launch_wallpaper_chooser, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });
    }

    /**
     * Runs right after onCreate as well, so the animations started there begin again here. It also
     * restarts them whenever the menu comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (adIcon!=null) {
            startRotation();
        }

        if (snowFallButton != null) {
            playPartyPopAnimation();
        }
    }
}
