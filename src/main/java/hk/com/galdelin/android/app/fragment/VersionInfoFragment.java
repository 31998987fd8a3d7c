/*
 * Shows the app's version name in version_text once views are bound, formatting it through the
 * settings_version string.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hk.com.galdelin.android.app.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.ViewById;

public class VersionInfoFragment extends Fragment {

	@ViewById(R.id.version_text)
	TextView mVersionText;

	@AfterViews
	void afterViews() {
		try {
			String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
			String versionText = getString(R.string.settings_version, version);
			mVersionText.setText(versionText);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
