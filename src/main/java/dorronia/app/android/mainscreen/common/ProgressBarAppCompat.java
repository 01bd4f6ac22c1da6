/*
 * Base activity that shows and hides a loading overlay through a UIHelper and tracks whether it is
 * in the foreground, passing pause, resume and destroy on to a PostCalls instance.
 */
package dorronia.app.android.mainscreen.common;

import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;

import dorronia.app.android.activities.Progressable;
import dorronia.app.android.utils.PostCalls;

public abstract class ProgressBarAppCompat extends BusAppCompatActivity implements Progressable {
    protected UIHelper delegate;
    protected boolean activityVisible;
    protected PostCalls postCalls = new PostCalls();

    @CallSuper
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // The helper is built only here because its constructor looks up the loader view in the
        // content just set. A layout without that view makes this throw, and animation calls made
        // before this point do nothing.
        delegate = new UIHelper(this);
    }

    @Override
    public void startAnimation(Integer textId) {
        if (delegate != null)
            delegate.startAnimation(textId);
    }

    @Override
    public void stopAnimation() {
        if (delegate != null)
            delegate.stopAnimation();
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delegate != null)
            delegate.destroy();
        postCalls.onDestroy();
    }

    @Override
    public void setAnimationText(String text) {
        delegate.setAnimationText(text);
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
        postCalls.onPause();
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
        postCalls.onResume();
    }
}
