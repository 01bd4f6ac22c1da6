/*
 * Feeds a ViewPager with pages that each show one image, loaded through GliderHelper from a
 * growing list of Image entries. Before any content arrives, the adapter reports a single blank
 * page so the pager still has something to show. Every page, blank or loaded, forwards clicks to
 * the listener passed to the constructor. addContents appends batches while keeping one
 * placeholder image at the end, clear returns to the blank state, and both call
 * notifyDataSetChanged so the pager rebuilds its pages.
 */
package dorronia.app.android.mainscreen.contractor.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import dorronia.app.android.R;
import dorronia.app.android.glide.GliderHelper;
import dorronia.app.android.imagepicker.Image;

public class ImageSliderAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Image> images;
    private boolean isEmpty = true;
    private View.OnClickListener onClickListener;

    public ImageSliderAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        images = new ArrayList<>();
        this.onClickListener = onClickListener;
    }


    /**
     * Example: on an empty adapter, adding [a, b] gives [a, b, placeholder] and a count of 3.
     * Adding [c] next removes that placeholder, turns the argument into [c, placeholder] and
     * yields [a, b, c, placeholder]. The caller's list itself gets the placeholder appended. An
     * empty argument changes nothing.
     */
    public void addContents(@NonNull ArrayList<Image> images) {
        if (images.size() > 0) {
            // Drop the trailing "add image" placeholder before appending the new images
            if (this.images.size() > 1) {
                this.images.remove(this.images.size() - 1);
            }

            // This is a resource URI built from the drawable's id, so GliderHelper can load the
            // placeholder like any other URL.
            Uri uri = Uri.parse("android.resource://dorronia.app.android/" + R.drawable.no_professor_for_now);
            images.add(new Image(uri.toString()));

            this.images.addAll(images);

            isEmpty = false;

            notifyDataSetChanged();
        }
    }

    public void clear() {
        images.clear();
        isEmpty = true;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * Returns the adapter's own list, placeholder included, not a copy.
     */
    public ArrayList<Image> getImages() {
        return images;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // While empty, one page with no image is shown so the user still has something to tap.
        if (isEmpty) {
            return 1;
        }

        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.image_slider, container, false);

        ImageView image = view.findViewById(R.id.image);

        // When the adapter is empty, the list may hold no entry for this position, so nothing is
        // loaded.
        if (!isEmpty) {
            GliderHelper.load(context, images.get(position).getUrl(), image, false);
        }

        image.setOnClickListener(onClickListener);

        container.addView(view, 0);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, which is how
        // added or cleared images become visible.
        return POSITION_NONE;
    }
}
