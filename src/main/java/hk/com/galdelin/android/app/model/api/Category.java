package hk.com.galdelin.android.app.model.api;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the category tree; a null child list marks a leaf.
 */
public class Category implements Serializable {
    private String id;
    private String name;
    private List<Category> child;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Category> getChild() {
        return child;
    }
}
