/*
 * Feeds a ViewPager with one page per URL in a fixed string array, inflating the image_slider
 * layout and loading each image through GliderHelper. The array is kept by reference and read on
 * each getCount and instantiateItem call. Unlike ImageSliderAdapter, it has no empty state, no
 * click handling and no forced rebuild of pages.
 */
package dorronia.app.android.mainscreen.contractor.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dorronia.app.android.R;
import dorronia.app.android.glide.GliderHelper;

public class ImageSliderURLAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String[] images;

    public ImageSliderURLAdapter(Context context, String[] images) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.images = images;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // An empty array gives a pager with no pages.
        return images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.image_slider, container, false);

        ImageView image = view.findViewById(R.id.image);
        GliderHelper.load(context, images[position], image, false);

        // The inflated view itself serves as the page key, which isViewFromObject and destroyItem
        // rely on.
        container.addView(view, 0);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
