/*
 * Hosts the search tab. Once its view exists, afterViews registers it with the scene manager under
 * index 1 and puts the product search screen into R.id.search_container without a back entry, so
 * later screens of the tab replace content inside that container. The host activity supplies
 * action-bar title access and lifecycle callbacks. The tab saves its title when it becomes hidden
 * and restores it when it becomes visible. Barcode-scan results that arrive here are handed down
 * to a child fragment.
 */
package hk.com.galdelin.android.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hk.com.galdelin.android.app.R;
import hk.com.galdelin.android.app.helper.FragmentLifeDelegate;
import hk.com.galdelin.android.app.manager.SceneManager_;
import hk.com.galdelin.android.app.observer.ActionBarRequest;

import java.util.Collection;

public class SearchFragment extends BaseTabFragmant {
	private ActionBarRequest mActionBarRequest;
	private String mTitle;
	private FragmentLifeDelegate mFragmentLifeDelegate;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Both casts need the host activity to implement ActionBarRequest and
		// FragmentLifeDelegate; otherwise attaching throws ClassCastException.
		mActionBarRequest = (ActionBarRequest) activity;
		mFragmentLifeDelegate = (FragmentLifeDelegate) activity;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mFragmentLifeDelegate.fragmentCreate(this);
	}
	
	@Override
	public void onDestroy() {
		mFragmentLifeDelegate.fragmentDestory(this);
		super.onDestroy();
	}

	void afterViews() {
		// Root fragment set
		SceneManager_.getInstance_(getActivity()).setFragment(this,
				1);
		SceneManager_ sceneMgr = SceneManager_
				.getInstance_(getActivity());

		sceneMgr.sceneTransactionWithoutBack(
				SearchProductTopFragment_.builder().build(),
				1, R.id.search_container);
	}



	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			setActionBarTitle();
		}else{
			// When the tab is hidden, it keeps the title currently in the action bar, which a
			// child screen may have set, so that title comes back when the tab is shown again;
			// this is skipped while detached.
			if(getActivity()!=null)
			mTitle=mActionBarRequest.getActionBarTitle();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For barcode scan, pass the result to the first child fragment.
		if(requestCode == SearchProductFragment.SCAN_REQUEST_CODE) {
			// Children start the scanner through their parent fragment, as
			// SearchProductFragment.actionBarcodScan does, so the result lands here. Only the
			// first non-null child from the child manager receives it, because the break stops
			// after one.
			FragmentManager mgr = getChildFragmentManager();
			Collection<Fragment> allFragment = mgr.getFragments();
			for(Fragment f : allFragment) {
				if(f != null) {
					f.onActivityResult(requestCode, resultCode, data);
					break;
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			
		}
	}

	private void setActionBarTitle() {
		// Until a hide has saved a title, mTitle is null and the tab's default search label is
		// shown.
		mActionBarRequest.setActionBarTitle(mTitle == null ? getString(R.string.search_tab)
				: mTitle);
	}
}
