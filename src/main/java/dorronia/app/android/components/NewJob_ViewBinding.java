/*
 * Looks up the status text, address text, direction icon and status wrapper of NewJob under a
 * source view and assigns them to its fields. It throws if an id is missing or a view has the
 * wrong type, and the quoted descriptions appear only in those error messages. unbind nulls the
 * four fields once; a second call throws.
 */
package dorronia.app.android.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class NewJob_ViewBinding implements Unbinder {
    private NewJob target;

    @UiThread
    public NewJob_ViewBinding(NewJob target) {
        // Searches the NewJob itself when no separate source view is given.
        this(target, target);
    }

    @UiThread
    public NewJob_ViewBinding(NewJob target, View source) {
        this.target = target;

        target.statusText = Utils.findRequiredViewAsType(source, R.id.item_job_status, "field 'h1'", TextView.class);
        target.addressText = Utils.findRequiredViewAsType(source, R.id.item_job_address, "field 'h2'", TextView.class);
        target.imgvDirection = Utils.findRequiredViewAsType(source, R.id.imgvDirection, "field 'imgvDirection'", ImageView.class);
        target.llJobStatusWrapper = Utils.findRequiredViewAsType(source, R.id.llJobStatusWrapper, "field 'llJobStatusWrapper'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewJob target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.statusText = null;
        target.addressText = null;
        target.imgvDirection = null;
        target.llJobStatusWrapper = null;
    }
}
