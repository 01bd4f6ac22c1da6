/*
 * Attaches a DateTimePicker's minute, hour and day NumberPickers by id when constructed and clears
 * those fields on unbind, which may run once.
 */
package dorronia.app.android.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.NumberPicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class DateTimePicker_ViewBinding implements Unbinder {
  private DateTimePicker target;

  @UiThread
  public DateTimePicker_ViewBinding(DateTimePicker target) {
    // The widget itself is the view searched.
    this(target, target);
  }

  @UiThread
  public DateTimePicker_ViewBinding(DateTimePicker target, View source) {
    this.target = target;

    // A missing id or a view that is not a NumberPicker fails here, naming the field.
    target.minute = Utils.findRequiredViewAsType(source, R.id.dt_picker_minute, "field 'minute'", NumberPicker.class);
    target.hour = Utils.findRequiredViewAsType(source, R.id.dt_picker_hour, "field 'hour'", NumberPicker.class);
    target.day = Utils.findRequiredViewAsType(source, R.id.dt_picker_day, "field 'day'", NumberPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateTimePicker target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.minute = null;
    target.hour = null;
    target.day = null;
  }
}
