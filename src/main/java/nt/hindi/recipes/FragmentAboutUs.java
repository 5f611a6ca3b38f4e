/*
 * Inflates the about layout and sets only the version line in code, from the versionName of the
 * app's own package, read through whichever activity the constructor or onAttach stored last.
 */
package nt.hindi.recipes;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the app's name, its version from the PackageManager and a short text about it.
 */
public class FragmentAboutUs extends Fragment {

	/**
	 * Set by the one-argument constructor or by onAttach, and always set by the time onCreateView
	 * runs, because a fragment is attached before its view is made.
	 */
	private Activity mActivity;

	public FragmentAboutUs(Activity activity) {
		mActivity = activity;
	}

	public FragmentAboutUs() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A fragment that the system makes again (after a rotation or a restart) comes from the
		// constructor above and takes its activity here.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_about_us, container, false);
		TextView tvVersion = (TextView) v.findViewById(R.id.tvVersion);
		try {
			tvVersion.setText("Version " + mActivity.getPackageManager()
					.getPackageInfo(mActivity.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return v;
	}
}
