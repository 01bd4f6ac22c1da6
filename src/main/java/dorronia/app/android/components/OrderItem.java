/*
 * Shows one order as a status line and a two-line address. The constructor inflates
 * comp_order_item into the view itself, and ButterKnife fills the three TextView fields.
 * setOrderInfo must be called before the view is attached, because onAttachedToWindow reads the
 * order and its address without a null check. It writes them into those fields again on every
 * attach.
 */
package dorronia.app.android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import dorronia.app.android.R;
import dorronia.app.android.services.http.OrderDetailsWithUser;

public class OrderItem extends LinearLayout
{

    private OrderDetailsWithUser orderInfo;

	@BindView(R.id.order_item_status)
	TextView itemStatus;

	@BindView(R.id.order_item_addr1) TextView itemAddress1;

    @BindView(R.id.order_item_addr2) TextView itemAddress2;

	private int textColor;

	public void setDf(DateFormat df) {
		this.df = df;
	}

	public void setItemAddress1(TextView itemAddress1) {
		this.itemAddress1 = itemAddress1;
	}

	public void setItemAddress2(TextView itemAddress2) {
		this.itemAddress2 = itemAddress2;
	}

	public void setItemStatus(TextView itemStatus) {
		this.itemStatus = itemStatus;
	}

	public void setOrderInfo(OrderDetailsWithUser order)
	{
		orderInfo = order;
	}

	public OrderDetailsWithUser getOrderInfo() {
		return orderInfo;
	}

	public OrderItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, inflate returns this view, so the bindings are looked up among
		// the children just inflated.
		ButterKnife.bind(this, inflater.inflate(R.layout.comp_order_item, this, true));

	}


	private DateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());


	public DateFormat getDf() {
		return df;
	}

	public TextView getItemStatus() {
		return itemStatus;
	}

	public TextView getItemAddress1() {
		return itemAddress1;
	}

	public TextView getItemAddress2() {
		return itemAddress2;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}

	private int dateColor;


	public void setDateColor(int dateColor) {
		this.dateColor = dateColor;
	}

	public int getDateColor() {
		return dateColor;
	}

    public OrderItem(Context context) {
        this(context, null, 0);
    }

    public OrderItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Logged at error level on every attach.
		Log.e("ORDERS: ", orderInfo.getAddress() + "   ----  " + orderInfo.getStatus());

		// A null status leaves the status text as the layout or an earlier attach left it.
		if (orderInfo.getStatus() != null) {	

			itemStatus.setText("State: " + orderInfo.getStatus().toString());

		}
		// For "12 Main St, Springfield, IL", line one is "12 Main St" and line two is
		// "Springfield, IL". Line two is what follows the first comma, less one leading space, and
		// is blank when there is no comma. The array is empty only
		// when the address is made of commas alone.
		String[] address = orderInfo.getAddress().split(",");
		if (address.length > 0) {
			itemAddress1.setText(address[0]);
			// indexOf is used so that every comma after the first stays in line two, which a split
			// part would drop.
			int comma = orderInfo.getAddress().indexOf(',');
			itemAddress2.setText(comma >= 0 ? orderInfo.getAddress().substring(comma + 1).replaceFirst("^ ", "") : "");
		} else {
			// Reached only for an address of commas alone, such as ",,". Line one shows it raw and
			// line two keeps its previous text.
			itemAddress1.setText(orderInfo.getAddress());
		}
	}

}
