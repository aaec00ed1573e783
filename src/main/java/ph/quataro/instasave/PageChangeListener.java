/*
 * Keeps the shared AdHelper.currentImageIndex in step with the ViewPager's selected page and shows
 * that download's name in the preview's name text. Scroll progress and scroll state changes are
 * ignored.
 */
package ph.quataro.instasave;

import android.support.v4.view.ViewPager;
import android.util.Log;

import ph.quataro.instasave.util.AdHelper;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final ImagePreviewActivity activity;

    PageChangeListener(ImagePreviewActivity imagePreviewActivity) {
        activity = imagePreviewActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // The index is written before the lookup, so other code reading currentImageIndex sees the
        // page now on screen; position must be a valid index into AdHelper.downloads.
        AdHelper.currentImageIndex = position;
        activity.nameText.setText(AdHelper.downloads.get(AdHelper.currentImageIndex).name);
        Log.d("PageSelected", "" + AdHelper.currentImageIndex);
    }
}
