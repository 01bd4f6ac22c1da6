package dorronia.app.android.glide;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a picture (url String, local File or Uri) into an ImageView with Glide, cropped to a
 * circle when asked. The load follows the lifecycle of the given context or fragment.
 */
public class GliderHelper {

    public static void load(Context context, Object model, ImageView target, boolean circular) {
        load(Glide.with(context), model, target, circular);
    }

    public static void load(Fragment fragment, Object model, ImageView target, boolean circular) {
        load(Glide.with(fragment), model, target, circular);
    }

    private static void load(RequestManager requestManager, Object model, ImageView target, boolean circular) {
        RequestBuilder<Drawable> request = requestManager.load(model);
        if (circular) {
            request = request.apply(RequestOptions.circleCropTransform());
        }
        request.into(target);
    }
}
