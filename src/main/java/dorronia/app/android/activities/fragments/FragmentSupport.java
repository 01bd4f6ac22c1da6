/*
 * Shows support contacts: email, a support phone and an urgent phone line. The urgent line is
 * visible only while the current order is in progress. The phone numbers come from the current
 * user. The order comes from the hosting activity when it implements IOrderHolder, and otherwise
 * from an empty holder that returns null. Status-change events re-evaluate whether the urgent line
 * is shown.
 */
package dorronia.app.android.activities.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import dorronia.app.android.R;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.services.http.OrderDetailsWithUser;
import dorronia.app.android.services.ws.StatusChangedResponse;
import dorronia.app.android.user.UserManager;

public class FragmentSupport extends SignedFragment {
    public static final int TAG_NAME = R.id.nav_support;

    /**
     * An empty holder returned when the activity is not an order holder, so getOrderHolder never
     * returns null.
     */
    private static IOrderHolder EMPTY_HOLDER = new IOrderHolder() {
        @Nullable
        @Override
        public OrderDetailsWithUser getOrderDetails() {
            return null;
        }
    };

    @BindView(R.id.txtSupportCall) TextView mTxtPhone;
    @BindView(R.id.txtUrgentCall) TextView mTxtUrgentPhone;
    @BindView(R.id.urgent_phone_container) View mUrgentContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_support, container, false);
        ButterKnife.bind(this, root);
        // Each number replaces the layout text only when it is non-empty. Otherwise the layout's
        // default text stays, and the call buttons dial whatever text is shown.
        String supportNumber = UserManager.getInstance().getCurrentUser(getActivity()).getSupportNumber();
        if (!TextUtils.isEmpty(supportNumber)) {
            mTxtPhone.setText(supportNumber);
        }
        String urgentNumber = UserManager.getInstance().getCurrentUser(getActivity()).getUrgentNumber();
        if (!TextUtils.isEmpty(urgentNumber)) {
            mTxtUrgentPhone.setText(urgentNumber);
        }
        updateUrgentVisibility(getOrderHolder().getOrderDetails());
        return root;
    }

    @OnClick(R.id.rlSupportEmail)
    public void onClickSupportEmail(View v) {
        // ACTION_SENDTO with a bare mailto: URI targets email apps; the recipient goes in
        // EXTRA_EMAIL.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.support_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Acme Support");
        startActivity(emailIntent);
    }

    @OnClick(R.id.rlSupportCall)
    public void onClickSupportCall(View v) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:"+ mTxtPhone.getText().toString()));
        startActivity(callIntent);
    }

    @OnClick(R.id.rlUrgentCall)
    public void onClickUrgentCall(View v) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:"+ mTxtUrgentPhone.getText().toString()));
        startActivity(callIntent);
    }

    @Subscribe
    public void onOrderStatusChanged(StatusChangedResponse r) {
        // Events with no order data are ignored, so the urgent line keeps its last visibility.
        if (r.getData() != null) {
            updateUrgentVisibility(r.getData());
        }
    }

    public IOrderHolder getOrderHolder() {
        final Activity activity = getActivity();
        if (activity != null && activity instanceof IOrderHolder) {
            return (IOrderHolder) activity;
        }
        return EMPTY_HOLDER;
    }

    /**
     * Visible only when the order exists, its status is IN_PROGRESS and the urgent number is
     * non-empty. The number is read again on every call.
     */
    private void updateUrgentVisibility(@Nullable OrderDetailsWithUser details) {
        String urgentNumber = UserManager.getInstance().getCurrentUser(getActivity()).getUrgentNumber();
        boolean visible = details != null
                && details.getStatus() == OrderStatus.IN_PROGRESS
                && !TextUtils.isEmpty(urgentNumber);
        mUrgentContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
