/*
 * A settings screen where the user taps image buttons to pick flower style, count, size and speed,
 * and each choice is stored as an int in the default SharedPreferences. onCreateView inflates the
 * layout, and findViews binds the buttons and opens one shared editor. Each updateXSelection
 * method then paints the stored choice as highlighted, and the fragment registers itself as click
 * listener for every button. onClick maps the tapped view id to an index, repaints that group and
 * writes the index, then refreshes the stop_flower and is_speed_changed flags. A banner ad is
 * requested into the layout's banner view each time the view is created.
 */
package evdafen.flowers.analogclock.live.wallpapers;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import evdafen.flowers.analogclock.live.wallpapers.ads.AdManager;

public class FlowerSettingsFragment extends Fragment implements View.OnClickListener {

  private static boolean firstRun = true;
  private ImageView style1Button,
                    style2Button,
                    style3Button,
                    style4Button,
                    style5Button,
                    style6Button,
                    style7Button,
                    style8Button,
                    style9Button,
                    style10Button;
  private ImageView flowerNum0Button, flowerNum1Button, flowerNum2Button, flowerNum3Button;
  private ImageView flowerSize0Button, flowerSize1Button, flowerSize2Button;
  private ImageView flowerSpeed0Button,
                    flowerSpeed1Button,
                    flowerSpeed2Button,
                    flowerSpeed3Button,
                    flowerSpeed4Button;
  /**
   * The inflated layout; it must be set before findViews or loadBannerAd run, since both look up
   * children in it.
   */
  private View rootView;

  /**
   * The preference store and the single editor that every click reuses; both are created in
   * findViews, so onClick relies on onCreateView having run first.
   */
  private SharedPreferences preferences;
  private SharedPreferences.Editor prefsEditor;
  private AdView adView;

  public FlowerSettingsFragment() {}

  /**
   * Creates the preference handles and binds every selectable ImageView from rootView;
   * onCreateView calls it before any update method so no button field is null when painted.
   */
  private void findViews() {

    preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    prefsEditor = preferences.edit();

    style1Button = ((ImageView) rootView.findViewById(R.id.style1));
    style2Button = ((ImageView) rootView.findViewById(R.id.style2));
    style3Button = ((ImageView) rootView.findViewById(R.id.style3));
    style4Button = ((ImageView) rootView.findViewById(R.id.style4));
    style5Button = ((ImageView) rootView.findViewById(R.id.style5));
    style6Button = ((ImageView) rootView.findViewById(R.id.style6));
    style7Button = ((ImageView) rootView.findViewById(R.id.style7));
    style8Button = ((ImageView) rootView.findViewById(R.id.style8));
    style9Button = ((ImageView) rootView.findViewById(R.id.style9));
    style10Button = ((ImageView) rootView.findViewById(R.id.style10));

    flowerNum0Button = ((ImageView) this.rootView.findViewById(R.id.flower_num_0));
    flowerNum1Button = ((ImageView) this.rootView.findViewById(R.id.flower_num_1));
    flowerNum2Button = ((ImageView) this.rootView.findViewById(R.id.flower_num_2));
    flowerNum3Button = ((ImageView) this.rootView.findViewById(R.id.flower_num_3));

    flowerSize0Button = ((ImageView) this.rootView.findViewById(R.id.flower_size_0));
    flowerSize1Button = ((ImageView) this.rootView.findViewById(R.id.flower_size_1));
    flowerSize2Button = ((ImageView) this.rootView.findViewById(R.id.flower_size_2));

    flowerSpeed0Button = ((ImageView) this.rootView.findViewById(R.id.flower_speed_0));
    flowerSpeed1Button = ((ImageView) this.rootView.findViewById(R.id.flower_speed_1));
    flowerSpeed2Button = ((ImageView) this.rootView.findViewById(R.id.flower_speed_2));
    flowerSpeed3Button = ((ImageView) this.rootView.findViewById(R.id.flower_speed_3));
    flowerSpeed4Button = ((ImageView) this.rootView.findViewById(R.id.flower_speed_4));
  }

  /**
   * Resets all five speed buttons to their plain drawable, then swaps in the _hov drawable for the
   * one matching speed; a value outside 0-4 leaves every button plain, so at most one highlight is
   * shown.
   */
  private void updateSpeedSelection(int speed) {

    flowerSpeed0Button.setImageResource(R.drawable.flower_speed_0);
    flowerSpeed1Button.setImageResource(R.drawable.flower_speed_1);
    flowerSpeed2Button.setImageResource(R.drawable.flower_speed_2);
    flowerSpeed3Button.setImageResource(R.drawable.flower_speed_3);
    flowerSpeed4Button.setImageResource(R.drawable.flower_speed_4);

    switch (speed) {
      case 0:
        flowerSpeed0Button.setImageResource(R.drawable.flower_speed_0_hov);
        break;
      case 1:
        flowerSpeed1Button.setImageResource(R.drawable.flower_speed_1_hov);
        break;
      case 2:
        flowerSpeed2Button.setImageResource(R.drawable.flower_speed_2_hov);
        break;
      case 3:
        flowerSpeed3Button.setImageResource(R.drawable.flower_speed_3_hov);
        break;
      case 4:
        flowerSpeed4Button.setImageResource(R.drawable.flower_speed_4_hov);
        break;
    }

  }

  /**
   * Uses the same reset-then-highlight pattern for the three size buttons; index n is drawn with
   * the drawable numbered n+1, e.g. selection 1 highlights flowerSize1Button with
   * flower_size_2_hov.
   */
  private void updateSizeSelection(int selection) {
    flowerSize0Button.setImageResource(R.drawable.flower_size_1);
    flowerSize1Button.setImageResource(R.drawable.flower_size_2);
    flowerSize2Button.setImageResource(R.drawable.flower_size_3);

    switch (selection) {
      case 0:
        flowerSize0Button.setImageResource(R.drawable.flower_size_1_hov);
        break;
      case 1:
        flowerSize1Button.setImageResource(R.drawable.flower_size_2_hov);
        break;
      case 2:
        flowerSize2Button.setImageResource(R.drawable.flower_size_3_hov);
        break;
    }
  }

  /**
   * Count buttons follow the same scheme, offset by one: selection 3 highlights flowerNum3Button
   * using flower_num_4_hov, and values outside 0-3 leave none highlighted.
   */
  private void updateNumSelection(int selection) {
    flowerNum0Button.setImageResource(R.drawable.flower_num_1);
    flowerNum1Button.setImageResource(R.drawable.flower_num_2);
    flowerNum2Button.setImageResource(R.drawable.flower_num_3);
    flowerNum3Button.setImageResource(R.drawable.flower_num_4);

    switch (selection) {
      case 0:
        flowerNum0Button.setImageResource(R.drawable.flower_num_1_hov);
        break;
      case 1:
        flowerNum1Button.setImageResource(R.drawable.flower_num_2_hov);
        break;
      case 2:
        flowerNum2Button.setImageResource(R.drawable.flower_num_3_hov);
        break;
      case 3:
        flowerNum3Button.setImageResource(R.drawable.flower_num_4_hov);
        break;
    }
  }

  /**
   * Style indices are 0-based while the buttons are numbered from 1: selection 0 highlights
   * style1Button and 9 highlights style10Button.
   */
  private void updateStyleSelection(int selection) {
    style1Button.setImageResource(R.drawable.flower_style_1);
    style2Button.setImageResource(R.drawable.flower_style_2);
    style3Button.setImageResource(R.drawable.flower_style_3);
    style4Button.setImageResource(R.drawable.flower_style_4);
    style5Button.setImageResource(R.drawable.flower_style_5);
    style6Button.setImageResource(R.drawable.flower_style_6);
    style7Button.setImageResource(R.drawable.flower_style_7);
    style8Button.setImageResource(R.drawable.flower_style_8);
    style9Button.setImageResource(R.drawable.flower_style_9);
    style10Button.setImageResource(R.drawable.flower_style_10);

    switch (selection) {
      case 0:
        style1Button.setImageResource(R.drawable.flower_style_1_hov);
        break;
      case 1:
        style2Button.setImageResource(R.drawable.flower_style_2_hov);
        break;
      case 2:
        style3Button.setImageResource(R.drawable.flower_style_3_hov);
        break;
      case 3:
        style4Button.setImageResource(R.drawable.flower_style_4_hov);
        break;
      case 4:
        style5Button.setImageResource(R.drawable.flower_style_5_hov);
        break;
      case 5:
        style6Button.setImageResource(R.drawable.flower_style_6_hov);
        break;
      case 6:
        style7Button.setImageResource(R.drawable.flower_style_7_hov);
        break;
      case 7:
        style8Button.setImageResource(R.drawable.flower_style_8_hov);
        break;
      case 8:
        style9Button.setImageResource(R.drawable.flower_style_9_hov);
        break;
      case 9:
        style10Button.setImageResource(R.drawable.flower_style_10_hov);
        break;
    }

  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false so the container adds the view itself; rootView must be set here
    // before findViews and loadBannerAd read children from it.
    rootView = inflater.inflate(R.layout.fragment_element, container, false);

    findViews();
    loadBannerAd(adView);

    // Defaults when nothing is stored yet are style 0, count index 2, size index 1 and speed 2;
    // speed 2 is the same fallback onClick uses when computing stop_flower.
    updateStyleSelection(preferences.getInt("flower_style", 0));
    updateNumSelection(preferences.getInt("flower_num", 2));
    updateSizeSelection(preferences.getInt("flower_size", 1));
    updateSpeedSelection(preferences.getInt("flower_speed", 2));

    // All 22 buttons share this fragment as listener, and onClick tells them apart by view id.
    style1Button.setOnClickListener(this);
    style2Button.setOnClickListener(this);
    style3Button.setOnClickListener(this);
    style4Button.setOnClickListener(this);
    style5Button.setOnClickListener(this);
    style6Button.setOnClickListener(this);
    style7Button.setOnClickListener(this);
    style8Button.setOnClickListener(this);
    style9Button.setOnClickListener(this);
    style10Button.setOnClickListener(this);
    flowerNum0Button.setOnClickListener(this);
    flowerNum1Button.setOnClickListener(this);
    flowerNum2Button.setOnClickListener(this);
    flowerNum3Button.setOnClickListener(this);
    flowerSize0Button.setOnClickListener(this);
    flowerSize1Button.setOnClickListener(this);
    flowerSize2Button.setOnClickListener(this);
    flowerSpeed0Button.setOnClickListener(this);
    flowerSpeed1Button.setOnClickListener(this);
    flowerSpeed2Button.setOnClickListener(this);
    flowerSpeed3Button.setOnClickListener(this);
    flowerSpeed4Button.setOnClickListener(this);

    return rootView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Finds the banner view under rootView and asks the AdManager singleton to fill it; failures go
   * to a callback that does nothing, so the screen stays usable without an ad.
   */
  public void loadBannerAd(AdView adView) {
    AdView mAdView = (AdView) rootView.findViewById(R.id.adViewBanner);
    AdManager.getInstance(getContext())
        .showBanner(
            mAdView,
            "",
            new AdManager.AdCallback() {
              @Override
              public void onAdFailed(String network, String error) {}
            });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Any id not matched below only marks is_speed_changed and returns early, skipping the
      // stop_flower recompute at the end.
      default:
        this.prefsEditor.putBoolean("is_speed_changed", true);
        this.prefsEditor.apply();
        return;
      case R.id.style1:
        updateStyleSelection(0);
        prefsEditor.putInt("flower_style", 0);
        break;
      case R.id.style2:
        updateStyleSelection(1);
        prefsEditor.putInt("flower_style", 1);
        break;
      case R.id.style3:
        updateStyleSelection(2);
        prefsEditor.putInt("flower_style", 2);
        break;
      case R.id.style4:
        updateStyleSelection(3);
        prefsEditor.putInt("flower_style", 3);
        break;
      case R.id.style5:
        updateStyleSelection(4);
        prefsEditor.putInt("flower_style", 4);
        break;
      case R.id.style6:
        updateStyleSelection(5);
        prefsEditor.putInt("flower_style", 5);
        break;
      case R.id.style7:
        updateStyleSelection(6);
        prefsEditor.putInt("flower_style", 6);
        break;
      case R.id.style8:
        updateStyleSelection(7);
        prefsEditor.putInt("flower_style", 7);
        break;
      case R.id.style9:
        updateStyleSelection(8);
        prefsEditor.putInt("flower_style", 8);
        break;
      case R.id.style10:
        updateStyleSelection(9);
        prefsEditor.putInt("flower_style", 9);
        break;
      case R.id.flower_size_0:
        updateSizeSelection(0);
        prefsEditor.putInt("flower_size", 0);
        break;
      case R.id.flower_size_1:
        updateSizeSelection(1);
        prefsEditor.putInt("flower_size", 1);
        break;
      case R.id.flower_size_2:
        updateSizeSelection(2);
        prefsEditor.putInt("flower_size", 2);
        break;
      case R.id.flower_num_0:
        updateNumSelection(0);
        prefsEditor.putInt("flower_num", 0);
        break;
      case R.id.flower_num_1:
        updateNumSelection(1);
        prefsEditor.putInt("flower_num", 1);
        break;
      case R.id.flower_num_2:
        updateNumSelection(2);
        prefsEditor.putInt("flower_num", 2);
        break;
      case R.id.flower_num_3:
        updateNumSelection(3);
        prefsEditor.putInt("flower_num", 3);
        break;
      // Speed 0 is the only choice that also sets stop_flower_changed and stop_flower to true.
      // Any later click stores stop_flower again from the stored speed, so speeds 1-4 clear it.
      case R.id.flower_speed_0:
        updateSpeedSelection(0);
        // stop_flower_changed is written only here and never reset in this class; both flags are
        // applied at once, before flower_speed is written.
        prefsEditor.putBoolean("stop_flower_changed", true);
        prefsEditor.apply();
        prefsEditor.putBoolean("stop_flower", true);
        prefsEditor.apply();
        prefsEditor.putInt("flower_speed", 0);
        break;
      case R.id.flower_speed_1:
        updateSpeedSelection(1);
        prefsEditor.putInt("flower_speed", 1);
        break;
      case R.id.flower_speed_2:
        updateSpeedSelection(2);
        prefsEditor.putInt("flower_speed", 2);
        break;
      case R.id.flower_speed_3:
        updateSpeedSelection(3);
        prefsEditor.putInt("flower_speed", 3);
        break;
      case R.id.flower_speed_4:
        updateSpeedSelection(4);
        prefsEditor.putInt("flower_speed", 4);
        break;
    }
    // apply updates the in-memory preferences at once, so the getInt below already sees the value
    // just chosen; e.g. tapping speed 3 stores 3, the read returns 3, and stop_flower becomes
    // false.
    this.prefsEditor.apply();
    this.prefsEditor.putBoolean("stop_flower", preferences.getInt("flower_speed", 2) == 0);
    // is_speed_changed is raised on every recognised click, including style, count and size
    // changes, not only speed.
    this.prefsEditor.putBoolean("is_speed_changed", true);
    this.prefsEditor.apply();
  }
}
