/*
 * Declares a list fragment type that adds nothing to the list fragment it extends.
 */
package hk.com.galdelin.android.app.fragment;

import androidx.fragment.app.ListFragment;

public class ListTabFragmant extends ListFragment {

}
