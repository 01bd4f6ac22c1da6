/*
 * Lets the user pick a date and time to schedule an order and sends the choice back to the
 * fragment that opened this screen. newInstance stores that caller's tag in the arguments. On
 * confirm, a date earlier than now is rejected with an error. Otherwise the caller is found by its
 * tag, this fragment is popped off the back stack, and the caller receives the date.
 */
package dorronia.app.android.activities.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.Date;

import dorronia.app.android.R;
import dorronia.app.android.components.DateTimePicker;
import dorronia.app.android.components.fonts.TextView;
import dorronia.app.android.mainscreen.common.SignedFragment;

public class FragmentScheduleOrder extends SignedFragment {

    public static final String TAG = "FragmentScheduleOrder";
    private static final String ARG_CALLER_TAG = "CALLER_TAG";
    private Unbinder unbinder;

    @BindView(R.id.time_picker)
    DateTimePicker timePicker;
    @BindView(R.id.ao_customer_name)
    TextView txtTitle;

    /**
     * Creating the fragment through this method is what supplies the caller tag; without the tag
     * no one receives the chosen date.
     */
    public static FragmentScheduleOrder newInstance(String callerTag) {
        Bundle extras = new Bundle();
        extras.putString(ARG_CALLER_TAG, callerTag);
        FragmentScheduleOrder fragment = new FragmentScheduleOrder();
        fragment.setArguments(extras);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_set_eta, container, false);
        unbinder = ButterKnife.bind(this, root);
        // Uses the set-ETA layout with its title text replaced.
        txtTitle.setText(R.string.schedule_your_order_title);
        return root;
    }

    /**
     * Clears the view bindings before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.btnSetEta)
    public void btnSetEta(View v) {
        Date dateToSchedule = timePicker.getDate();
        // The check uses the time of the click, and a time exactly equal to now passes. For
        // example, picking 10:00 when it is 10:05 shows the error and keeps the screen open.
        if (dateToSchedule.before(new Date())) {
            showError(R.string.date_in_the_past);
        } else {
            // The listener is looked up before the pop is requested, and it is called after the
            // pop.
            DateTimeListener listener = getListener();
            getFragmentManager().popBackStack();
            if (listener != null) {
                listener.onDateTimeChosen(dateToSchedule);
            }
        }
    }

    public interface DateTimeListener {
        void onDateTimeChosen(Date date);
    }

    /**
     * Returns null when the arguments are missing, the tag is empty, no fragment has the tag, or
     * that fragment does not implement DateTimeListener.
     */
    @Nullable
    private DateTimeListener getListener() {
        if (getArguments() == null) {
            return null;
        }
        String tag = getArguments().getString(ARG_CALLER_TAG, "");
        if (tag.isEmpty()) {
            return null;
        }
        Fragment f = getFragmentManager().findFragmentByTag(tag);
        if (f == null) {
            return null;
        }
        if (!(f instanceof DateTimeListener)) {
            return null;
        }
        return (DateTimeListener)f;
    }
}
