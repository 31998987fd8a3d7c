/*
 * Answer to removing a wanted product, carrying a want count that may be null.
 */
package hk.com.galdelin.android.app.model.api;

public class DeleteWantProductResponse extends MujiApiResponse {
    private Integer wantCount;

    public Integer getWantCount() {
        return wantCount;
    }
}
