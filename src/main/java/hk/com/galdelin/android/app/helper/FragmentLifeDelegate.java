package hk.com.galdelin.android.app.helper;

import androidx.fragment.app.Fragment;

/**
 * Implemented by the host of the tab fragments: a tab root reports its creation and destruction,
 * so the host can follow the back stack of the tab's child fragment manager.
 */
public interface FragmentLifeDelegate {

    void fragmentCreate(Fragment f);

    void fragmentDestory(Fragment f);
}
