/*
 * Answer to adding a held product, carrying a hold count that may be null.
 */
package hk.com.galdelin.android.app.model.api;

public class AddHoldProductResponse extends MujiApiResponse {
    private Integer holdCount;

    public Integer getHoldCount() {
        return holdCount;
    }
}
