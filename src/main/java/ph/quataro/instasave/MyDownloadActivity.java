/*
 * Hosts a two-tab pager of image and video fragments and sends the Back key to whichever tab is
 * showing. onCreate stores itself as the static instance, shows an interstitial, builds the tabs
 * through initViews and shows the about dialog. TabsAdapter creates each fragment on first
 * request, but at construction it first adopts matching fragments the fragment manager still
 * holds, so getItem can return those instead of making new ones. Fragments attach back listeners
 * through static setters, and onBackPressed lets the current tab's listener take the key.
 */
package ph.quataro.instasave;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

import ph.quataro.instasave.b.ImagesFragment;
import ph.quataro.instasave.b.VideosFragment;
import ph.quataro.instasave.about.AboutConfig;
import ph.quataro.instasave.customview.CustomViewPager;
import ph.quataro.instasave.customview.PagerSlidingTabStrip;
import ph.quataro.instasave.util.AdHelper;

public class MyDownloadActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Array order fixes page positions: 0 is images and 1 is videos, which the switch in
     * onBackPressed depends on.
     */
    private Tab[] tabs = new Tab[]{Tab.IMAGES, Tab.VIDEOS};
    private CustomViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    private TabsAdapter pagerAdapter;

    public enum Tab{
        IMAGES("Images"),

        VIDEOS("Videos");

        /**
         * Display label; getPageTitle upper-cases it, so "Images" becomes "IMAGES".
         */
        private final String label;

        Tab(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private static class TabsAdapter extends FragmentPagerAdapter {

        // the fragment manager's list of active fragments, read by reflection
        private static final Field activeField;

        static {
            Field f;

            // Looks up the field mActive on a support-library class found by name. Any failure,
            // such as the class or field not existing, leaves activeField null, and the adapter
            // then adopts no fragments.
            try {
                final String className = "android.support.v4.app.z";

                Class<?> c = Class.forName(className);
                f = c.getDeclaredField("mActive");

                f.setAccessible(true);
            } catch (Exception e) {
                f = null;
            }

            activeField = f;
        }

        Tab[] tabTypes;

        Fragment[] fragments;

        @SuppressWarnings("unchecked")
        public TabsAdapter(FragmentManager fm, Tab[] tabs) {
            super(fm);

            tabTypes = tabs;
            // One slot per tab, so getCount returns tabs.length, which is 2 here.
            fragments = new Fragment[tabTypes.length];

            try {
                ArrayList<Fragment> active = null;

                if (activeField != null) {
                    // The unchecked cast expects an ArrayList. Any other type throws, the empty
                    // catch below absorbs it, and slots not yet filled stay null.
                    active = (ArrayList<Fragment>) activeField.get(fm);
                }

                if (active != null) {
                    Tab t;

                    // Each fragment is matched to its tab by class. Null entries and other
                    // fragment types fail instanceof and are skipped, and a later match for the
                    // same tab overwrites an earlier one.
                    for (Fragment f : active) {
                        if (f instanceof ImagesFragment)
                            t = Tab.IMAGES;
                        else if (f instanceof VideosFragment)
                            t = Tab.VIDEOS;
                        else
                            continue;

                        registerFragment(t, f);
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * Finds the tab's position by linear search; a tab not present in tabTypes is ignored.
         */
        private void registerFragment(Tab t, Fragment f) {
            int position;

            for (position = 0; position < tabTypes.length; position++){
                if (tabTypes[position] == t)
                    break;
            }

            if (position >= tabTypes.length)
                return;

            fragments[position] = f;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTypes[position].toString().toUpperCase();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the adopted or cached fragment for the slot and creates one only when the
            // slot is still null.
            Fragment f = fragments[position];

            if (f == null) {
                switch (tabTypes[position]) {
                    case IMAGES:
                        f = ImagesFragment.newInstance();
                        break;
                    case VIDEOS:
                        f = VideosFragment.newInstance();
                        break;
                }

                fragments[position] = f;
            }

            return f;
        }
    }
    /**
     * Set in onCreate and cleared in onDestroy, so it holds the most recently created instance
     * while that one lives.
     */
    public static MyDownloadActivity instance;
    /**
     * Returns the live instance as a Context, or null before the first onCreate or after that
     * instance's onDestroy.
     */
    public static Context getAppContext(){
        return instance;
    }

    final AboutConfig buildAboutConfig() {

      int primaryColor = getResources().getColor(R.color.colorPrimary);
        int primaryDarkColor = getResources().getColor(R.color.colorPrimaryDark);

        AboutConfig.AboutConfigBuilder builder = new AboutConfig.AboutConfigBuilder();
        builder.setHeaderColor(primaryDarkColor);
        builder.setAccentColor(primaryColor);
        builder.setStatusBarColor(primaryDarkColor);
        builder.setButtonColor(primaryColor);
        builder.setAppName(getResources().getString(R.string.app_name));
        builder.setIconColor(primaryDarkColor);
        builder.setEmail("support@mail.example");

        return builder.build();
    }

    Button backButton;
    FrameLayout adContainer;
    Handler handler = new Handler();

    /**
     * Static, so only one video listener exists at a time; a later set replaces the earlier one,
     * and it stays until clearVideoBackListener runs. imageBackListener follows the same rule.
     */
    protected static VideoBackListener videoBackListener;

    public void setVideoBackListener(VideoBackListener listener) {
        videoBackListener = listener;
    }

    public static void clearVideoBackListener() {
        videoBackListener = null;
    }

    public interface VideoBackListener {
        public void onBack();
    }

    protected static ImageBackListener imageBackListener;

    public void setImageBackListener(ImageBackListener listener) {
        imageBackListener = listener;
    }

    public static void clearImageBackListener() {
        imageBackListener = null;
    }

    public interface ImageBackListener {
        public void onBack();
    }

    void initViews(){

        viewPager = (CustomViewPager)findViewById(R.id.main_vp);
        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.tabs);

        Typeface typeface = Typeface.createFromAsset(getAssets(),"font/ada.otf");
        tabStrip.setTypeface(typeface, Typeface.BOLD);

        pagerAdapter = new TabsAdapter(getSupportFragmentManager(), tabs);
        backButton = (Button)findViewById(R.id.btnBack);

        backButton.setOnClickListener(this);

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

    }

    @Override
    public void onBackPressed() {

        // Position 0 goes to the image listener and 1 to the video listener. When that listener is
        // set it takes the key and the activity stays open; otherwise the default back handling
        // runs.
        int pos = viewPager.getCurrentItem();

        switch (pos) {
            case 0: {
                if (imageBackListener != null) {
                    imageBackListener.onBack();
                    return;
                }
                break;
            }
            case 1: {
                if (videoBackListener != null) {
                    videoBackListener.onBack();
                    return;
                }
                break;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if(v==backButton)
            onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
        // Stored before any other setup, so getAppContext returns this screen while its views are
        // still being built.
        instance = this;
        AdHelper.initInterstitial(getApplicationContext());
        AdHelper.showInterstitial();
        adContainer = (FrameLayout)findViewById(R.id.fl_adplaceholder);

        initViews();

        buildAboutConfig().show(this);

        // The about dialog is shown again 1.4 s after creation.
        new Handler().postDelayed(new AboutDialogRunnable(this),1400l);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check stops an older instance that is destroyed late from clearing a newer one.
        if (instance == this) {
            instance = null;
        }
    }

}
