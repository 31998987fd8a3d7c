/*
 * Callbacks that deliver the selected category or line-up ids from a shop filter, or report a
 * cancellation.
 */
package hk.com.galdelin.android.app.observer;

import java.util.ArrayList;

public interface SearchShopFilterRequest {

    void shopCategory(ArrayList<Integer> selected);

    void shopLineUp(ArrayList<Integer> selected);

    void cancel();

}
