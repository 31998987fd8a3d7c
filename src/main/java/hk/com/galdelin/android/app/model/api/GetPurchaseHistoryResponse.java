/*
 * Response carrying PurchaseItem entries, the list getItems returns as held.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetPurchaseHistoryResponse extends MujiApiResponse {
    private List<PurchaseItem> items;

    public List<PurchaseItem> getItems() {
        return items;
    }
}
