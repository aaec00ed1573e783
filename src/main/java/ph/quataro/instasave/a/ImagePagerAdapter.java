package ph.quataro.instasave.a;

import a.b.h.h.t;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import ph.quataro.instasave.util.AdHelper;

/**
 * One page per item in AdHelper.downloads; the page count and the page contents both come from
 * that list.
 */
public class ImagePagerAdapter extends t {

    Context context;
    public ImagePagerAdapter(Context context){
        this.context=context;
    }
    @Override
    public int a(){
        return AdHelper.downloads.size();
    }
    @Override
    public View a(ViewGroup container, int position){
        d.a.a.a.d_2 image = new d.a.a.a.d_2(container.getContext());
        // Appending "" turns the path into a String, and a null path becomes "null".
        image.setImageURI(Uri.fromFile(new File(AdHelper.downloads.get(position).path+"")));
        // -1 for both width and height is MATCH_PARENT, so each page fills the container.
        container.addView(image, -1,-1);
        return image;

    }
    @Override
    public void a(ViewGroup container, int position, Object object){
        container.removeView((View) object);
    }
    @Override
    public boolean a(View v, Object object){
        // Each page object is the view itself, so an identity comparison is enough.
        return (v==object);
    }
}
