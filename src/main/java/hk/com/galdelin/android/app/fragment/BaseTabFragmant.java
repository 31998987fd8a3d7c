package hk.com.galdelin.android.app.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the five tab pages of the main screen. A tab page is the root of its tab's scenes: the
 * scenes live in its child fragment manager (see SceneManager).
 */
public class BaseTabFragmant extends Fragment {

}
