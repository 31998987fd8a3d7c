/*
 * Holds the top-level nodes of the category tree, each node nesting its own children.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

public class GetCategoryTreeResponse extends MujiApiResponse {
    private List<Category> tree;

    public List<Category> getTree() {
        return tree;
    }
}
