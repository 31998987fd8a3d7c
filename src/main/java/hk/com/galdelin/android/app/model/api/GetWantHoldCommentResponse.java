/*
 * Response carrying a list of WantHoldCommentJanItem entries, returned by getJanList as held.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetWantHoldCommentResponse extends MujiApiResponse {
    private List<WantHoldCommentJanItem> janList;

    public List<WantHoldCommentJanItem> getJanList() {
        return janList;
    }
}
