package hk.com.galdelin.android.app.helper;

/**
 * Implemented by the side menu's content, told each time the menu is opened.
 */
public interface NavigationShowDelegate {

    void navigationShowed();
}
