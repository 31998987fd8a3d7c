package hk.com.galdelin.android.app.fragment;

import androidx.fragment.app.Fragment;

/**
 * The news of one category, in one or two columns as MainActivity.newsListMode says, loaded a
 * page at a time as the user scrolls. A tap opens the item: in the news tab on the tab's own back
 * stack, elsewhere in a modal screen whose menu clips, shares or opens it in the browser.
 */
public class NewsListFragment extends Fragment {
}
