package dorronia.app.android.actions;

import android.app.Activity;
import android.app.Fragment;

import dorronia.app.android.activities.fragments.FragmentHolder;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.utils.Helper;

/**
 * This post action replaces the fragment on the main view container with provided fragment class.
 * During the post action the method execute of the {@link PostActionExecutor} is executed.
 */
public class FragmentPostAction implements PostActionExecutor {

    private final FragmentHolder fragmentHolder;
    /**
     * Cached instance, set by execute or looked up lazily by tag in getFragment.
     */
    private Fragment fragment;

    public FragmentPostAction(Class<? extends Fragment> fragmentClass) {
        this.fragmentHolder = new FragmentHolder(fragmentClass);
    }

    public FragmentPostAction(FragmentHolder fragmentHolder) {
        this.fragmentHolder = fragmentHolder;
    }

    @Override
    public void execute(Activity context) {
        // Each execute creates a new instance and overwrites the cached one.
        fragment = fragmentHolder.createInstance();
        if (context instanceof CustomerMainScreen) {
            ((CustomerMainScreen) context).hideNotification();
        }
        Helper.replaceFragment(context.getFragmentManager(), fragment, fragmentHolder.getTagName());
    }

    /**
     * Returns null when execute has not run and no fragment with this holder's tag is attached to
     * the activity.
     */
    public Fragment getFragment(Activity context) {
        if (fragment == null) {
            fragment = context.getFragmentManager().findFragmentByTag(fragmentHolder.getTagName());
        }
        return fragment;
    }
}
