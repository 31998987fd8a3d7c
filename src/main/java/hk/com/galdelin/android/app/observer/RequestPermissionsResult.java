/*
 * Single callback invoked once the phone-call permission has been granted.
 */
package hk.com.galdelin.android.app.observer;

public interface RequestPermissionsResult {

    void callPhoneGranted();

}
