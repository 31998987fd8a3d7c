/*
 * Scans a barcode with the device's first back-facing camera and returns its text to the caller as
 * a result extra under KEY_JANCODE. afterViews runs once the layout is bound and either prepares
 * the camera or asks for camera permission; the permission answer then prepares the camera or
 * closes the screen. prepareCamera only picks a camera id. onResume builds the BarcodeScanView
 * into the layout, onPause tears it down, and a window-focus change passes it the frame size.
 * Rotation can add or remove an IDCardFragment overlay, back is ignored in landscape, and window
 * brightness can be forced full or released.
 */
package hk.com.galdelin.android.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.Result;

import hk.com.galdelin.android.app.fragment.IDCardFragment;
import hk.com.galdelin.android.app.fragment.IDCardFragment_;
import hk.com.galdelin.android.app.observer.ScreenBrightnessRequest;
import hk.com.galdelin.android.app.util.LogUtil;
import hk.com.galdelin.android.app.util.MujiPreference_;
import hk.com.galdelin.android.app.view.BarcodeScanView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_barcode)
public class BarcodeScanActivity extends FragmentActivity implements ScreenBrightnessRequest {

    /**
     * Extra name under which the decoded barcode text is put in the result Intent.
     */
    public static final String KEY_JANCODE = "jancode";

    @ViewById(R.id.barcode_layout)
    RelativeLayout mBarcodeScanViewLayout;

    @ViewById(R.id.barcode_frame)
    View mBarcodeFrame;

    @Pref
    MujiPreference_ mujiPreference;

    /**
     * Built in onResume and dropped in onPause, so it is non-null only while the activity is
     * resumed with a back camera.
     */
    private BarcodeScanView mBarcodeScanView = null;

    /**
     * Set only by prepareCamera; while false, onResume hides the frame and builds no scan view.
     */
    private boolean backCameraFound = false;

    /**
     * Index of the first back-facing camera; stays 0 when none is found.
     */
    private int defaultCameraId = 0;

    @AfterViews
    void afterViews() {
        // Request code 0 is the one onRequestPermissionsResult checks for.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            prepareCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    /**
     * Walks camera indices in order and stops at the first back-facing one; for a front camera at
     * 0 and a back camera at 1 it sets defaultCameraId to 1. With no back camera the flag stays
     * false, and any exception from the camera calls logs and closes the screen.
     */
    private void prepareCamera() {
        try {
            int cameraCount = Camera.getNumberOfCameras();
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, camInfo);
                if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    defaultCameraId = i;
                    backCameraFound = true;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            // An empty grantResults array counts as a denial and closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prepareCamera();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (backCameraFound) {
            // A camera granted after the first resume finds the frame hidden by that resume.
            mBarcodeFrame.setVisibility(View.VISIBLE);
            if (mBarcodeScanView == null) {
                // Passes the current display rotation and the chosen camera id.
                mBarcodeScanView = new BarcodeScanView(BarcodeScanActivity.this, getWindowManager().getDefaultDisplay().getRotation(), defaultCameraId);
                mBarcodeScanViewLayout.addView(mBarcodeScanView);
            }

            // The listener is set again on every resume; a scan stores the text with RESULT_OK and
            // closes the screen, so only the first result is returned.
            mBarcodeScanView.setScanBarcodeListener(new BarcodeScanView.ScanBarcodeListener() {
                @Override
                public void onScan(Result result) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_JANCODE, result.getText());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }else {
            mBarcodeFrame.setVisibility(View.GONE);
        }
    }

    /**
     * If rotation is disabled in preferences, the screen is forced back to portrait. Otherwise
     * landscape adds an IDCardFragment into over_view, and returning to portrait removes it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // With rotation turned off, the screen is locked to portrait and the overlay is left
        // untouched.
        if (!mujiPreference.isEnableRotate().get()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onConfigurationChanged(newConfig);
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // back portrait from landscape
            RelativeLayout overLayout = (RelativeLayout) findViewById(R.id.over_view);
            // Clears the views in over_view and also removes the fragment hosted there.
            // commitAllowingStateLoss does not throw if the state has already been saved.
            overLayout.removeAllViews();
            Fragment iDCardFragment = getSupportFragmentManager().findFragmentById(R.id.over_view);
            if (iDCardFragment != null) getSupportFragmentManager().beginTransaction().remove(iDCardFragment).commitAllowingStateLoss();
        } else {
            // portrait to landscape mode
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A new fragment is added on every change to landscape.
            IDCardFragment iDCardFragment = IDCardFragment_.builder().build();
            transaction.add(R.id.over_view, iDCardFragment);
            transaction.commitAllowingStateLoss();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing and nulling the view makes the next onResume build a new one.
        if (mBarcodeScanView != null) {
            mBarcodeScanViewLayout.removeAllViews();
            mBarcodeScanView = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes the frame's width and height to the scan view when focus changes. This happens
        // after layout has given the frame its size.
        if (mBarcodeScanView != null)
            mBarcodeScanView.setSize(mBarcodeFrame.getWidth(), mBarcodeFrame.getHeight());
    }

    @Override
    public void finish() {
        super.finish();

        // Every exit goes through finish: close, a scan, a denied permission or a camera error. So
        // each of them plays this exit animation.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_down);
    }

    @Click(R.id.top_close_button)
    void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        final Configuration configuration = this.getResources().getConfiguration();
        // In landscape, back does nothing; a null configuration is also ignored.
        if (configuration != null && Configuration.ORIENTATION_LANDSCAPE != configuration.orientation) {
            super.onBackPressed();
        }
    }

    @Override
    public void setScreenBrightnessFull() {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // Forces full brightness for this window only.
        wl.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(wl);
    }

    @Override
    public void setScreenBrightnessNone() {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE gives the window back the user's own brightness setting.
        wl.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(wl);
    }
}
