package hk.com.galdelin.android.app.model.api;

/**
 * One news category of the news tab.
 */
public class NewsCategory {
    private Integer newsCategoryId;
    private String name;

    public Integer getNewsCategoryId() {
        return newsCategoryId;
    }

    public String getName() {
        return name;
    }
}
