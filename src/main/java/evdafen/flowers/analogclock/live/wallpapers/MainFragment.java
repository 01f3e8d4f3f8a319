/*
 * Hosts a wallpaper settings screen with five setting pages in a ViewPager, moved through by
 * prev/next arrows or a bottom navigation bar, plus a close button that hides the pager and a Done
 * button that opens a Save/Cancel dialog. Settings live in the default SharedPreferences, and each
 * setting has a twin key ending in "_temp" that holds a snapshot. On a fresh view the current
 * values are copied into the snapshot; Save copies them again, and Cancel copies the snapshot back
 * and raises change flags. Page positions 0 to 4 are hard-coded in the arrows, the navigation
 * switch and the page listener, so they must match the order pages are added in setupAdapter.
 */
package evdafen.flowers.analogclock.live.wallpapers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import evdafen.flowers.analogclock.live.wallpapers.ads.AdManager;

public class MainFragment extends Fragment {

    View rootView;
    BottomNavigationView bottomNav;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView doneButton;
    private ImageView closeButton;
    private ImageView viewPagerBg;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefEditor;
    private ViewPager viewPager;
    /**
     * Static, so it is one list shared by every instance; the adapter reads pages from it by
     * position, and its order is the pager order.
     */
    public static List<Fragment> fragments = new ArrayList<>();
    BackgroundFragment bgPage;
    ClockSettingsFragment clockPage;
    FlowerSettingsFragment elementPage;
    TextSettingsFragment namePage;
    MagicSoundFragment magicPage;
    /**
     * Bottom-nav item last checked by onPageSelected; it stays null until the first page change,
     * and that code then treats item 0 as the previous one.
     */
    MenuItem selectedMenuItem;

    /**
     * True from view creation until onDestroyView() runs.
     */
    public static boolean isActive;


    /**
     * Builds new page fragments on each view creation and hands them to a fresh adapter; the order
     * of addFragment calls fixes each page's position.
     */
    private void setupAdapter(ViewPager pager) {
        // Needed because the list is static and survives view recreation; without it a second
        // onCreateView would leave ten entries, and positions 0 to 4 would point at the old pages.
        fragments.clear();
        // Uses the child manager so the pages belong to this fragment; FragmentPagerAdapter calls
        // getItem only for positions it has no fragment for yet in that manager.
        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager());
        bgPage = new BackgroundFragment();
        clockPage = new ClockSettingsFragment();
        elementPage = new FlowerSettingsFragment();
        namePage = new TextSettingsFragment();
        magicPage = new MagicSoundFragment();
        // Positions come out as clock 0, background 1, flower 2, text 3, magic 4, and the
        // navigation switch below selects pages by these numbers.
        adapter.addFragment(clockPage);
        adapter.addFragment(bgPage);
        adapter.addFragment(elementPage);
        adapter.addFragment(namePage);
        adapter.addFragment(magicPage);

        pager.setAdapter(adapter);

    }

    /**
     * Adapter backed by the shared static list, so addFragment appends and getCount grows with
     * each call.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Copies each snapshot key back onto its live key: fifteen ints and the stop_flower boolean.
     * Each default matches the one in backupToTemp, so a key missing from both ends at the same
     * value, for example clock_pos at 11.
     */
    private void restoreFromTemp() {

        // The default is used only when the snapshot key was never written.
        prefEditor.putInt("clock_style", prefs.getInt("clock_style_temp", 1));
        prefEditor.apply();

        prefEditor.putInt("clock_size", prefs.getInt("clock_size_temp", 1));
        prefEditor.apply();

        prefEditor.putInt("clock_pos", prefs.getInt("clock_pos_temp", 11));
        prefEditor.apply();

        prefEditor.putInt("paperId", prefs.getInt("paperId_temp", 0));
        prefEditor.apply();

        prefEditor.putInt("bg_type", prefs.getInt("bg_type_temp", 0));
        prefEditor.apply();

        prefEditor.putInt("para_type", prefs.getInt("para_type_temp", 1));
        prefEditor.apply();

        prefEditor.putInt("flower_style", prefs.getInt("flower_style_temp", 0));
        prefEditor.apply();

        prefEditor.putInt("flower_num", prefs.getInt("flower_num_temp", 2));
        prefEditor.apply();

        prefEditor.putInt("flower_size", prefs.getInt("flower_size_temp", 1));
        prefEditor.apply();

        prefEditor.putInt("flower_speed", prefs.getInt("flower_speed_temp", 2));
        prefEditor.apply();

        prefEditor.putInt("text_color", prefs.getInt("text_color_temp", 0));
        prefEditor.apply();

        prefEditor.putInt("text_font", prefs.getInt("text_font_temp", 0));
        prefEditor.apply();

        prefEditor.putInt("text_size", prefs.getInt("text_size_temp", 0));
        prefEditor.apply();

        prefEditor.putInt("text_style", prefs.getInt("text_style_temp", 0));
        prefEditor.apply();

        prefEditor.putInt("text_pos", prefs.getInt("text_pos_temp", 4));
        prefEditor.apply();

        prefEditor.putBoolean("stop_flower", prefs.getBoolean("stop_flower_temp", false));
        prefEditor.apply();
    }

    /**
     * Snapshots the current settings for a later Cancel. It runs on every fresh view creation, not
     * on one restored after rotation, and on every Save.
     */
    private void backupToTemp() {

        // Mirrors restoreFromTemp key for key with the same defaults; a setting added to one
        // method but not the other would not be reverted by Cancel.
        prefEditor.putInt("clock_style_temp", prefs.getInt("clock_style", 1));
        prefEditor.apply();

        prefEditor.putInt("clock_size_temp", prefs.getInt("clock_size", 1));
        prefEditor.apply();

        prefEditor.putInt("clock_pos_temp", prefs.getInt("clock_pos", 11));
        prefEditor.apply();

        prefEditor.putInt("paperId_temp", prefs.getInt("paperId", 0));
        prefEditor.apply();

        prefEditor.putInt("bg_type_temp", prefs.getInt("bg_type", 0));
        prefEditor.apply();

        prefEditor.putInt("para_type_temp", prefs.getInt("para_type", 1));
        prefEditor.apply();

        prefEditor.putInt("flower_style_temp", prefs.getInt("flower_style", 0));
        prefEditor.apply();

        prefEditor.putInt("flower_num_temp", prefs.getInt("flower_num", 2));
        prefEditor.apply();

        prefEditor.putInt("flower_size_temp", prefs.getInt("flower_size", 1));
        prefEditor.apply();

        prefEditor.putInt("flower_speed_temp", prefs.getInt("flower_speed", 2));
        prefEditor.apply();

        prefEditor.putInt("text_color_temp", prefs.getInt("text_color", 0));
        prefEditor.apply();

        prefEditor.putInt("text_font_temp", prefs.getInt("text_font", 0));
        prefEditor.apply();

        prefEditor.putInt("text_size_temp", prefs.getInt("text_size", 0));
        prefEditor.apply();

        prefEditor.putInt("text_style_temp", prefs.getInt("text_style", 0));
        prefEditor.apply();

        prefEditor.putInt("text_pos_temp", prefs.getInt("text_pos", 4));
        prefEditor.apply();

        prefEditor.putBoolean("stop_flower_temp", prefs.getBoolean("stop_flower", false));
        prefEditor.apply();
    }

    /**
     * Builds the confirm dialog around an inflated layout holding a banner ad and an image that
     * opens a store page; Cancel reverts to the snapshot, Save refreshes it.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        alertDialogBuilder.setTitle("Are you sure?");
        // Inflated with no parent because the dialog supplies the container; the banner is loaded
        // into this view before it is handed to the builder.
        final View dialogView = inflater.inflate(R.layout.add_dialog_layout, null);
        loadBannerAd(dialogView);
        alertDialogBuilder.setView(dialogView);

        // Tapping this image sends an ACTION_VIEW intent with a market URI, which a store app on
        // the device handles.
        ImageView vidmaster = (ImageView) dialogView.findViewById(R.id.vidmaster);
        vidmaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=downloader.vidmaster.allvideo.vidmasterdownloader"));
                startActivity(intent);
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        // This flag is set before the restore, and the other change flags after
                        // it, so every flag is raised once the reverted values are in place.
                        prefEditor.putBoolean("is_clock_style", true);
                        prefEditor.apply();
                        restoreFromTemp();

                        // Raises each change flag at once, because the restore may have reverted
                        // any group of settings: background, clock, parallax, text, speed and
                        // stop_flower.
                        prefEditor.putBoolean("is_bg_changed", true);
                        prefEditor.apply();

                        prefEditor.putBoolean("is_clock_changed", true);
                        prefEditor.apply();

                        prefEditor.putBoolean("is_para_type_changed", true);
                        prefEditor.apply();

                        prefEditor.putBoolean("is_text_changed", true);
                        prefEditor.apply();

                        prefEditor.putBoolean("is_speed_changed", true);
                        prefEditor.apply();

                        prefEditor.putBoolean("stop_flower_changed", true);
                        prefEditor.apply();
                    }
                });

        alertDialogBuilder.setPositiveButton("Save",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Makes the current values the new snapshot, so a later Cancel returns to
                        // the values that were current at this Save, not those from when the
                        // screen opened.
                        backupToTemp();

                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Asks AdManager to show the named interstitial; the failure callback does nothing, and any
     * exception is printed and swallowed so ad problems do not stop view creation.
     */
    private void loadAd(String adName) {
        try {
            AdManager.getInstance(getContext())
                    .showInterstitial("", adName, new AdManager.AdCallback() {

                        @Override
                        public void onAdFailed(String errorMsg, String errorCode) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // Not attached here; the fragment manager adds the returned view to the container.
        rootView = inflater.inflate(
                R.layout.fragment_main, container, false);

        loadAd("ad_main_frag");

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefEditor = prefs.edit();


        MainFragment.isActive = true;
        // Only a fresh creation takes the snapshot; after a restore such as rotation, skipping it
        // keeps the pre-edit values that Cancel should return to.
        if (savedInstanceState == null)
            backupToTemp();
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        prevButton = (ImageView) rootView.findViewById(R.id.prev);
        nextButton = (ImageView) rootView.findViewById(R.id.next);
        doneButton = (ImageView) rootView.findViewById(R.id.done);
        closeButton = (ImageView) rootView.findViewById(R.id.close_fragment);
        viewPagerBg = (ImageView) rootView.findViewById(R.id.viewpager_bg);
        // The pager starts on page 0, which has no previous page; onPageSelected does not fire for
        // that initial page, so the arrow is hidden here.
        prevButton.setVisibility(View.GONE);

        // Hides only the pager, its background and this button; the arrows and the bottom
        // navigation each make all three visible again.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setVisibility(View.INVISIBLE);
                viewPagerBg.setVisibility(View.INVISIBLE);
                closeButton.setVisibility(View.INVISIBLE);
            }
        });

        bottomNav = (BottomNavigationView) rootView.findViewById(R.id.navigation);
        // A null tint list keeps the icons' own colors instead of tinting them.
        bottomNav.setItemIconTintList(null);

        // The first child of BottomNavigationView is its menu view; each item's icon is resized to
        // 50 by 50 dp, for example 100 px at density 2.0, with the float result truncated by the
        // cast.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);

        for (int i = 0; i < menuView.getChildCount(); i++) {
            final View iconView = menuView.getChildAt(i).findViewById(R.id.icon);
            final ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();

            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // set your height here
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics);
            // set your width here
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics);
            iconView.setLayoutParams(layoutParams);
        }


        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setVisibility(View.VISIBLE);
                viewPagerBg.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);

                // On page 0 this gives -1, which fails the bounds check, so the page stays the
                // same although the pager is still shown.
                int i = viewPager.getCurrentItem() - 1;
                if (i <= 4 && i >= 0) {
                    viewPager.setCurrentItem(i);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setVisibility(View.VISIBLE);
                viewPagerBg.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);

                // On the last page, 4, this gives 5, which is rejected, so the arrow only reveals
                // the pager.
                int i = viewPager.getCurrentItem() + 1;

                if (i <= 4 && i >= 0) {
                    viewPager.setCurrentItem(i);
                }

            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });

        // Maps each menu item to its page and returns false for every item; the highlight is then
        // handled by onPageSelected, which checks the item at the new position.
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                viewPager.setVisibility(View.VISIBLE);
                viewPagerBg.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);


                // The bottom menu's item order must match the page order, because onPageSelected
                // checks items by page position, not by id.
                switch (item.getItemId()) {
                    case R.id.nav_bg:
                        viewPager.setCurrentItem(1);


                        break;
                    case R.id.nav_clock:
                        viewPager.setCurrentItem(0);

                        return false;
                    case R.id.nav_magic:
                        viewPager.setCurrentItem(4);

                        break;
                    case R.id.nav_name:
                        viewPager.setCurrentItem(3);


                        break;
                    case R.id.nav_element:
                        viewPager.setCurrentItem(2);


                        break;
                    default:
                        return false;
                }
                return false;
            }

        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Hides whichever arrow would lead past either end: previous on page 0 and next on
                // page 4.
                if (position == 0) {
                    prevButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                } else if (position == 4) {
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                }

                // Unchecks the previously checked item, or item 0 the first time, then checks the
                // item whose index equals the new page.
                MenuItem prevMenuItem = selectedMenuItem != null ? selectedMenuItem : bottomNav.getMenu().getItem(0);
                prevMenuItem.setChecked(false);
                Log.d("page", position + "");
                // The bounds keep getItem within the five menu items; any page count change must
                // update this range too.
                if (position <= 4 && position >= 0) {
                    bottomNav.getMenu().getItem(position).setChecked(true);
                    selectedMenuItem = bottomNav.getMenu().getItem(position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Builds the adapter after the listeners are registered, on each view creation, which
        // rebuilds the static page list.
        setupAdapter(viewPager);

        return rootView;
    }

    /**
     * Expects the given view to contain an AdView with id adViewBanner; here it is the dialog
     * layout, and a failed load is ignored.
     */
    public void loadBannerAd(View view) {
        AdView adViewBanner = (AdView) view
                .findViewById(R.id.adViewBanner);
        AdManager.getInstance(getContext())
                .showBanner(adViewBanner, "", new AdManager.AdCallback() {

                    @Override
                    public void onAdFailed(String errorMsg, String errorCode) {

                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the flag set in onCreateView; the page fragments and the static list are left in
        // place until the next setupAdapter clears it.
        MainFragment.isActive = false;
    }


}
