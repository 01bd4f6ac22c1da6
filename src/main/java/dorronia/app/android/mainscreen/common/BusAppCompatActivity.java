package dorronia.app.android.mainscreen.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import dorronia.app.android.activities.ActivityStackManager;
import dorronia.app.android.activities.ShowText;
import dorronia.app.android.components.fonts.TextInputLayout;
import dorronia.app.android.services.otto.BusProvider;

/**
 * Base activity that stays registered on the shared event bus from onCreate to onDestroy, binds its
 * views after setContentView, shows toasts through UIHelper and keeps an id in ActivityStackManager.
 */
public abstract class BusAppCompatActivity extends AppCompatActivity implements ShowText {
    private static final String KEY_ACTIVITY_ID = "ACTIVITY_ID";

    /**
     * Kept across recreation, so ActivityStackManager recognises a recreated activity.
     */
    private long activityId;

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager stackManager = ActivityStackManager.getInstance();
        activityId = savedInstanceState != null ? savedInstanceState.getLong(KEY_ACTIVITY_ID) : stackManager.generateActivityId();
        // A launcher started fresh as a task root begins a new history, so older registrations are
        // dropped.
        if (isLauncher() && savedInstanceState == null && isTaskRoot()) {
            stackManager.cleanUp();
        }
        stackManager.onCreate(this);
        BusProvider.get().register(this);
    }

    @CallSuper
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(KEY_ACTIVITY_ID, activityId);
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        BusProvider.get().unregister(this);
        ActivityStackManager.getInstance().onDestroy(this);
        super.onDestroy();
    }

    /**
     * The @BindView fields are set here, so subclasses may use them right after super.setContentView.
     */
    @CallSuper
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    public long getActivityId() {
        return activityId;
    }

    protected boolean isLauncher() {
        return false;
    }

    public void backBtnClick(View v) {
        onBackPressed();
    }

    public void clearHistoryAndStartActivity(Class<?> cls) {
        clearHistoryAndStartActivity(cls, null);
    }

    /**
     * Starts cls as the root of a new task and finishes every registered activity, this one
     * included.
     */
    public void clearHistoryAndStartActivity(Class<?> cls, @Nullable Bundle extras) {
        Intent intent = new Intent(this, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        ActivityStackManager.getInstance().closeAllRegisteredActivities();
    }

    @Override
    public void showText(final @StringRes int textId, final Object... args) {
        UIHelper.showText(this, getString(textId, args));
    }

    @Override
    public void showError(final @StringRes int textId, final Object... args) {
        UIHelper.showError(this, getString(textId, args));
    }

    public void showError(String text) {
        UIHelper.showError(this, text);
    }

    /**
     * Any edit to the field clears the error state that showTextInputLayoutError sets.
     */
    protected void prepareTextInputLayout(final TextInputLayout textInputLayout) {
        BusFragment.prepareTextInputLayout(textInputLayout);
    }

    /**
     * Focuses the field, marks it as in error, and also shows the same message as a toast.
     */
    protected void showTextInputLayoutError(final TextInputLayout textInputLayout, final @StringRes int textId, Object... args) {
        textInputLayout.getEditText().requestFocus();
        textInputLayout.setLabelColorForState(true);
        textInputLayout.setErrorEnabled(true);
        textInputLayout.setError(getString(textId, args));
        showText(textId, args);
    }
}
