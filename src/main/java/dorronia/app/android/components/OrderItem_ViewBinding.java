/*
 * Connects an OrderItem to its three TextViews. The constructor finds each required view by ID in
 * source and stores it in the matching package-private field, and unbind nulls those fields again.
 * ButterKnife.bind finds this class by its name.
 */
package dorronia.app.android.components;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorronia.app.android.R;

public class OrderItem_ViewBinding implements Unbinder {
	private OrderItem target;

	@UiThread
	public OrderItem_ViewBinding(OrderItem target) {
		// OrderItem is its own root, so it is also the source that is searched.
		this(target, target);
	}

	@UiThread
	public OrderItem_ViewBinding(OrderItem target, View source) {
		this.target = target;

		target.itemStatus = Utils.findRequiredViewAsType(source, R.id.order_item_status, "field 'itemStatus'", TextView.class);
		target.itemAddress1 = Utils.findRequiredViewAsType(source, R.id.order_item_addr1, "field 'itemAddress1'", TextView.class);

		target.itemAddress2 = Utils.findRequiredViewAsType(source, R.id.order_item_addr2, "field 'itemAddress2'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		OrderItem target = this.target;
		// A second unbind throws, because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.itemStatus = null;
		target.itemAddress1 = null;

		target.itemAddress2 = null;
	}
}
