/*
 * Connects DriverSignUpImgStep's view fields and click handlers to its layout, on top of the
 * parent binding for the base step activity. The constructor finds each required view by id,
 * stores it in the activity's field and attaches a debouncing click listener that calls the
 * matching handler. The image and the change button both lead to takeAPhoto. unbind undoes all of
 * this before handing on to the parent, and it may run only once.
 */
package dorronia.app.android.onboarding.signup.contractor;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class DriverSignUpImgStep_ViewBinding extends DriverSignUpStepActivity_ViewBinding {
  /**
   * This becomes null in unbind and marks the bindings as already cleared.
   */
  private DriverSignUpImgStep target;

  /**
   * These four fields keep the clickable views so that unbind can remove their listeners.
   */
  private View view2131231258;

  private View view2131231049;

  private View view2131230812;

  private View view2131230815;

  @UiThread
  public DriverSignUpImgStep_ViewBinding(DriverSignUpImgStep target) {
    // The window's decor view is the root used for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriverSignUpImgStep_ViewBinding(final DriverSignUpImgStep target, View source) {
    // The parent binds the base step activity's views, including stepHeader, first.
    super(target, source);

    this.target = target;

    target.stepTitle = Utils.findRequiredViewAsType(source, R.id.s_img_title, "field 'stepTitle'", TextView.class);

    // findRequiredView throws if the id is missing, and the description text names the field and
    // method in that error.
    View view = Utils.findRequiredView(source, R.id.s_image_value, "field 'imageValueIcon' and method 'takeAPhoto'");
    target.imageValueIcon = Utils.castView(view, R.id.s_image_value, "field 'imageValueIcon'", ImageView.class);
    view2131231258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.takeAPhoto(clicked);
      }
    });

    view = Utils.findRequiredView(source, R.id.img_progress_load, "field 'progressBar' and method 'cancelClick'");
    target.progressBar = Utils.castView(view, R.id.img_progress_load, "field 'progressBar'", ProgressBar.class);
    view2131231049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancelClick(clicked);
      }
    });

    view = Utils.findRequiredView(source, R.id.btn_change_pic, "field 'tvChangePic' and method 'takeAPhoto'");
    target.tvChangePic = view;
    view2131230812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.takeAPhoto(clicked);
      }
    });

    view = Utils.findRequiredView(source, R.id.btn_del_pic, "field 'tvDeletePic' and method 'deletePhoto'");
    target.tvDeletePic = view;
    view2131230815 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.deletePhoto();
      }
    });
  }

  @Override
  public void unbind() {
    DriverSignUpImgStep target = this.target;
    // A second unbind fails here rather than clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stepTitle = null;
    target.imageValueIcon = null;
    target.progressBar = null;
    target.tvChangePic = null;
    target.tvDeletePic = null;

    view2131231258.setOnClickListener(null);
    view2131231258 = null;
    view2131231049.setOnClickListener(null);
    view2131231049 = null;
    view2131230812.setOnClickListener(null);
    view2131230812 = null;
    view2131230815.setOnClickListener(null);
    view2131230815 = null;

    super.unbind();
  }
}
