/*
 * Drives a settings screen where the user picks a clock face style, a size and a spot on a
 * three-by-three position grid. Each choice is stored as an int in the default SharedPreferences
 * and shown by swapping ImageView drawables. onCreateView inflates the layout, runs bindViews to
 * look up every tile and open the preferences, starts a banner through AdManager, then calls
 * selectStyle with the stored style so all three groups are painted before any click listener is
 * attached. Every tile routes its click to onClick, which redraws the affected group and writes
 * clock_style, clock_size or clock_pos through one shared Editor. Each redraw first resets a group
 * to its plain images, then gives one tile its highlighted image, and every click also commits
 * is_clock_changed as true.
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
import evdafen.flowers.analogclock.live.wallpapers.ads.AdManager.AdCallback;

/**
 * One OnClickListener serves all 23 tiles and onClick tells them apart by view id, so a new tile
 * needs both a setOnClickListener call in onCreateView and a case in onClick.
 */
public class ClockSettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Layout inflated in onCreateView; bindViews and loadAd both search it for their views, so it
     * must be set before either of them runs.
     */
    private View rootView;
    private static boolean initialized = true;
    /**
     * Default shared preferences, opened in bindViews. The screen reads clock_style (default 1),
     * clock_size (default 1) and clock_pos (default 11) from it, and onClick also writes
     * is_clock_changed.
     */
    private SharedPreferences prefs;
    /**
     * Single Editor created once in bindViews and reused for every write; each apply commits
     * whatever puts were made on it since the previous apply.
     */
    private SharedPreferences.Editor editor;
    private AdView adView;
    /**
     * Three tile groups. styleView0 to styleView8 form the style picker, indexed like the stored
     * clock_style. sizeButton1 to sizeButton5 match clock_size values 1 to 5. posViewRC is the
     * position tile at row R, column C, whose stored clock_pos is R*10+C.
     */
    private ImageView
            styleView0,
            styleView1,
            styleView2,
            styleView3,
            styleView4,
            styleView5,
            styleView6,
            styleView7,
            styleView8,
            sizeButton1,
            sizeButton2,
            sizeButton3,
            sizeButton4,
            sizeButton5,
            posView00,
            posView01,
            posView02,
            posView10,
            posView11,
            posView12,
            posView20,
            posView21,
            posView22;

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout fragment for this fragment
        rootView = inflater.inflate(R.layout.fragment_clock_settings, container, false);
        // bindViews fills every tile field plus prefs and editor, and each call below uses them,
        // so it has to come first.
        bindViews();
        // Requests the banner before the tiles are painted; loadAd finds the banner view itself by
        // searching rootView.
        loadAd(adView);
        // Paints the style, size and position groups from the stored values, falling back to style
        // 1, before any listener exists, so the first frame already shows the saved choices.
        selectStyle(prefs.getInt("clock_style", 1));
        // All 23 tiles report to this fragment's onClick, which dispatches on the clicked view's
        // id.
        styleView0.setOnClickListener(this);
        styleView1.setOnClickListener(this);
        styleView2.setOnClickListener(this);
        styleView3.setOnClickListener(this);
        styleView4.setOnClickListener(this);
        styleView5.setOnClickListener(this);
        styleView6.setOnClickListener(this);
        styleView7.setOnClickListener(this);
        styleView8.setOnClickListener(this);
        sizeButton1.setOnClickListener(this);
        sizeButton2.setOnClickListener(this);
        sizeButton3.setOnClickListener(this);
        sizeButton4.setOnClickListener(this);
        sizeButton5.setOnClickListener(this);
        posView00.setOnClickListener(this);
        posView01.setOnClickListener(this);
        posView02.setOnClickListener(this);
        posView10.setOnClickListener(this);
        posView11.setOnClickListener(this);
        posView12.setOnClickListener(this);
        posView20.setOnClickListener(this);
        posView21.setOnClickListener(this);
        posView22.setOnClickListener(this);

        // Handed back to the framework, which does the attaching, since inflate was told not to
        // attach the layout to container.
        return rootView;
    }

    /**
     * Adds nothing to the base class; preferences and views are only fetched later, in
     * onCreateView through bindViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * IZOHLAR
     * INDEX 0 - SOAT O'CHIRILGAN
     **/
    private void selectStyle(int index) {
        // Each case from 0 to 8 runs the same steps with its own drawables: reset all style tiles,
        // highlight the chosen one, then redraw the size buttons for this style and highlight the
        // saved size.
        switch (index) {
            case 0:
                // Clearing every tile first sends the previously highlighted style back to its
                // plain image, whichever tile it was.
                resetStyleIcons(
                        styleView0,
                        styleView1,
                        styleView2,
                        styleView3,
                        styleView4,
                        styleView5,
                        styleView6,
                        styleView7,
                        styleView8
                );
                // Style 0 gets close_clock_hov. applyDialSize and applyStyleHover both return at
                // once for index 0, so the size buttons keep whatever images they already had.
                styleView0.setImageResource(R.drawable.close_clock_hov);
                applyDialSize(
                        index,
                        sizeButton1,
                        sizeButton2,
                        sizeButton3,
                        sizeButton4,
                        sizeButton5
                );
                applyStyleHover(index, prefs.getInt("clock_size", 1));
                break;
            case 1:
                resetStyleIcons(
                        styleView0,
                        styleView1,
                        styleView2,
                        styleView3,
                        styleView4,
                        styleView5,
                        styleView6,
                        styleView7,
                        styleView8
                );
                styleView1.setImageResource(R.drawable.dial1_hov);
                // All five size buttons take dial1_size, then applyStyleHover puts dial1_hov on
                // the button matching clock_size. With a stored size of 3, sizeButton3 ends up
                // highlighted and the other four stay plain.
                applyDialSize(
                        index,
                        sizeButton1,
                        sizeButton2,
                        sizeButton3,
                        sizeButton4,
                        sizeButton5
                );
                // clock_size is read fresh from prefs here, so a size stored while another style
                // was active carries over to the newly chosen style.
                applyStyleHover(index, prefs.getInt("clock_size", 1));
                break;
            // Cases 2 to 8 repeat case 1 with the dialN drawables of their own number.
            case 2:
                resetStyleIcons(
                        styleView0,
                        styleView1,
                        styleView2,
                        styleView3,
                        styleView4,
                        styleView5,
                        styleView6,
                        styleView7,
                        styleView8
                );
                styleView2.setImageResource(R.drawable.dial2_hov);
                applyDialSize(
                        index,
                        sizeButton1,
                        sizeButton2,
                        sizeButton3,
                        sizeButton4,
                        sizeButton5
                );
                applyStyleHover(index, prefs.getInt("clock_size", 1));
                break;
            case 3:
                resetStyleIcons(
                        styleView0,
                        styleView1,
                        styleView2,
                        styleView3,
                        styleView4,
                        styleView5,
                        styleView6,
                        styleView7,
                        styleView8
                );
                styleView3.setImageResource(R.drawable.dial3_hov);
                applyDialSize(
                        index,
                        sizeButton1,
                        sizeButton2,
                        sizeButton3,
                        sizeButton4,
                        sizeButton5
                );
                applyStyleHover(index, prefs.getInt("clock_size", 1));
                break;
            case 4:
                resetStyleIcons(
                        styleView0,
                        styleView1,
                        styleView2,
                        styleView3,
                        styleView4,
                        styleView5,
                        styleView6,
                        styleView7,
                        styleView8
                );
                styleView4.setImageResource(R.drawable.dial4_hov);
                applyDialSize(
                        index,
                        sizeButton1,
                        sizeButton2,
                        sizeButton3,
                        sizeButton4,
                        sizeButton5
                );
                applyStyleHover(index, prefs.getInt("clock_size", 1));
                break;
            case 5:
                resetStyleIcons(
                        styleView0,
                        styleView1,
                        styleView2,
                        styleView3,
                        styleView4,
                        styleView5,
                        styleView6,
                        styleView7,
                        styleView8
                );
                styleView5.setImageResource(R.drawable.dial5_hov);
                applyDialSize(
                        index,
                        sizeButton1,
                        sizeButton2,
                        sizeButton3,
                        sizeButton4,
                        sizeButton5
                );
                applyStyleHover(index, prefs.getInt("clock_size", 1));
                break;
            case 6:
                resetStyleIcons(
                        styleView0,
                        styleView1,
                        styleView2,
                        styleView3,
                        styleView4,
                        styleView5,
                        styleView6,
                        styleView7,
                        styleView8
                );
                styleView6.setImageResource(R.drawable.dial6_hov);
                applyDialSize(
                        index,
                        sizeButton1,
                        sizeButton2,
                        sizeButton3,
                        sizeButton4,
                        sizeButton5
                );
                applyStyleHover(index, prefs.getInt("clock_size", 1));
                break;
            case 7:
                resetStyleIcons(
                        styleView0,
                        styleView1,
                        styleView2,
                        styleView3,
                        styleView4,
                        styleView5,
                        styleView6,
                        styleView7,
                        styleView8
                );
                styleView7.setImageResource(R.drawable.dial7_hov);
                applyDialSize(
                        index,
                        sizeButton1,
                        sizeButton2,
                        sizeButton3,
                        sizeButton4,
                        sizeButton5
                );
                applyStyleHover(index, prefs.getInt("clock_size", 1));
                break;
            case 8:
                resetStyleIcons(
                        styleView0,
                        styleView1,
                        styleView2,
                        styleView3,
                        styleView4,
                        styleView5,
                        styleView6,
                        styleView7,
                        styleView8
                );
                styleView8.setImageResource(R.drawable.dial8_hov);
                applyDialSize(
                        index,
                        sizeButton1,
                        sizeButton2,
                        sizeButton3,
                        sizeButton4,
                        sizeButton5
                );
                applyStyleHover(index, prefs.getInt("clock_size", 1));
                break;
            // Any index outside 0 to 8, such as an unexpected stored clock_style, returns here and
            // leaves all three groups unchanged, including the position grid handled below.
            default:
                return;
        }
        // Reached only for indexes 0 to 8. The position grid is redrawn in the new style's images
        // before the saved position is highlighted; for style 0 both calls return without drawing.
        setPositionIcons(index);
        // getPositionIndex turns the stored row-column code into the 0 to 8 index that
        // setPositionHover expects.
        setPositionHover(index, getPositionIndex());
    }

    /**
     * Highlights the size button numbered sizeIndex with the style's dialN_hov image, the same
     * drawable that marks the chosen style tile. It does not reset the other buttons, so callers
     * run applyDialSize first.
     */
    private void applyStyleHover(int styleIndex, int sizeIndex) {
        int hov;

        switch (styleIndex) {
            // Style 0 has no size highlight, so nothing is drawn.
            case 0:
                return;
            case 1:
                hov = R.drawable.dial1_hov;
                break;
            case 2:
                hov = R.drawable.dial2_hov;
                break;
            case 3:
                hov = R.drawable.dial3_hov;
                break;
            case 4:
                hov = R.drawable.dial4_hov;
                break;
            case 5:
                hov = R.drawable.dial5_hov;
                break;
            case 6:
                hov = R.drawable.dial6_hov;
                break;
            case 7:
                hov = R.drawable.dial7_hov;
                break;
            case 8:
                hov = R.drawable.dial8_hov;
                break;
            // Unknown style indexes draw nothing either.
            default:
                return;
        }

        // A sizeIndex outside 1 to 5 makes setSizeHover return without drawing, so all buttons
        // stay plain.
        setSizeHover(sizeIndex, hov);
    }

    /**
     * Resets all nine position tiles to the given style's plain images, named clockN_pos_RC for
     * row R and column C. This clears any earlier highlight before setPositionHover draws the new
     * one.
     */
    private void setPositionIcons(int styleIndex) {
        // Only 1 to 8 draw anything. 0 returns and any other value matches no case, so in both
        // situations the grid keeps its current images.
        switch (styleIndex) {
            case 0:
                return;
            case 1:
                posView00.setImageResource(R.drawable.clock1_pos_00);
                posView01.setImageResource(R.drawable.clock1_pos_01);
                posView02.setImageResource(R.drawable.clock1_pos_02);
                posView10.setImageResource(R.drawable.clock1_pos_10);
                posView11.setImageResource(R.drawable.clock1_pos_11);
                posView12.setImageResource(R.drawable.clock1_pos_12);
                posView20.setImageResource(R.drawable.clock1_pos_20);
                posView21.setImageResource(R.drawable.clock1_pos_21);
                posView22.setImageResource(R.drawable.clock1_pos_22);
                break;
            case 2:
                posView00.setImageResource(R.drawable.clock2_pos_00);
                posView01.setImageResource(R.drawable.clock2_pos_01);
                posView02.setImageResource(R.drawable.clock2_pos_02);
                posView10.setImageResource(R.drawable.clock2_pos_10);
                posView11.setImageResource(R.drawable.clock2_pos_11);
                posView12.setImageResource(R.drawable.clock2_pos_12);
                posView20.setImageResource(R.drawable.clock2_pos_20);
                posView21.setImageResource(R.drawable.clock2_pos_21);
                posView22.setImageResource(R.drawable.clock2_pos_22);
                break;
            case 3:
                posView00.setImageResource(R.drawable.clock3_pos_00);
                posView01.setImageResource(R.drawable.clock3_pos_01);
                posView02.setImageResource(R.drawable.clock3_pos_02);
                posView10.setImageResource(R.drawable.clock3_pos_10);
                posView11.setImageResource(R.drawable.clock3_pos_11);
                posView12.setImageResource(R.drawable.clock3_pos_12);
                posView20.setImageResource(R.drawable.clock3_pos_20);
                posView21.setImageResource(R.drawable.clock3_pos_21);
                posView22.setImageResource(R.drawable.clock3_pos_22);
                break;
            case 4:
                posView00.setImageResource(R.drawable.clock4_pos_00);
                posView01.setImageResource(R.drawable.clock4_pos_01);
                posView02.setImageResource(R.drawable.clock4_pos_02);
                posView10.setImageResource(R.drawable.clock4_pos_10);
                posView11.setImageResource(R.drawable.clock4_pos_11);
                posView12.setImageResource(R.drawable.clock4_pos_12);
                posView20.setImageResource(R.drawable.clock4_pos_20);
                posView21.setImageResource(R.drawable.clock4_pos_21);
                posView22.setImageResource(R.drawable.clock4_pos_22);
                break;
            case 5:
                posView00.setImageResource(R.drawable.clock5_pos_00);
                posView01.setImageResource(R.drawable.clock5_pos_01);
                posView02.setImageResource(R.drawable.clock5_pos_02);
                posView10.setImageResource(R.drawable.clock5_pos_10);
                posView11.setImageResource(R.drawable.clock5_pos_11);
                posView12.setImageResource(R.drawable.clock5_pos_12);
                posView20.setImageResource(R.drawable.clock5_pos_20);
                posView21.setImageResource(R.drawable.clock5_pos_21);
                posView22.setImageResource(R.drawable.clock5_pos_22);
                break;
            case 6:
                posView00.setImageResource(R.drawable.clock6_pos_00);
                posView01.setImageResource(R.drawable.clock6_pos_01);
                posView02.setImageResource(R.drawable.clock6_pos_02);
                posView10.setImageResource(R.drawable.clock6_pos_10);
                posView11.setImageResource(R.drawable.clock6_pos_11);
                posView12.setImageResource(R.drawable.clock6_pos_12);
                posView20.setImageResource(R.drawable.clock6_pos_20);
                posView21.setImageResource(R.drawable.clock6_pos_21);
                posView22.setImageResource(R.drawable.clock6_pos_22);
                break;
            case 7:
                posView00.setImageResource(R.drawable.clock7_pos_00);
                posView01.setImageResource(R.drawable.clock7_pos_01);
                posView02.setImageResource(R.drawable.clock7_pos_02);
                posView10.setImageResource(R.drawable.clock7_pos_10);
                posView11.setImageResource(R.drawable.clock7_pos_11);
                posView12.setImageResource(R.drawable.clock7_pos_12);
                posView20.setImageResource(R.drawable.clock7_pos_20);
                posView21.setImageResource(R.drawable.clock7_pos_21);
                posView22.setImageResource(R.drawable.clock7_pos_22);
                break;
            case 8:
                posView00.setImageResource(R.drawable.clock8_pos_00);
                posView01.setImageResource(R.drawable.clock8_pos_01);
                posView02.setImageResource(R.drawable.clock8_pos_02);
                posView10.setImageResource(R.drawable.clock8_pos_10);
                posView11.setImageResource(R.drawable.clock8_pos_11);
                posView12.setImageResource(R.drawable.clock8_pos_12);
                posView20.setImageResource(R.drawable.clock8_pos_20);
                posView21.setImageResource(R.drawable.clock8_pos_21);
                posView22.setImageResource(R.drawable.clock8_pos_22);
                break;
        }
    }

    /**
     * Maps a size value 1 to 5 to sizeButton1 to sizeButton5 and gives that button resId; any
     * other value, such as 0, returns without changing a view.
     */
    private void setSizeHover(int index, int resId) {
        ImageView view;
        switch (index) {
            case 1:
                view = sizeButton1;
                break;
            case 2:
                view = sizeButton2;
                break;
            case 3:
                view = sizeButton3;
                break;
            case 4:
                view = sizeButton4;
                break;
            case 5:
                view = sizeButton5;
                break;
            default:
                return;
        }

        view.setImageResource(resId);
    }

    /**
     * Looks up every tile by its layout id and opens the default preferences; it reads rootView,
     * so onCreateView must inflate before calling it.
     */
    private void bindViews() {
        // clock_dial_0 to clock_dial_8 are style tiles, dial_size_1 to dial_size_5 are size
        // buttons, and clock_dial_RC are position tiles; each cast assumes the view with that id
        // is an ImageView.
        styleView0 = (ImageView) rootView.findViewById(R.id.clock_dial_0);
        styleView1 = (ImageView) rootView.findViewById(R.id.clock_dial_1);
        styleView2 = (ImageView) rootView.findViewById(R.id.clock_dial_2);
        styleView3 = (ImageView) rootView.findViewById(R.id.clock_dial_3);
        styleView4 = (ImageView) rootView.findViewById(R.id.clock_dial_4);
        styleView5 = (ImageView) rootView.findViewById(R.id.clock_dial_5);
        styleView6 = (ImageView) rootView.findViewById(R.id.clock_dial_6);
        styleView7 = (ImageView) rootView.findViewById(R.id.clock_dial_7);
        styleView8 = (ImageView) rootView.findViewById(R.id.clock_dial_8);
        sizeButton1 = (ImageView) rootView.findViewById(R.id.dial_size_1);
        sizeButton2 = (ImageView) rootView.findViewById(R.id.dial_size_2);
        sizeButton3 = (ImageView) rootView.findViewById(R.id.dial_size_3);
        sizeButton4 = (ImageView) rootView.findViewById(R.id.dial_size_4);
        sizeButton5 = (ImageView) rootView.findViewById(R.id.dial_size_5);
        posView00 = (ImageView) rootView.findViewById(R.id.clock_dial_00);
        posView01 = (ImageView) rootView.findViewById(R.id.clock_dial_01);
        posView02 = (ImageView) rootView.findViewById(R.id.clock_dial_02);
        posView10 = (ImageView) rootView.findViewById(R.id.clock_dial_10);
        posView11 = (ImageView) rootView.findViewById(R.id.clock_dial_11);
        posView12 = (ImageView) rootView.findViewById(R.id.clock_dial_12);
        posView20 = (ImageView) rootView.findViewById(R.id.clock_dial_20);
        posView21 = (ImageView) rootView.findViewById(R.id.clock_dial_21);
        posView22 = (ImageView) rootView.findViewById(R.id.clock_dial_22);
        // Uses getContext, so this must run while the fragment is attached, which holds during
        // onCreateView.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = prefs.edit();
    }

    /**
     * Puts every style tile back to its plain image: tile 0 uses close_clock and tiles 1 to 8 use
     * their dialN_size drawable, which applyDialSize also uses for the size buttons. The caller
     * passes styleView0 to styleView8 in order, so the N-th argument must be the tile for style N.
     */
    private void resetStyleIcons(
            ImageView dialView0,
            ImageView dialView1,
            ImageView dialView2,
            ImageView dialView3,
            ImageView dialView4,
            ImageView dialView5,
            ImageView dialView6,
            ImageView dialView7,
            ImageView dialView8
    ) {
        dialView0.setImageResource(R.drawable.close_clock);
        dialView1.setImageResource(R.drawable.dial1_size);
        dialView2.setImageResource(R.drawable.dial2_size);
        dialView3.setImageResource(R.drawable.dial3_size);
        dialView4.setImageResource(R.drawable.dial4_size);
        dialView5.setImageResource(R.drawable.dial5_size);
        dialView6.setImageResource(R.drawable.dial6_size);
        dialView7.setImageResource(R.drawable.dial7_size);
        dialView8.setImageResource(R.drawable.dial8_size);
    }

    /**
     * iconPrefix is a style index. The method paints all five size buttons with that style's plain
     * dialN_size image, so no size looks selected until applyStyleHover highlights one.
     */
    private void applyDialSize(
            int iconPrefix,
            ImageView sizeIcon0,
            ImageView sizeIcon1,
            ImageView sizeIcon2,
            ImageView sizeIcon3,
            ImageView sizeIcon4
    ) {
        int backResId;
        switch (iconPrefix) {
            // Style 0 returns without drawing, leaving the size buttons as they were.
            case 0:
                return;
            case 1:
                backResId = R.drawable.dial1_size;
                break;
            case 2:
                backResId = R.drawable.dial2_size;
                break;
            case 3:
                backResId = R.drawable.dial3_size;
                break;
            case 4:
                backResId = R.drawable.dial4_size;
                break;
            case 5:
                backResId = R.drawable.dial5_size;
                break;
            case 6:
                backResId = R.drawable.dial6_size;
                break;
            case 7:
                backResId = R.drawable.dial7_size;
                break;
            case 8:
                backResId = R.drawable.dial8_size;
                break;
            // Indexes below 0 or above 8 also return before any view is touched.
            default:
                return;
        }

        // All five parameters get the same image; callers pass sizeButton1 to sizeButton5 in that
        // order.
        sizeIcon0.setImageResource(backResId);
        sizeIcon1.setImageResource(backResId);
        sizeIcon2.setImageResource(backResId);
        sizeIcon3.setImageResource(backResId);
        sizeIcon4.setImageResource(backResId);
    }

    /**
     * Converts the stored clock_pos code (row*10+column) into the row*3+column index that
     * setPositionHover uses. 0, 1 and 2 stay the same, 10 to 12 become 3 to 5, and 20 to 22 become
     * 6 to 8.
     */
    private int getPositionIndex() {
        // A missing key reads as 11, the middle tile, which maps to index 4.
        int index = prefs.getInt("clock_pos", 11);
        if (index == 0) {
            return 0;
        } else if (index == 1) {
            return 1;
        } else if (index == 2) {
            return 2;
        } else if (index == 10) {
            return 3;
        } else if (index == 11) {
            return 4;
        } else if (index == 12) {
            return 5;
        } else if (index == 20) {
            return 6;
        } else if (index == 21) {
            return 7;
        } else if (index == 22) {
            return 8;
        } else {
            // Any other stored value also falls back to 4, so the middle tile is highlighted
            // rather than none.
            return 4;
        }
    }

    /**
     * Highlights one position tile: posIndex picks the tile and styleIndex picks its
     * clockN_pos_RC_hov drawable. Other tiles are left alone, so callers run setPositionIcons
     * first.
     */
    private void setPositionHover(int styleIndex, int posIndex) {
        ImageView view;
        int res;
        // Every branch inside a case either returns or ends with break, which leaves the switch.
        // So cases never fall through, and both view and res are set whenever the final
        // setImageResource is reached.
        switch (posIndex) {
            case 0:
                view = posView00;
                // Style 0 draws no highlight, matching setPositionIcons, which also skips style 0.
                if (styleIndex == 0) {
                    return;
                } else if (styleIndex == 1) {
                    res = R.drawable.clock1_pos_00_hov;
                    break;
                } else if (styleIndex == 2) {
                    res = R.drawable.clock2_pos_00_hov;
                    break;
                } else if (styleIndex == 3) {
                    res = R.drawable.clock3_pos_00_hov;
                    break;
                } else if (styleIndex == 4) {
                    res = R.drawable.clock4_pos_00_hov;
                    break;
                } else if (styleIndex == 5) {
                    res = R.drawable.clock5_pos_00_hov;
                    break;
                } else if (styleIndex == 6) {
                    res = R.drawable.clock6_pos_00_hov;
                    break;
                } else if (styleIndex == 7) {
                    res = R.drawable.clock7_pos_00_hov;
                    break;
                } else if (styleIndex == 8) {
                    res = R.drawable.clock8_pos_00_hov;
                    break;
                } else {
                    // Style values outside 1 to 8 also return without drawing; each later case
                    // repeats these same checks for its own tile.
                    return;
                }
            case 1:
                view = posView01;
                if (styleIndex == 0) {
                    return;
                } else if (styleIndex == 1) {
                    res = R.drawable.clock1_pos_01_hov;
                    break;
                } else if (styleIndex == 2) {
                    res = R.drawable.clock2_pos_01_hov;
                    break;
                } else if (styleIndex == 3) {
                    res = R.drawable.clock3_pos_01_hov;
                    break;
                } else if (styleIndex == 4) {
                    res = R.drawable.clock4_pos_01_hov;
                    break;
                } else if (styleIndex == 5) {
                    res = R.drawable.clock5_pos_01_hov;
                    break;
                } else if (styleIndex == 6) {
                    res = R.drawable.clock6_pos_01_hov;
                    break;
                } else if (styleIndex == 7) {
                    res = R.drawable.clock7_pos_01_hov;
                    break;
                } else if (styleIndex == 8) {
                    res = R.drawable.clock8_pos_01_hov;
                    break;
                } else {
                    return;
                }
            case 2:
                view = posView02;
                if (styleIndex == 0) {
                    return;
                } else if (styleIndex == 1) {
                    res = R.drawable.clock1_pos_02_hov;
                    break;
                } else if (styleIndex == 2) {
                    res = R.drawable.clock2_pos_02_hov;
                    break;
                } else if (styleIndex == 3) {
                    res = R.drawable.clock3_pos_02_hov;
                    break;
                } else if (styleIndex == 4) {
                    res = R.drawable.clock4_pos_02_hov;
                    break;
                } else if (styleIndex == 5) {
                    res = R.drawable.clock5_pos_02_hov;
                    break;
                } else if (styleIndex == 6) {
                    res = R.drawable.clock6_pos_02_hov;
                    break;
                } else if (styleIndex == 7) {
                    res = R.drawable.clock7_pos_02_hov;
                    break;
                } else if (styleIndex == 8) {
                    res = R.drawable.clock8_pos_02_hov;
                    break;
                } else {
                    return;
                }
            case 3:
                // Index 3 starts the second row: posView10, stored as clock_pos 10.
                view = posView10;
                if (styleIndex == 0) {
                    return;
                } else if (styleIndex == 1) {
                    res = R.drawable.clock1_pos_10_hov;
                    break;
                } else if (styleIndex == 2) {
                    res = R.drawable.clock2_pos_10_hov;
                    break;
                } else if (styleIndex == 3) {
                    res = R.drawable.clock3_pos_10_hov;
                    break;
                } else if (styleIndex == 4) {
                    res = R.drawable.clock4_pos_10_hov;
                    break;
                } else if (styleIndex == 5) {
                    res = R.drawable.clock5_pos_10_hov;
                    break;
                } else if (styleIndex == 6) {
                    res = R.drawable.clock6_pos_10_hov;
                    break;
                } else if (styleIndex == 7) {
                    res = R.drawable.clock7_pos_10_hov;
                    break;
                } else if (styleIndex == 8) {
                    res = R.drawable.clock8_pos_10_hov;
                    break;
                } else {
                    return;
                }
            case 4:
                // Index 4 is the middle tile posView11, the one getPositionIndex returns for a
                // missing or unknown clock_pos.
                view = posView11;
                if (styleIndex == 0) {
                    return;
                } else if (styleIndex == 1) {
                    res = R.drawable.clock1_pos_11_hov;
                    break;
                } else if (styleIndex == 2) {
                    res = R.drawable.clock2_pos_11_hov;
                    break;
                } else if (styleIndex == 3) {
                    res = R.drawable.clock3_pos_11_hov;
                    break;
                } else if (styleIndex == 4) {
                    res = R.drawable.clock4_pos_11_hov;
                    break;
                } else if (styleIndex == 5) {
                    res = R.drawable.clock5_pos_11_hov;
                    break;
                } else if (styleIndex == 6) {
                    res = R.drawable.clock6_pos_11_hov;
                    break;
                } else if (styleIndex == 7) {
                    res = R.drawable.clock7_pos_11_hov;
                    break;
                } else if (styleIndex == 8) {
                    res = R.drawable.clock8_pos_11_hov;
                    break;
                } else {
                    return;
                }
            case 5:
                view = posView12;
                if (styleIndex == 0) {
                    return;
                } else if (styleIndex == 1) {
                    res = R.drawable.clock1_pos_12_hov;
                    break;
                } else if (styleIndex == 2) {
                    res = R.drawable.clock2_pos_12_hov;
                    break;
                } else if (styleIndex == 3) {
                    res = R.drawable.clock3_pos_12_hov;
                    break;
                } else if (styleIndex == 4) {
                    res = R.drawable.clock4_pos_12_hov;
                    break;
                } else if (styleIndex == 5) {
                    res = R.drawable.clock5_pos_12_hov;
                    break;
                } else if (styleIndex == 6) {
                    res = R.drawable.clock6_pos_12_hov;
                    break;
                } else if (styleIndex == 7) {
                    res = R.drawable.clock7_pos_12_hov;
                    break;
                } else if (styleIndex == 8) {
                    res = R.drawable.clock8_pos_12_hov;
                    break;
                } else {
                    return;
                }
            case 6:
                view = posView20;
                if (styleIndex == 0) {
                    return;
                } else if (styleIndex == 1) {
                    res = R.drawable.clock1_pos_20_hov;
                    break;
                } else if (styleIndex == 2) {
                    res = R.drawable.clock2_pos_20_hov;
                    break;
                } else if (styleIndex == 3) {
                    res = R.drawable.clock3_pos_20_hov;
                    break;
                } else if (styleIndex == 4) {
                    res = R.drawable.clock4_pos_20_hov;
                    break;
                } else if (styleIndex == 5) {
                    res = R.drawable.clock5_pos_20_hov;
                    break;
                } else if (styleIndex == 6) {
                    res = R.drawable.clock6_pos_20_hov;
                    break;
                } else if (styleIndex == 7) {
                    res = R.drawable.clock7_pos_20_hov;
                    break;
                } else if (styleIndex == 8) {
                    res = R.drawable.clock8_pos_20_hov;
                    break;
                } else {
                    return;
                }
            case 7:
                view = posView21;
                if (styleIndex == 0) {
                    return;
                } else if (styleIndex == 1) {
                    res = R.drawable.clock1_pos_21_hov;
                    break;
                } else if (styleIndex == 2) {
                    res = R.drawable.clock2_pos_21_hov;
                    break;
                } else if (styleIndex == 3) {
                    res = R.drawable.clock3_pos_21_hov;
                    break;
                } else if (styleIndex == 4) {
                    res = R.drawable.clock4_pos_21_hov;
                    break;
                } else if (styleIndex == 5) {
                    res = R.drawable.clock5_pos_21_hov;
                    break;
                } else if (styleIndex == 6) {
                    res = R.drawable.clock6_pos_21_hov;
                    break;
                } else if (styleIndex == 7) {
                    res = R.drawable.clock7_pos_21_hov;
                    break;
                } else if (styleIndex == 8) {
                    res = R.drawable.clock8_pos_21_hov;
                    break;
                } else {
                    return;
                }
            case 8:
                view = posView22;
                if (styleIndex == 0) {
                    return;
                } else if (styleIndex == 1) {
                    res = R.drawable.clock1_pos_22_hov;
                    break;
                } else if (styleIndex == 2) {
                    res = R.drawable.clock2_pos_22_hov;
                    break;
                } else if (styleIndex == 3) {
                    res = R.drawable.clock3_pos_22_hov;
                    break;
                } else if (styleIndex == 4) {
                    res = R.drawable.clock4_pos_22_hov;
                    break;
                } else if (styleIndex == 5) {
                    res = R.drawable.clock5_pos_22_hov;
                    break;
                } else if (styleIndex == 6) {
                    res = R.drawable.clock6_pos_22_hov;
                    break;
                } else if (styleIndex == 7) {
                    res = R.drawable.clock7_pos_22_hov;
                    break;
                } else if (styleIndex == 8) {
                    res = R.drawable.clock8_pos_22_hov;
                    break;
                } else {
                    return;
                }
            // A posIndex outside 0 to 8 returns without drawing.
            default:
                return;
        }
        // For example, style 2 with posIndex 7 arrives here with posView21 and clock2_pos_21_hov.
        view.setImageResource(res);
    }

    /**
     * LOAD BANNER AD INTO THE BANNER AD SECTION
     */
    public void loadAd(AdView adView) {
        // Finds the banner in the inflated layout, so loadAd has to run after rootView is set.
        adView = (AdView) rootView.findViewById(R.id.adViewBanner);
        // Hands the banner view to the AdManager instance from getInstance, together with a
        // callback for failures.
        AdManager.getInstance(getContext()).showBanner(adView, "", new AdCallback() {
            // A failed banner is ignored: nothing is logged and the view is left as it is.
            @Override
            public void onAdFailed(String nativePlacementId, String error) {
            }
        });
    }

    /**
     * Style tiles call selectStyle, while size buttons and position tiles redraw only their own
     * group; each case then stores the new value. Size and position cases read clock_style back
     * from prefs, so the style stored by an earlier click decides which drawables they use.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // selectStyle reads clock_size and clock_pos but not clock_style, so calling it before
            // the put below still shows the new style correctly.
            case R.id.clock_dial_0:
                selectStyle(0);
                editor.putInt("clock_style", 0);
                break;
            case R.id.clock_dial_1:
                selectStyle(1);
                editor.putInt("clock_style", 1);
                break;
            case R.id.clock_dial_2:
                selectStyle(2);
                editor.putInt("clock_style", 2);
                break;
            case R.id.clock_dial_3:
                selectStyle(3);
                editor.putInt("clock_style", 3);
                break;
            case R.id.clock_dial_4:
                selectStyle(4);
                editor.putInt("clock_style", 4);
                break;
            case R.id.clock_dial_5:
                selectStyle(5);
                editor.putInt("clock_style", 5);
                break;
            case R.id.clock_dial_6:
                selectStyle(6);
                editor.putInt("clock_style", 6);
                break;
            case R.id.clock_dial_7:
                selectStyle(7);
                editor.putInt("clock_style", 7);
                break;
            case R.id.clock_dial_8:
                selectStyle(8);
                editor.putInt("clock_style", 8);
                break;
            // Size buttons redraw for the stored style: applyDialSize clears all five, then
            // applyStyleHover highlights the clicked one. With style 4 all five get dial4_size and
            // sizeButton1 gets dial4_hov; with style 0 both calls return and only the stored size
            // changes.
            case R.id.dial_size_1:
                applyDialSize(
                        prefs.getInt("clock_style", 1),
                        sizeButton1,
                        sizeButton2,
                        sizeButton3,
                        sizeButton4,
                        sizeButton5
                );
                applyStyleHover(prefs.getInt("clock_style", 1), 1);
                // The saved value equals the button number, 1 to 5, which setSizeHover maps back
                // to the same button when the screen is rebuilt.
                editor.putInt("clock_size", 1);
                break;
            case R.id.dial_size_2:
                applyDialSize(
                        prefs.getInt("clock_style", 1),
                        sizeButton1,
                        sizeButton2,
                        sizeButton3,
                        sizeButton4,
                        sizeButton5
                );
                applyStyleHover(prefs.getInt("clock_style", 1), 2);
                editor.putInt("clock_size", 2);
                break;
            case R.id.dial_size_3:
                applyDialSize(
                        prefs.getInt("clock_style", 1),
                        sizeButton1,
                        sizeButton2,
                        sizeButton3,
                        sizeButton4,
                        sizeButton5
                );
                applyStyleHover(prefs.getInt("clock_style", 1), 3);
                editor.putInt("clock_size", 3);
                break;
            case R.id.dial_size_4:
                applyDialSize(
                        prefs.getInt("clock_style", 1),
                        sizeButton1,
                        sizeButton2,
                        sizeButton3,
                        sizeButton4,
                        sizeButton5
                );
                applyStyleHover(prefs.getInt("clock_style", 1), 4);
                editor.putInt("clock_size", 4);
                break;
            case R.id.dial_size_5:
                applyDialSize(
                        prefs.getInt("clock_style", 1),
                        sizeButton1,
                        sizeButton2,
                        sizeButton3,
                        sizeButton4,
                        sizeButton5
                );
                applyStyleHover(prefs.getInt("clock_style", 1), 5);
                editor.putInt("clock_size", 5);
                break;
            // Position tiles redraw for the stored style: setPositionIcons clears the grid and
            // setPositionHover highlights this tile. The hover index and stored value differ in
            // form; here both are 0, but clock_dial_10 passes 3 and stores 10.
            case R.id.clock_dial_00:
                setPositionIcons(prefs.getInt("clock_style", 1));
                setPositionHover(prefs.getInt("clock_style", 1), 0);
                editor.putInt("clock_pos", 0);
                break;
            case R.id.clock_dial_01:
                setPositionIcons(prefs.getInt("clock_style", 1));
                setPositionHover(prefs.getInt("clock_style", 1), 1);
                editor.putInt("clock_pos", 1);
                break;
            case R.id.clock_dial_02:
                setPositionIcons(prefs.getInt("clock_style", 1));
                setPositionHover(prefs.getInt("clock_style", 1), 2);
                editor.putInt("clock_pos", 2);
                break;
            case R.id.clock_dial_10:
                setPositionIcons(prefs.getInt("clock_style", 1));
                setPositionHover(prefs.getInt("clock_style", 1), 3);
                // Stored as row*10+column; getPositionIndex turns 10 back into 3 when the screen
                // is built again.
                editor.putInt("clock_pos", 10);
                break;
            case R.id.clock_dial_11:
                setPositionIcons(prefs.getInt("clock_style", 1));
                setPositionHover(prefs.getInt("clock_style", 1), 4);
                editor.putInt("clock_pos", 11);
                break;
            case R.id.clock_dial_12:
                setPositionIcons(prefs.getInt("clock_style", 1));
                setPositionHover(prefs.getInt("clock_style", 1), 5);
                editor.putInt("clock_pos", 12);
                break;
            case R.id.clock_dial_20:
                setPositionIcons(prefs.getInt("clock_style", 1));
                setPositionHover(prefs.getInt("clock_style", 1), 6);
                editor.putInt("clock_pos", 20);
                break;
            case R.id.clock_dial_21:
                setPositionIcons(prefs.getInt("clock_style", 1));
                setPositionHover(prefs.getInt("clock_style", 1), 7);
                editor.putInt("clock_pos", 21);
                break;
            case R.id.clock_dial_22:
                setPositionIcons(prefs.getInt("clock_style", 1));
                setPositionHover(prefs.getInt("clock_style", 1), 8);
                editor.putInt("clock_pos", 22);
                break;
            // An id not listed above stores no setting; it only sets is_clock_changed and commits
            // before returning.
            default:
                editor.putBoolean("is_clock_changed", true);
                editor.apply();
                return;
        }
        // Commits the setting put in the case above. apply updates the in-memory values at once
        // and writes to disk in the background, so the next click already reads the new
        // clock_style.
        editor.apply();

        /** mark the clock settings as changed */
        editor.putBoolean("is_clock_changed", true);
        // Commits the change flag as a second batch on the same editor.
        editor.apply();
    }

}
