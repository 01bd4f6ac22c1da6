/*
 * Adapter for enum-like items that resolve their display string through a Context. Both
 * constructors hand the items on with a final flag of false, and only the text rendering is
 * replaced.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.TextView;

import java.util.List;

public class StrResourceEnumTypeAdapter<T extends StrResourceLinkEnum> extends ResourceEnumTypeAdapter<T> {

    public StrResourceEnumTypeAdapter(Context context, T[] objects, int resource,
                                      int dropdownResource, @Nullable Integer preSelectedId) {
        super(context, objects, resource, dropdownResource, preSelectedId, false);
    }
    public StrResourceEnumTypeAdapter(Context context, List<T> objects, int resource,
                                      int dropdownResource, @Nullable Integer preSelectedId) {
        super(context, objects, resource, dropdownResource, preSelectedId, false);
    }

    @Override
    protected void setText(int position, TextView textView) {
        // Each row's label comes from the item's toString(Context), so the text is resolved with
        // the adapter's context rather than by Object.toString().
        textView.setText(((StrResourceLinkEnum) getItem(position)).toString(getContext()));
    }

}
