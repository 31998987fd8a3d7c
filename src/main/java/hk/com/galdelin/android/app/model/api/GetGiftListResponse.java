package hk.com.galdelin.android.app.model.api;

import java.util.List;

/**
 * The gift list ("gifts") and the gift application history ("histories") share this answer.
 */
public class GetGiftListResponse extends MujiApiResponse {
    private List<Gift> gifts;
    private List<GiftHistory> histories;

    public List<Gift> getGifts() {
        return gifts;
    }

    public List<GiftHistory> getHistories() {
        return histories;
    }
}
