package hk.com.galdelin.android.app.util;

/**
 * Identifies which tab a fragment belongs to.
 */
public enum FragmentTag {

    /**
     * Tab Actual News
     */
	FRAGMENT_INDEX_NEWS,
	
	/**
     * Tab Shop Information
     */
	FRAGMENT_INDEX_SEARCH,
	
	/**
     * Tab Check in Shop
     */
	FRAGMENT_INDEX_CHECKIN,
	
	/**
     * Tab Collected Topics
     */
	FRAGMENT_INDEX_FAVORITE,
	
	/**
     * Tab MUJI Passport
     */
	FRAGMENT_INDEX_PASSPORT,
	
}
