/*
 * Connects an InflaterDetails object to its views. The constructor looks up each bound field by id
 * in the source view and assigns it, and unbind clears them again. ButterKnife.bind(this,
 * rootView) in InflaterDetails creates this binding.
 */
package dorronia.app.android.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;
import dorronia.app.android.components.FieldSetV2;

public class InflaterDetails_ViewBinding implements Unbinder {
  private InflaterDetails target;

  @UiThread
  public InflaterDetails_ViewBinding(InflaterDetails target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view with the id is missing or has another type, so the
    // layout must contain all six views.
    target.orderTypeText = Utils.findRequiredViewAsType(source, R.id.order_type, "field 'orderTypeText'", TextView.class);
    target.locations = Utils.findRequiredViewAsType(source, R.id.order_details_location, "field 'locations'", TextView.class);
    target.txtComment = Utils.findRequiredViewAsType(source, R.id.txtComment, "field 'txtComment'", dorronia.app.android.components.fonts.TextView.class);
    target.fs2CommentWrapper = Utils.findRequiredViewAsType(source, R.id.fs2CommentWrapper, "field 'fs2CommentWrapper'", FieldSetV2.class);
    target.roadLengthsContainer = Utils.findRequiredViewAsType(source, R.id.road_lengths_container, "field 'roadLengthsContainer'", ViewGroup.class);
    target.detailsContainer = Utils.findRequiredViewAsType(source, R.id.review_items_container, "field 'detailsContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InflaterDetails target = this.target;
    // A second unbind call fails here, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderTypeText = null;
    target.locations = null;
    target.txtComment = null;
    target.fs2CommentWrapper = null;
    target.roadLengthsContainer = null;
    target.detailsContainer = null;
  }
}
