/*
 * Callbacks asking the implementer to switch screen brightness to full or to none.
 */
package hk.com.galdelin.android.app.observer;

public interface ScreenBrightnessRequest {

    void setScreenBrightnessFull();

    void setScreenBrightnessNone();

}
