/*
 * Pages through AdHelper.downloads with one zoomable PhotoView per page. The pager calls
 * instantiateItem to build and attach a page, and isViewFromObject to match a page with its key,
 * which is the view itself. It calls destroyItem to detach a page again.
 */
package ph.quataro.instasave.a;

import android.support.v4.view.PagerAdapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import ph.quataro.instasave.util.AdHelper;

public class ImagePagerAdapter extends PagerAdapter {

    Context context;
    public ImagePagerAdapter(Context context){
        this.context=context;
    }
    @Override
    public int getCount(){
        return AdHelper.downloads.size();
    }
    @Override
    public View instantiateItem(ViewGroup container, int position){
        uk.co.senab.photoview.PhotoView image = new uk.co.senab.photoview.PhotoView(container.getContext());
        // Appending "" turns the path into a String for File, and Uri.fromFile gives a file URI
        // that the view decodes directly.
        image.setImageURI(Uri.fromFile(new File(AdHelper.downloads.get(position).path+"")));
        // MATCH_PARENT for both width and height, so each page fills the container.
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        return image;

    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        container.removeView((View) object);
    }
    @Override
    public boolean isViewFromObject(View v, Object object){
        // A plain identity check is enough, because instantiateItem returns the same view that it
        // added to the container.
        return (v==object);
    }
}
