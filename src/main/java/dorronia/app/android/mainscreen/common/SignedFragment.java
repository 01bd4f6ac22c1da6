/*
 * Fragment base for signed-in screens: it builds a loading-overlay helper on its own view and
 * paints the activity's fragment container white while it lives, returning it to transparent on
 * destroy.
 */
package dorronia.app.android.mainscreen.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;

import dorronia.app.android.R;
import dorronia.app.android.activities.Progressable;

public abstract class SignedFragment extends BusFragment implements Signed, Progressable {
    private View fragmentContainer;
    private UIHelper delegate;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the view is created again, the previous helper's dialog is dismissed before a new
        // helper replaces it.
        if (delegate != null)
            delegate.destroy();
        delegate = new UIHelper(view);
        fragmentContainer = getActivity().findViewById(R.id.fragments_content);
        if(fragmentContainer != null)
            fragmentContainer.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void startAnimation(Integer textId) {
        // Needs onViewCreated to have run, since the helper is built there.
        delegate.startAnimation(textId);
    }

    @Override
    public void setAnimationText(String text) {
        delegate.setAnimationText(text);
    }

    @Override
    public void stopAnimation() {
        delegate.stopAnimation();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        if (delegate != null)
            delegate.destroy();
        if(fragmentContainer != null)
            fragmentContainer.setBackgroundColor(Color.TRANSPARENT);
        super.onDestroy();
    }

    @Override
    public BaseMainScreen getMainActivity() {
        // Throws ClassCastException if the host activity is not a BaseMainScreen.
        return (BaseMainScreen)getActivity();
    }
}
