/*
 * Wires a Rate to its views. like and dislike are found by ID, cast to LinearLayout and given
 * click listeners that call likeClick and dislikeClick. The two icons are found as ImageViews. The
 * clicked views are kept in their own fields so that unbind can detach their listeners after it
 * clears the target's fields.
 */
package dorronia.app.android.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class Rate_ViewBinding implements Unbinder {
	private Rate target;

	private View view2131231103;
	private View view2131230926;

	@UiThread
	public Rate_ViewBinding(Rate target) {
		this(target, target);
	}

	@UiThread
	public Rate_ViewBinding(final Rate target, View source) {
		this.target = target;

		View view;
		// The description names both the field and the method, so the error for a missing view
		// says what needed it.
		view = Utils.findRequiredView(source, R.id.like, "field 'like' and method 'likeClick'");
		target.like = Utils.castView(view, R.id.like, "field 'like'", LinearLayout.class);

		view2131231103 = view;
		// DebouncingOnClickListener drops a click that arrives before it re-enables, so a quick
		// double tap runs likeClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.likeClick(clicked);
			}
		});

		view = Utils.findRequiredView(source, R.id.dislike, "field 'dislike' and method 'dislikeClick'");
		target.dislike = Utils.castView(view, R.id.dislike, "field 'dislike'", LinearLayout.class);

		view2131230926 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.dislikeClick(clicked);
			}
		});

		target.likeImage = Utils.findRequiredViewAsType(source, R.id.like_img, "field 'likeImage'", ImageView.class);

		target.dislikeImg = Utils.findRequiredViewAsType(source, R.id.dislike_img, "field 'dislikeImg'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		Rate target = this.target;
		// A second unbind throws, because target is already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.like = null;
		target.dislike = null;

		target.likeImage = null;
		target.dislikeImg = null;

		view2131231103.setOnClickListener(null);
		view2131231103 = null;

		view2131230926.setOnClickListener(null);
		view2131230926 = null;

	}
}
