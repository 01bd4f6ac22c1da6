/*
 * Lets the user type an address, asks the Places GeoDataClient for address predictions, and
 * resolves a tapped prediction into a place. Each text change passes through a Debouncer with a
 * two-second period before fetchAddresses runs. A tapped row goes to fetchPlace, whose first place
 * is handed to a listener before the back stack is popped. The screen moves among loading, list,
 * empty and error states by toggling the message, list and progress views. Views are bound in
 * onViewCreated and unbound in onDestroyView, so each network callback checks getView() before it
 * touches them.
 */
package dorronia.app.android.utils.autocomplete;

import android.app.Fragment;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBufferResponse;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBufferResponse;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import dorronia.app.android.R;
import dorronia.app.android.utils.Debouncer;
import dorronia.app.android.utils.UiUtils;
import dorronia.app.android.utils.autocomplete.entities.Address;
import dorronia.app.android.utils.autocomplete.entities.AddressPlace;

public class AddressAutocompleteFragment extends Fragment {

    public static final String TAG = AddressAutocompleteFragment.class.getSimpleName();

    private static final String ARG_TARGET_TAG = "TARGET_TAG";
    /**
     * 2000 ms of quiet typing before a prediction request is made.
     */
    private static final long DEBOUNCE_PERIOD = TimeUnit.SECONDS.toMillis(2);

    /**
     * Fallback used when neither a target fragment nor the activity implements the listener; it
     * only logs the chosen address.
     */
    private static AddressAutocompleteListener EMPTY_LISTENER = new AddressAutocompleteListener() {

        @Override
        public void onAddressChosen(AddressPlace address) {
            Log.d(TAG, "Empty AddressAutocompleteListener, onAddressChosen: " + address.getAddress());
        }

        @Override
        public void onAddressScreenDestroyed() {
        }
    };

    @BindView(R.id.edt_address_input)
    EditText edtAddressInput;

    @BindView(R.id.lst_addresses)
    ListView lstAddresses;

    @BindView(R.id.txt_message)
    TextView txtMessage;

    @BindView(R.id.progress)
    ProgressBar progress;

    private Unbinder unbinder;

    private Debouncer debouncer;

    private GeoDataClient client;
    /**
     * Limits predictions to addresses rather than businesses or regions.
     */
    private AutocompleteFilter defaultFilter = new AutocompleteFilter.Builder()
            .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS)
            .build();

    /**
     * Created with the fragment, not the view, so it outlives view re-creation.
     */
    private AddressAutocompleteAdapter adapter = new AddressAutocompleteAdapter();
    /**
     * Set at the end of onViewCreated and cleared by the next onResume, so the keyboard is forced
     * open once per new view, not on every resume.
     */
    private boolean forceShowKeyboard = false;

    /**
     * A null targetTag makes the hosting activity the listener.
     */
    public static AddressAutocompleteFragment newInstance(@Nullable String targetTag) {

        Bundle args = new Bundle();

        AddressAutocompleteFragment fragment = new AddressAutocompleteFragment();
        args.putString(ARG_TARGET_TAG, targetTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The client is first set here, so no fetch may start before this callback.
        client = Places.getGeoDataClient(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_address_autocomplete, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the four @BindView fields; it must run before any of them is used below.
        unbinder = ButterKnife.bind(this, view);

        // A fresh debouncer per view, destroyed in onDestroyView with the views it would update.
        debouncer = new Debouncer(DEBOUNCE_PERIOD);

        lstAddresses.setAdapter(adapter);

        edtAddressInput.requestFocus();

        setupAddressEditText();
        setupList();

        // Starts with a blank message rather than the not-found text, since nothing has been
        // searched yet.
        switchToEmptyState(false);

        forceShowKeyboard = true;
    }

    @Override
    public void onPause() {
        // Hides the keyboard before the screen loses focus.
        UiUtils.forceHideKeyboard(edtAddressInput);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (forceShowKeyboard) {
            UiUtils.forceShowKeyboard(edtAddressInput);
            forceShowKeyboard = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields, so the debouncer is destroyed alongside to keep pending
        // searches from reaching them.
        unbinder.unbind();
        debouncer.destroy();
        forceShowKeyboard = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Runs when the fragment itself is destroyed, not just its view; the listener is looked up
        // afresh.
        getListener().onAddressScreenDestroyed();
        super.onDestroy();
    }

    private void setupAddressEditText() {
        edtAddressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit is submitted; the debouncer decides when a request actually goes out.
                submitSearchPattern(editable.toString());
            }
        });

        edtAddressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // On the search key, the keyboard is hidden and the current text submitted
                    // before forceCall is made, so this text's search is the one pending.
                    UiUtils.forceHideKeyboard(edtAddressInput);
                    final String text = edtAddressInput.getText().toString();
                    submitSearchPattern(text);
                    debouncer.forceCall();
                }
                // Returning false leaves the action unconsumed, so default editor handling still
                // runs.
                return false;
            }
        });
    }

    private void setupList() {
        lstAddresses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                Address address = adapter.getItem(index);
                // The full address text is carried along to the place callback.
                fetchPlace(address.getPlaceId(), address.getFullAddress());
            }
        });
    }

    private void submitSearchPattern(String searchText) {
        // Empty text starts no search, so clearing the field leaves the last results on screen.
        if (searchText.isEmpty()) {
            return;
        }
        debounce(new Runnable() {
            @Override
            public void run() {
                AddressAutocompleteFragment.this.fetchAddresses(searchText);
            }
        });
    }

    private void debounce(Runnable runnable) {
        debouncer.call(runnable);
    }

    private void fetchAddresses(String text) {
        switchToLoadingState();
        // No location bounds are passed, so predictions are not biased to an area.
        client.getAutocompletePredictions(text, null, 5, defaultFilter)
                .addOnCompleteListener(new OnCompleteListener<AutocompletePredictionBufferResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<AutocompletePredictionBufferResponse> task) {
                        // The answer may come after the user has left this screen.
                        if (getView() != null)
                            AddressAutocompleteFragment.this.handleAddressCallback(task);
                    }
                });
    }

    private void handleAddressCallback(Task<AutocompletePredictionBufferResponse> task) {
        if (task.isSuccessful()) {
            AutocompletePredictionBufferResponse response = task.getResult();
            // A successful task with a null result is shown as the same failure as a failed task.
            if (response == null) {
                processError(new NullPointerException());
                return;
            }
            processAddressResponse(response);
            // Released only after makeAddressList has copied the predictions into Address objects.
            response.release();
        } else {
            processError(task.getException());
        }
    }

    private void processAddressResponse(AutocompletePredictionBufferResponse response) {
        // Zero predictions shows the not-found message instead of an empty list.
        if (response.getCount() == 0) {
            switchToEmptyState(true);
        } else {
            List<Address> addresses = makeAddressList(response);
            switchToListState(addresses);
        }
    }

    private List<Address> makeAddressList(AutocompletePredictionBufferResponse response) {
        List<Address> list = new ArrayList<>(response.getCount());

        for (AutocompletePrediction prediction : response) {
            // Passing null as the style gives unstyled text, and toString copies it so it stays
            // valid after the buffer is released.
            list.add(new Address(
                    prediction.getPlaceId(),
                    prediction.getPrimaryText(null).toString(),
                    prediction.getSecondaryText(null).toString(),
                    prediction.getFullText(null).toString()
            ));
        }

        return list;
    }

    private void fetchPlace(String placeId, final String address) {
        switchToLoadingState();
        client.getPlaceById(placeId)
                .addOnCompleteListener(new OnCompleteListener<PlaceBufferResponse>() {
                    @Override
                    public void onComplete(@NonNull Task<PlaceBufferResponse> task) {
                        // The answer may come after the user has left this screen.
                        if (getView() != null)
                            AddressAutocompleteFragment.this.handlePlaceCallback(task, address);
                    }
                });
    }

    private void handlePlaceCallback(Task<PlaceBufferResponse> task, String address) {
        if (task.isSuccessful()) {
            PlaceBufferResponse response = task.getResult();
            if (response == null) {
                processError(new NullPointerException());
                return;
            }
            processPlaceResponse(response, address);
            response.release();

            // On success the back stack is popped even when the response held no place; on failure
            // the screen stays, showing the error.
            getFragmentManager().popBackStack();
        } else {
            processError(task.getException());
        }
    }

    private void processPlaceResponse(PlaceBufferResponse response, String address) {
        if (response.getCount() == 0) {
            return;
        }
        // Only the first returned place is used.
        Place place = response.get(0);
        getListener().onAddressChosen(AddressPlace.fromGooglePlace(place));
    }

    private void processError(Throwable throwable) {
        // Every failure, whatever its cause, shows the same message.
        switchToErrorState(getString(R.string.address_failed));
    }

    private void switchToLoadingState() {
        txtMessage.setVisibility(View.GONE);
        lstAddresses.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        // Tints the spinner with the primary dark color; skipped when the bar has no indeterminate
        // drawable.
        Drawable drawable =  progress.getIndeterminateDrawable();
        if (drawable == null) {
            return;
        }
        drawable.setColorFilter(
                ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark),
                PorterDuff.Mode.SRC_IN
        );
    }

    private void switchToErrorState(String message) {
        txtMessage.setVisibility(View.VISIBLE);
        txtMessage.setText(message);
        progress.setVisibility(View.GONE);
        lstAddresses.setVisibility(View.GONE);

        // The message appears both in the text view and as a short toast.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private void switchToEmptyState(boolean notFound) {
        txtMessage.setVisibility(View.VISIBLE);
        if (notFound) {
            txtMessage.setText(R.string.address_not_found);
        } else {
            // Not-found gets its text; the initial state gets a blank but visible message view.
            txtMessage.setText("");
        }
        progress.setVisibility(View.GONE);
        lstAddresses.setVisibility(View.GONE);
    }

    private void switchToListState(List<Address> addresses) {
        txtMessage.setVisibility(View.GONE);
        lstAddresses.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);

        // Replaces whatever list the adapter held before.
        adapter.submitList(addresses);
    }

    /**
     * Tries the fragment named by the target tag, falling back to the activity when there are no
     * arguments, no tag, no such fragment, or it does not implement the listener.
     */
    private AddressAutocompleteListener getListener() {
        final Bundle args = getArguments();
        if (args == null) {
            return activityListener();
        }

        final String tag = args.getString(ARG_TARGET_TAG, null);
        if (tag == null) {
            return activityListener();
        }

        // Looked up on each call rather than kept, so a target fragment that was replaced is not
        // held.
        final Fragment targetFragment = getFragmentManager().findFragmentByTag(tag);

        if (targetFragment == null) {
            return activityListener();
        }
        if (!(targetFragment instanceof AddressAutocompleteListener)) {
            return activityListener();
        }

        return (AddressAutocompleteListener)targetFragment;
    }

    private AddressAutocompleteListener activityListener() {
        // The activity is used only if it implements the listener; otherwise the logging fallback
        // is returned.
        if (getActivity() instanceof AddressAutocompleteListener) {
            return (AddressAutocompleteListener) getActivity();
        }
        return EMPTY_LISTENER;
    }
}
