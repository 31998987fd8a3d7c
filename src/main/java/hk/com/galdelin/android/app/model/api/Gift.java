/*
 * Read-only: the fields have getters and no setters, so their values come only from the answer
 * being read. Because it extends the response base, it also carries a result code and error
 * message.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

/**
 * One gift: a list item and also the gift detail answer.
 */
public class Gift extends MujiApiResponse {
    private String item_name;
    private String item_img_url;
    /**
     * Points needed to redeem, boxed, so null when not filled.
     */
    private Integer redeem_point;
    private String end_date;
    private Integer point_gift_id;
    private List<Image> imgs;

    public String getItem_name() {
        return item_name;
    }

    public String getItem_img_url() {
        return item_img_url;
    }

    public Integer getRedeem_point() {
        return redeem_point;
    }

    public String getEnd_date() {
        return end_date;
    }

    public Integer getPoint_gift_id() {
        return point_gift_id;
    }

    public List<Image> getImgs() {
        return imgs;
    }
}
