package hk.com.galdelin.android.app.model;

import hk.com.galdelin.android.app.model.api.MujiApiResponse;

/**
 * The account a social or card bind page answered with: its id, nick name and picture.
 */
public class BindResultModel extends MujiApiResponse {
    private String id;
    private String nickName;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
