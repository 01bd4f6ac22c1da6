/*
 * A horizontal row that pairs a title with a picture. Every constructor runs init, which inflates
 * layout_photo_task into the view, adds vertical padding and caches the two child views. The
 * setters write into those children, and setImage also keeps the Image so getImage can return it.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorronia.app.android.R;
import dorronia.app.android.glide.GliderHelper;
import dorronia.app.android.imagepicker.Image;

public class PhotoTaskView extends LinearLayout {

	private TextView txtTitle;
	private ImageView imgImage;
	private Image image; 

	public PhotoTaskView(Context context) {
		super(context);
		init();
	}

	public PhotoTaskView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PhotoTaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.layout_photo_task, this);

		setOrientation(HORIZONTAL);

		int padding = getResources().getDimensionPixelSize(R.dimen.photo_view_padding);
		setPadding(0, padding, 0, padding);

		txtTitle = (TextView)findViewById(R.id.txt_title);
		imgImage = (ImageView)findViewById(R.id.img_photo);
	}

	public void setText(String text) {
		txtTitle.setText(text);
	}

	public void setImageResource(@DrawableRes int id) {
		imgImage.setImageResource(id);
	}

	public void setImage(Image image) {
		// A null image is ignored, so the previous picture and the stored Image stay.
		if (image == null) {
			return;
		}

		this.image = image;
		// Padding is zeroed before loading. A later setImageResource call does not restore it, and
		// it leaves getImage unchanged.
		imgImage.setPadding(0, 0, 0, 0);
		GliderHelper.load(getContext(), image.getUrl(), imgImage, false);
	}

	public Image getImage() {
		return image;
	}
}
