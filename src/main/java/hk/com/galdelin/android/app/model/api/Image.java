/*
 * Serializable holder for one image url, read through getItemImgUrl.
 */
package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;

public class Image implements Serializable {
    private String itemImgUrl;

    public String getItemImgUrl() {
        return itemImgUrl;
    }
}
