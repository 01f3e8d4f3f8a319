/*
 * Lets the user edit a name text and pick its color, font family, size, style and a position on a
 * 3x3 grid, previewing each choice on the EditText and saving its index in the default
 * SharedPreferences. onCreateView inflates the layout, binds views and preferences through
 * initViews, restores the saved choices through the highlight methods, and only then attaches the
 * click, touch and text listeners. onClick routes each tap to a highlight method, stores the
 * chosen index and marks the settings as changed with is_text_changed. The typeface depends on
 * both the stored font and the stored style, so a style change also reloads the font.
 */
package evdafen.flowers.analogclock.live.wallpapers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdView;
import com.skydoves.colorpickerpreference.ColorPickerView;
import evdafen.flowers.analogclock.live.wallpapers.ads.AdManager;

/**
 * One onClick handles every image button and the color button, telling them apart by view id; each
 * option group keeps its highlight state only in which image each view shows.
 */
public class TextSettingsFragment extends Fragment implements View.OnClickListener {

    private ImageView font1View, font2View, font3View, font4View, colorPickerButton;
    private ImageView fontSize1View, fontSize2View, fontSize3View, fontSize4View;
    private ImageView fontStyle1View, fontStyle2View, fontStyle3View, fontStyle4View, fontStyle5View;
    /**
     * Nine position cells named by row then column; their index is row * 3 + column, so
     * fontPos12View is 1 * 3 + 2 = 5, which is the index highlightPosition and the text_pos
     * preference use.
     */
    private ImageView fontPos00View, fontPos01View, fontPos02View, fontPos10View, fontPos11View, fontPos12View,
            fontPos20View, fontPos21View, fontPos22View;

    /**
     * Set in onCreateView before initViews and loadBannerAd run, since both look up views through
     * it.
     */
    private View rootView;
    private EditText nameEditText;
    /**
     * Reassigned each time the dialog is built, so the Done listener reads the picker of the
     * dialog it belongs to.
     */
    private ColorPickerView colorPicker;
    private ScrollView scrollView;

    private SharedPreferences prefs;
    /**
     * One editor is kept and reused for every write; each apply commits whatever puts are pending
     * on it.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Needs rootView already inflated and the fragment attached, because getContext supplies the
     * preferences and every field below is looked up in rootView.
     */
    private void initViews() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefsEditor = prefs.edit();

        // initialize views
        nameEditText = rootView.findViewById(R.id.your_name);
        // Its background is later cast to GradientDrawable to tint it, so the layout must give
        // this view a drawable of that type.
        colorPickerButton = rootView.findViewById(R.id.color_picker);
        font1View = rootView.findViewById(R.id.font_1);
        font2View = rootView.findViewById(R.id.font_2);
        font3View = rootView.findViewById(R.id.font_3);
        font4View = rootView.findViewById(R.id.font_4);
        fontSize1View = rootView.findViewById(R.id.font_size_1);
        fontSize2View = rootView.findViewById(R.id.font_size_2);
        fontSize3View = rootView.findViewById(R.id.font_size_3);
        fontSize4View = rootView.findViewById(R.id.font_size_4);
        fontStyle1View = rootView.findViewById(R.id.font_style_1);
        fontStyle2View = rootView.findViewById(R.id.font_style_2);
        fontStyle3View = rootView.findViewById(R.id.font_style_3);
        fontStyle4View = rootView.findViewById(R.id.font_style_4);
        fontStyle5View = rootView.findViewById(R.id.font_style_5);
        fontPos00View = rootView.findViewById(R.id.font_pos_00);
        fontPos01View = rootView.findViewById(R.id.font_pos_01);
        fontPos02View = rootView.findViewById(R.id.font_pos_02);
        fontPos10View = rootView.findViewById(R.id.font_pos_10);
        fontPos11View = rootView.findViewById(R.id.font_pos_11);
        fontPos12View = rootView.findViewById(R.id.font_pos_12);
        fontPos20View = rootView.findViewById(R.id.font_pos_20);
        fontPos21View = rootView.findViewById(R.id.font_pos_21);
        fontPos22View = rootView.findViewById(R.id.font_pos_22);

        scrollView = rootView.findViewById(R.id.scrollView);
    }

    /**
     * Builds a new dialog on every call with its own inflated layout and banner ad; only Done
     * changes anything, Cancel just closes it.
     */
    private void showColorPickerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogLayout;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // No parent is passed because the dialog supplies its own container when setView is used.
        dialogLayout = inflater.inflate(R.layout.color_picker_layout, null);
        builder.setView(dialogLayout);
        builder.setTitle("Select Text Color");
        builder.setMessage("");
        // The dialog layout carries its own adViewBanner, so the ad is loaded into this layout
        // rather than into rootView.
        loadBannerAdIn(dialogLayout);
        colorPicker = dialogLayout.findViewById(R.id.colorPickerView);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The color is read from the picker three times; each read gives the picker's
                // current color, applied to the preview text, the swatch and the stored value.
                nameEditText.setTextColor(colorPicker.getColor());
                ((GradientDrawable) colorPickerButton.getBackground()).setColor(colorPicker.getColor());
                // Stored as a packed ARGB int; onCreateView treats a stored 0 as no color set, so
                // a value of 0 is not restored on the next load.
                prefsEditor.putInt("text_color", colorPicker.getColor());
                prefsEditor.apply();

                // flag the text settings as changed
                prefsEditor.putBoolean("is_text_changed", true);
                prefsEditor.apply();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Resets all nine cells to their plain image, then swaps in the _hov image for the one cell
     * matching index; any index outside 0 to 8 leaves every cell plain.
     */
    private void highlightPosition(int index) {

        fontPos00View.setImageResource(R.drawable.font_pos_00);
        fontPos01View.setImageResource(R.drawable.font_pos_01);
        fontPos02View.setImageResource(R.drawable.font_pos_02); 
        fontPos10View.setImageResource(R.drawable.font_pos_10);
        fontPos11View.setImageResource(R.drawable.font_pos_11);
        fontPos12View.setImageResource(R.drawable.font_pos_12);
        fontPos20View.setImageResource(R.drawable.font_pos_20);
        fontPos21View.setImageResource(R.drawable.font_pos_21);
        fontPos22View.setImageResource(R.drawable.font_pos_22);

        // For example, the default index 4 from onCreateView highlights the centre cell
        // fontPos11View.
        switch (index) {
            case 0:
                fontPos00View.setImageResource(R.drawable.font_pos_00_hov);
                break;
            case 1:
                fontPos01View.setImageResource(R.drawable.font_pos_01_hov);
                break;
            case 2:
                fontPos02View.setImageResource(R.drawable.font_pos_02_hov);
                break;
            case 3:
                fontPos10View.setImageResource(R.drawable.font_pos_10_hov);
                break;
            case 4:
                fontPos11View.setImageResource(R.drawable.font_pos_11_hov);
                break;
            case 5:
                fontPos12View.setImageResource(R.drawable.font_pos_12_hov);
                break;
            case 6:
                fontPos20View.setImageResource(R.drawable.font_pos_20_hov);
                break;
            case 7:
                fontPos21View.setImageResource(R.drawable.font_pos_21_hov);
                break;
            case 8:
                fontPos22View.setImageResource(R.drawable.font_pos_22_hov);
                break;
        }
    }

    /**
     * Only changes the icons; the typeface for the new style is applied afterwards by
     * highlightFont, which onClick calls once the style index is stored.
     */
    private void highlightStyle(int index) {

        fontStyle1View.setImageResource(R.drawable.font_style1);
        fontStyle2View.setImageResource(R.drawable.font_style2);
        fontStyle3View.setImageResource(R.drawable.font_style3);
        fontStyle4View.setImageResource(R.drawable.font_style4);
        fontStyle5View.setImageResource(R.drawable.font_style5);

        switch (index) {
            case 0:
                fontStyle1View.setImageResource(R.drawable.font_style1_hov);
                break;
            case 1:
                fontStyle2View.setImageResource(R.drawable.font_style2_hov);
                break;
            case 2:
                fontStyle3View.setImageResource(R.drawable.font_style3_hov);
                break;
            case 3:
                fontStyle4View.setImageResource(R.drawable.font_style4_hov);
                break;
            case 4:
                fontStyle5View.setImageResource(R.drawable.font_style5_hov);
                break;
        }
    }

    /**
     * Index 0 is the largest text and 3 the smallest; setTextSize with a plain number uses scaled
     * pixels, so 40, 35, 30 and 25 are sp values. An index outside 0 to 3 resets the icons and
     * leaves the text size as it was.
     */
    private void highlightSize(int index) {
        fontSize1View.setImageResource(R.drawable.font_size1);
        fontSize2View.setImageResource(R.drawable.font_size2);
        fontSize3View.setImageResource(R.drawable.font_size3);
        fontSize4View.setImageResource(R.drawable.font_size4);

        switch (index) {
            case 0:
                fontSize1View.setImageResource(R.drawable.font_size1_hov);
                nameEditText.setTextSize(40);
                break;
            case 1:
                fontSize2View.setImageResource(R.drawable.font_size2_hov);
                nameEditText.setTextSize(35);
                break;
            case 2:
                fontSize3View.setImageResource(R.drawable.font_size3_hov);
                nameEditText.setTextSize(30);
                break;
            case 3:
                fontSize4View.setImageResource(R.drawable.font_size4_hov);
                nameEditText.setTextSize(25);
                break;
        }
    }

    /**
     * Chooses an asset file from two indices, the family from index and the style from the stored
     * text_style, giving a path of the form family{index+1}_style{style+1}; index 1 with style 2
     * loads family2_style3. A style outside 0 to 4 returns after highlighting the icon without
     * changing the typeface, and an index outside 0 to 3 returns with every font icon plain.
     */
    private void highlightFont(int index) {
        font1View.setImageResource(R.drawable.font1);
        font2View.setImageResource(R.drawable.font2);
        font3View.setImageResource(R.drawable.font3);
        font4View.setImageResource(R.drawable.font4);
        // The style comes from preferences, not from a parameter, so callers must store a new
        // style before calling this.
        int style_index = prefs.getInt("text_style", 0);
        Typeface typeface = null;
        switch (index) {
            case 0:
                font1View.setImageResource(R.drawable.font1_hov);
                if (style_index == 0) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family1_style1.otf");
                } else if (style_index == 1) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family1_style2.otf");
                } else if (style_index == 2) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family1_style3.otf");
                } else if (style_index == 3) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family1_style4.otf");
                } else if (style_index == 4) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family1_style5.otf");
                } else
                    return;
                break;
            case 1:
                font2View.setImageResource(R.drawable.font2_hov);
                if (style_index == 0) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family2_style1.ttf");
                } else if (style_index == 1) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family2_style2.ttf");
                } else if (style_index == 2) {
                    // Asset lookups match names exactly, so this path's uppercase extension must
                    // match the file as packaged.
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family2_style3.TTF");
                } else if (style_index == 3) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family2_style4.ttf");
                } else if (style_index == 4) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family2_style5.ttf");
                } else
                    return;
                break;
            case 2:
                font3View.setImageResource(R.drawable.font3_hov);
                if (style_index == 0) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family3_style1.otf");
                } else if (style_index == 1) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family3_style2.ttf");
                } else if (style_index == 2) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family3_style3.otf");
                } else if (style_index == 3) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family3_style4.otf");
                } else if (style_index == 4) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family3_style5.otf");
                } else
                    return;
                break;
            case 3:
                font4View.setImageResource(R.drawable.font4_hov);
                if (style_index == 0) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family4_style1.otf");
                } else if (style_index == 1) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family4_style2.ttf");
                } else if (style_index == 2) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family4_style3.otf");
                } else if (style_index == 3) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family4_style4.ttf");
                } else if (style_index == 4) {
                    typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/family4_style5.otf");
                } else
                    return;
                break;
            default:
                return;
        }
        // Reached only when both the family and the style index are in range, so typeface is never
        // null here.
        nameEditText.setTypeface(typeface);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(R.layout.fragment_name, container, false);

        initViews();

        // Runs after rootView is set, since it finds the banner view inside it.
        loadBannerAd();
       
        // 0 stands for no saved color, in which case the preview and swatch keep the colors from
        // the layout.
        if (prefs.getInt("text_color", 0) != 0) {
            ((GradientDrawable) colorPickerButton.getBackground())
                    .setColor(prefs.getInt("text_color", 0));
            nameEditText.setTextColor(prefs.getInt("text_color", 0));
        }
        // Restored before the TextWatcher is added below, so putting back the saved name does not
        // write it again or set is_text_changed.
        nameEditText.append(prefs.getString("your_name", ""));

        // Order among these four does not matter for the typeface, because highlightFont reads the
        // style from preferences, not from the style icons; each default is index 0 except
        // position, which defaults to the centre cell 4.
        highlightFont(prefs.getInt("text_font", 0));
        highlightSize(prefs.getInt("text_size", 0));
        highlightStyle(prefs.getInt("text_style", 0));
        highlightPosition(prefs.getInt("text_pos", 4));

        colorPickerButton.setOnClickListener(this);
        font1View.setOnClickListener(this);
        font2View.setOnClickListener(this);
        font3View.setOnClickListener(this);
        font4View.setOnClickListener(this);
        fontSize1View.setOnClickListener(this);
        fontSize2View.setOnClickListener(this);
        fontSize3View.setOnClickListener(this);
        fontSize4View.setOnClickListener(this);
        fontStyle1View.setOnClickListener(this);
        fontStyle2View.setOnClickListener(this);
        fontStyle3View.setOnClickListener(this);
        fontStyle4View.setOnClickListener(this);
        fontStyle5View.setOnClickListener(this);
        fontPos00View.setOnClickListener(this);
        fontPos01View.setOnClickListener(this);
        fontPos02View.setOnClickListener(this);
        fontPos10View.setOnClickListener(this);
        fontPos11View.setOnClickListener(this);
        fontPos12View.setOnClickListener(this);
        fontPos20View.setOnClickListener(this);
        fontPos21View.setOnClickListener(this);
        fontPos22View.setOnClickListener(this);



        // Any touch on the scrolling area takes focus away from the name field; returning false
        // leaves the event unconsumed so the ScrollView still scrolls.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {

                if (nameEditText.hasFocus()) {
                    nameEditText.clearFocus();
                }
                return false;
            }
        });


        // Saves the name as it is typed; only onTextChanged does any work.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change writes the whole current text, so the stored name always equals the
                // field, including an empty string after the last character is deleted.
                prefsEditor.putString("your_name", s.toString());
                prefsEditor.apply();

                // flag the text settings as changed
                prefsEditor.putBoolean("is_text_changed", true);
                prefsEditor.apply();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return rootView;
    }

    /**
     * Adds nothing to the base behavior; all view and preference setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Loads a banner into the fragment's own adViewBanner through the AdManager singleton; the
     * callback body is empty, so a failed load leaves the banner unfilled with no further action.
     */
    public void loadBannerAd() {

        AdView mAdView = rootView.findViewById(R.id.adViewBanner);
        AdManager.getInstance(getContext()).showBanner(mAdView, "",
                new AdManager.AdCallback() {
                    @Override
                    public void onAdFailed(String networkName, String error) {
                    }
                });
    }

    /**
     * Same as loadBannerAd but searches the given view, which lets the color dialog show an ad in
     * its own layout.
     */
    public void loadBannerAdIn(View view) {

        AdView mAdView = view.findViewById(R.id.adViewBanner);
        AdManager.getInstance(getContext()).showBanner(mAdView, "",
                new AdManager.AdCallback() {
                    @Override
                    public void onAdFailed(String networkName, String error) {
                    }
                });
    }

    /**
     * Each option branch first updates the preview, then stores the index under its key; every
     * tap, including the color button that only opens the dialog, ends by setting is_text_changed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.color_picker:
                showColorPickerDialog();
                break;
            case R.id.font_1:
                highlightFont(0);
                // The stored value matches the index passed to highlightFont, so onCreateView
                // restores the same family on the next load.
                prefsEditor.putInt("text_font", 0);
                prefsEditor.apply();
                break;
            case R.id.font_2:
                highlightFont(1);
                prefsEditor.putInt("text_font", 1);
                prefsEditor.apply();
                break;
            case R.id.font_3:
                highlightFont(2);
                prefsEditor.putInt("text_font", 2);
                prefsEditor.apply();
                break;
            case R.id.font_4:
                highlightFont(3);
                prefsEditor.putInt("text_font", 3);
                prefsEditor.apply();
                break;
            case R.id.font_size_1:
                // Size index 0 is the largest text; the stored value is the index, not the sp
                // size.
                highlightSize(0);
                prefsEditor.putInt("text_size", 0);
                prefsEditor.apply();
                break;
            case R.id.font_size_2:
                highlightSize(1);
                prefsEditor.putInt("text_size", 1);
                prefsEditor.apply();
                break;
            case R.id.font_size_3:
                highlightSize(2);
                prefsEditor.putInt("text_size", 2);
                prefsEditor.apply();
                break;
            case R.id.font_size_4:
                highlightSize(3);
                prefsEditor.putInt("text_size", 3);
                prefsEditor.apply();
                break;
            // a new style needs the font reloaded in that style
            case R.id.font_style_1:
                // apply updates the in-memory preferences immediately, so the highlightFont call
                // below already reads the new style even though disk writing may still be in
                // progress.
                highlightStyle(0);
                prefsEditor.putInt("text_style", 0);
                prefsEditor.apply();
                highlightFont(prefs.getInt("text_font", 0));
                break;
            case R.id.font_style_2:
                highlightStyle(1);
                prefsEditor.putInt("text_style", 1);
                prefsEditor.apply();
                highlightFont(prefs.getInt("text_font", 0));
                break;
            case R.id.font_style_3:
                highlightStyle(2);
                prefsEditor.putInt("text_style", 2);
                prefsEditor.apply();
                highlightFont(prefs.getInt("text_font", 0));
                break;
            case R.id.font_style_4:
                highlightStyle(3);
                prefsEditor.putInt("text_style", 3);
                prefsEditor.apply();
                highlightFont(prefs.getInt("text_font", 0));
                break;
            case R.id.font_style_5:
                highlightStyle(4);
                prefsEditor.putInt("text_style", 4);
                prefsEditor.apply();
                highlightFont(prefs.getInt("text_font", 0));
                break;
            case R.id.font_pos_00:
                // Position indices follow row * 3 + column, matching highlightPosition and the
                // default of 4 used when nothing is stored.
                highlightPosition(0);
                prefsEditor.putInt("text_pos", 0);
                prefsEditor.apply();
                break; 
            case R.id.font_pos_01:
                highlightPosition(1);
                prefsEditor.putInt("text_pos", 1);
                prefsEditor.apply();
                break; 
            case R.id.font_pos_02:
                highlightPosition(2);
                prefsEditor.putInt("text_pos", 2);
                prefsEditor.apply();
                break;
            case R.id.font_pos_10:
                highlightPosition(3);
                prefsEditor.putInt("text_pos", 3);
                prefsEditor.apply();
                break;
            case R.id.font_pos_11:
                highlightPosition(4);
                prefsEditor.putInt("text_pos", 4);
                prefsEditor.apply();
                break; 
            case R.id.font_pos_12:
                highlightPosition(5);
                prefsEditor.putInt("text_pos", 5);
                prefsEditor.apply();
                break; 
            case R.id.font_pos_20:
                highlightPosition(6);
                prefsEditor.putInt("text_pos", 6);
                prefsEditor.apply();
                break;
            case R.id.font_pos_21:
                highlightPosition(7);
                prefsEditor.putInt("text_pos", 7);
                prefsEditor.apply();
                break; 
            case R.id.font_pos_22:
                highlightPosition(8);
                prefsEditor.putInt("text_pos", 8);
                prefsEditor.apply();
                break;
        }
        // Set after every branch so any change made on this screen is marked, whether or not its
        // branch wrote a value.
        prefsEditor.putBoolean("is_text_changed", true);
        prefsEditor.apply();
    }
}
