/*
 * Asks the user whether to cancel an order for a fee. newInstance stores the fee percentage and
 * the order details as arguments. onViewCreated binds the views, reads the details, creates a
 * CancelOrderDelegate and labels the cancel checkbox with the percentage. The two checkboxes
 * behave as a single choice. The confirm button either asks the delegate for a confirmation dialog
 * or pops the back stack. Cancel results arriving as OnCancelOrder events are passed to the
 * delegate.
 */
package dorronia.app.android.activities.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.services.events.OnCancelOrder;
import dorronia.app.android.services.http.OrderDetails;
import dorronia.app.android.services.http.OrderDetailsWithUser;

public class CancelOrderFragment extends SignedFragment {

    /**
     * Used by CancelOrderDelegate as the tag when it shows this fragment.
     */
    public static final String TAG = CancelOrderFragment.class.getSimpleName();
    private static final String ARG_PERCENTAGE = "PERCENTAGE";

    @BindView(R.id.chk_do_cancel)
    CheckBox chkDoCancel;

    @BindView(R.id.chk_exit)
    CheckBox chkDoExit;

    private OrderDetails details;
    private Unbinder unbinder;
    private CancelOrderDelegate cancelOrderDelegate;

    /**
     * The stored details must be an OrderDetailsWithUser, because onViewCreated casts the argument
     * to that type.
     */
    public static CancelOrderFragment newInstance(int percentage, OrderDetails details) {
        Bundle args = new Bundle();
        CancelOrderFragment fragment = new CancelOrderFragment();
        args.putInt(ARG_PERCENTAGE, percentage);
        args.putSerializable("orderDetails", details);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cancel, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The unbinder is kept so that onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        details = (OrderDetailsWithUser) getArguments().getSerializable("orderDetails");
        cancelOrderDelegate = new CancelOrderDelegate(this, details);
        // For example, percentage 30 becomes the format argument of cancel_confirm_choice.
        chkDoCancel.setText(getString(R.string.cancel_confirm_choice, getFeePercentage()));
    }

    @Override
    public void onDestroyView() {
        // Bindings are released before the parent tears down the view, which clears the checkbox
        // fields.
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.order_txt_btn)
    void confirmChoice(View source) {
        // Only a checked cancel box leads to the confirmation dialog; an exit choice or no choice
        // just goes back.
        if (chkDoCancel.isChecked())
            cancelOrderDelegate.confirmCancel(getFeePercentage());
        else
            getFragmentManager().popBackStack();
    }

    @OnClick({R.id.chk_do_cancel, R.id.chk_exit})
    void onChoiceClicked(View source) {
        // Clearing both and then checking the clicked box keeps at most one checked, and a second
        // click on the checked box leaves it checked.
        clearCheckBoxes();
        ((CheckBox) source).setChecked(true);
    }

    @Subscribe
    public void onOrderCancelled(OnCancelOrder event) {
        cancelOrderDelegate.onCancel(event);
    }

    private void clearCheckBoxes() {
        chkDoCancel.setChecked(false);
        chkDoExit.setChecked(false);
    }

    private int getFeePercentage() {
        // Falls back to 0 when the argument is absent.
        return getArguments().getInt(ARG_PERCENTAGE, 0);
    }
}
