/*
 * Base fragment that is registered on the shared event bus from onCreate to onDestroy, and gives
 * subclasses helpers to swap in the next fragment, show formatted string resources as toasts, and
 * mark form fields as wrong. An error set by showTextInputLayoutError stays on a field until its
 * text changes. At that point the watcher added by prepareTextInputLayout resets the field's label
 * color and error.
 */
package dorronia.app.android.mainscreen.common;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import dorronia.app.android.activities.ShowText;
import dorronia.app.android.components.fonts.TextInputLayout;
import dorronia.app.android.services.otto.BusProvider;
import dorronia.app.android.utils.Helper;

public class BusFragment extends Fragment implements ShowText {

    @CallSuper
    @Override
    public void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(getClass().getSimpleName(), "CREATED" + hashCode());
        // Paired with unregister in onDestroy, so subscriber methods of subclasses get events only
        // in between; overrides must call super.
        BusProvider.get().register(this);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        BusProvider.get().unregister(this);
        Log.i(getClass().getSimpleName(), "DESTROYED" + hashCode());
        super.onDestroy();
    }

    public void setNextFragment(final @Nullable android.app.Fragment nextFragment) {
        // The flow name becomes the transaction tag, which by default is this fragment's simple
        // class name.
        Helper.replaceFragment(getFragmentManager(), nextFragment, getCurrentFlowName());
    }

    protected String getCurrentFlowName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void showText(final @StringRes int textId, final Object... args) {
        // The string is formatted with args, and the toast is subject to UIHelper's shared
        // three-second throttle.
        UIHelper.showText(getActivity(), getString(textId, args));
    }

    @Override
    public void showError(final @StringRes int textId, final Object... args) {
        UIHelper.showError(getActivity(), getString(textId, args));
    }

    protected static void prepareTextInputLayout(final TextInputLayout textInputLayout){
        // Call once per field, before errors can show; each later edit clears the error look.
        textInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                clearFocus(textInputLayout);
            }
        });
    }

    protected void showTextInputLayoutError(final TextInputLayout textInputLayout, final @StringRes int textId, Object... args){
        textInputLayout.getEditText().requestFocus();
        textInputLayout.setLabelColorForState(true);
        textInputLayout.setErrorEnabled(true);
        textInputLayout.setError(getString(textId, args));
        // The same message also goes out as a toast.
        showText(textId,args);
    }

    private static void clearFocus(final TextInputLayout textInputLayout){
        textInputLayout.setLabelColorForState(false);
        textInputLayout.setError(null);
        textInputLayout.setErrorEnabled(false);
    }

}
