/*
 * Empty class with no fields or methods and no behavior.
 */
package hk.com.galdelin.android.app.view;

public class CommentListView {

}
