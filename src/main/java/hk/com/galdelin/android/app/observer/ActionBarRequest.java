/*
 * Callback pair for setting and reading the action bar title text.
 */
package hk.com.galdelin.android.app.observer;

public interface ActionBarRequest {

    void setActionBarTitle(String name);

    String getActionBarTitle();

}
