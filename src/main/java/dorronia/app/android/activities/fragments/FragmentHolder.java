/*
 * Wraps a Fragment class so the fragment can be named by its simple class name and created by
 * reflection. createInstance calls the no-argument constructor and rethrows reflection failures as
 * RuntimeException. It declares InvalidInputException but does not throw it here.
 */
package dorronia.app.android.activities.fragments;

import android.app.Fragment;

import dorronia.app.android.activities.InvalidInputException;

public class FragmentHolder<T extends Fragment>
{
	protected Class<T> fragmentClass;

	public Class<T> getFragmentClass()
	{
		return fragmentClass;
	}

	public FragmentHolder(Class<T> fragmentClass)
	{
		this.fragmentClass = fragmentClass;
	}

	public String getTagName()
	{
		// The tag is just the simple class name, for example "FragmentMyJobs".
		return fragmentClass.getSimpleName();
	}

	public Fragment createInstance() throws InvalidInputException
	{
		try {
			// Works only if the class has an accessible no-argument constructor.
			return fragmentClass.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
