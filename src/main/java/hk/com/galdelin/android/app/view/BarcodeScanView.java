/*
 * Shows a live camera preview on this surface and scans its frames for one-dimensional barcodes
 * with ZXing. The surface callbacks drive everything in order: surfaceCreated opens the camera and
 * attaches the preview, surfaceChanged sizes, orients and starts the preview and then starts two
 * Handler loops, and surfaceDestroyed releases the camera and ends both loops. The focus loop asks
 * for autofocus every 3 s. The preview loop installs a preview callback that handles one frame,
 * decodes a centred crop sized by setSize, reports a hit to the listener and schedules the next
 * frame after 500 ms, or after 10 s following a successful decode.
 */
package hk.com.galdelin.android.app.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.MultiFormatOneDReader;

import hk.com.galdelin.android.app.util.LogUtil;
import hk.com.galdelin.android.app.util.ScannerUtil;

import java.io.IOException;
import java.util.List;

public class BarcodeScanView extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback {

    /**
     * Registered with this view as its callback in the constructor, so the surface lifecycle
     * methods below are called.
     */
    public SurfaceHolder mHolder;
    /**
     * Null until surfaceCreated opens a camera, after a failed open or preview attach, and after
     * surfaceDestroyed; surfaceChanged returns early while it is null.
     */
    public Camera mCamera;

    /**
     * Handlers and runnables are non-null from the first surfaceChanged until surfaceDestroyed;
     * each runnable re-posts only while its fields are set, so nulling them ends the loops.
     */
    private Handler mHandlerFocus = null;
    private Handler mHandlerPreview = null;
    private Runnable mRunnableFocus = null;
    private Runnable mRunnablePreview = null;
    private ScanBarcodeListener mListener = null;

    /**
     * Only ever set to true, in surfaceChanged, so once a 90 or 270 degree orientation is seen,
     * every later frame is rotated.
     */
    private boolean mIsPortrait = false;

    /**
     * Crop size set through setSize; onPreviewFrame scales it and clamps it to the frame, and the
     * default is 1 by 1.
     */
    private float mMinWidth = 1;
    private float mMinHeight = 1;

    private int mRotation = 0;
    /**
     * A negative id makes surfaceCreated use the no-argument Camera.open().
     */
    private int mDefaultCameraId = -1;
    private Context mContext;

    public BarcodeScanView(Context context, int rotation, int defaultCameraId) {
        super(context);

        mContext = context;
        mRotation = rotation;
        mDefaultCameraId = defaultCameraId;
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    /**
     * Read on every frame, so a new size takes effect on the next scanned frame.
     */
    public void setSize(int width, int height) {
        mMinWidth = width;
        mMinHeight = height;
    }

    public void setScanBarcodeListener(ScanBarcodeListener listener) {
        mListener = listener;
    }

    /**
     * Opens the camera and binds its preview to this surface; a failure leaves mCamera null so
     * later callbacks do nothing.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mDefaultCameraId < 0) {
            mCamera = Camera.open();
        } else {
            try {
                mCamera = Camera.open(mDefaultCameraId);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            mCamera.setPreviewDisplay(holder);

        } catch (IOException e) {
            e.printStackTrace();
            // The camera is released here because it was opened but cannot show a preview, and
            // clearing the field makes surfaceChanged skip it.
            if (null != mCamera) mCamera.release();
            mCamera = null;

        } catch (Exception e) {
            e.printStackTrace();
            if (null != mCamera) mCamera.release();
            mCamera = null;
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (null == mCamera) return;

        // Preview parameters such as size are changed with the preview stopped, and the preview is
        // restarted below.
        mCamera.stopPreview();

        int rotation = ScannerUtil.getCameraDisplayOrientation(mContext, mRotation);
        if (rotation == 90 || rotation == 270) {
            mIsPortrait = true;
        }

        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> list = parameters.getSupportedPreviewSizes();

        // If no supported size suits the surface, the method returns with the preview stopped and
        // neither loop started.
        Camera.Size size = ScannerUtil.getOptimalPreviewSize(list, width, height);
        if (null == size) return;

        parameters.setPreviewSize(size.width, size.height);

        // This only rotates what is displayed; the bytes given to onPreviewFrame stay in sensor
        // orientation, which is why that callback rotates them itself.
        mCamera.setDisplayOrientation(rotation);

        mCamera.setParameters(parameters);
        mCamera.startPreview();

        // The null checks stop repeated surfaceChanged calls, such as a resize, from starting a
        // second copy of each loop.
        if (mHandlerFocus == null && mRunnableFocus == null) initFocusAction();
        if (mHandlerPreview == null && mRunnablePreview == null) initPreviewAction();

    }

    /**
     * First runs 3 s after the preview starts and then re-posts itself every 3 s; cancelAutoFocus
     * before autoFocus restarts any focus still running.
     */
    private void initFocusAction() {
        mHandlerFocus = new Handler();
        mRunnableFocus = new Runnable() {
            @Override
            public void run() {
                if (null != mCamera && null != BarcodeScanView.this && null != mRunnableFocus) {
                    // Devices that do not report autofocus skip the request, but the loop keeps
                    // re-posting until surfaceDestroyed clears the fields.
                    if (getContext().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
                        try {
                            mCamera.cancelAutoFocus();
                            mCamera.autoFocus(BarcodeScanView.this);

                        } catch (Exception exception) {
                            LogUtil.e(exception);
                        }
                    }
                }

                if (null != mHandlerFocus && null != mRunnableFocus) {
                    mHandlerFocus.postDelayed(mRunnableFocus, 3 * 1000);
                }
            }
        };
        mHandlerFocus.postDelayed(mRunnableFocus, 3 * 1000);
    }

    /**
     * Posted once, 500 ms after the preview starts; after that, onPreviewFrame posts it again, so
     * each run delivers exactly one frame to the callback.
     */
    private void initPreviewAction() {
        mHandlerPreview = new Handler();
        mRunnablePreview = new Runnable() {
            @Override
            public void run() {
                if (null != mHandlerPreview && null != mCamera) {
                    mCamera.setPreviewCallback(scanPreviewImage);
                }
            }
        };
        mHandlerPreview.postDelayed(mRunnablePreview, 500);
    }

    private final Camera.PreviewCallback scanPreviewImage = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Removing the callback means only one frame is decoded per install, not every frame
            // the camera sends.
            mCamera.setPreviewCallback(null);
            // Before the view is laid out (width 0) the callback is put back at once, so the next
            // frame also arrives.
            if (BarcodeScanView.this.getWidth() == 0) {
                mCamera.setPreviewCallback(scanPreviewImage);
            }

            // Default wait before the next frame; it is raised only after a successful decode.
            int delayTime = 500;
            byte[] newData = null;
            int previewWidth = camera.getParameters().getPreviewSize().width;
            int previewHeight = camera.getParameters().getPreviewSize().height;

            // Rotates the luminance plane 90 degrees clockwise: pixel (x, y) goes to row x, column
            // previewHeight-1-y. For a 640x480 frame, pixel (0, 0) lands at index 479, the right
            // end of the first 480-wide row. The chroma bytes are left zero, since only luminance
            // is read.
            if (mIsPortrait) {
                // 縦向き表示の時はプレビューイメージを縦向きに回転する
                try {
                    newData = new byte[data.length];
                    for (int y = 0; y < previewHeight; y++) {
                        for (int x = 0; x < previewWidth; x++) {
                            newData[x * previewHeight + previewHeight - y - 1] = data[x + y * previewWidth];
                        }
                    }
                    // The rotated frame is previewHeight wide and previewWidth tall.
                    int rotatedWidth = previewHeight;
                    previewHeight = previewWidth;
                    previewWidth = rotatedWidth;
                } catch (Exception exception) {
                    // On failure newData stays null, so no decode is tried and the loop simply
                    // waits 500 ms.
                    exception.printStackTrace();
                    newData = null;
                }

            } else {
                newData = data;
            }

            // Scale is view height over the unrotated preview height. For example, a 960 px view
            // over a 480 px preview gives 2, so setSize(200, 100) asks for a 400x200 crop.
            float rateHeight = (float) BarcodeScanView.this.getHeight() / (float) camera.getParameters().getPreviewSize().height;

            float imageWidth = mMinWidth * rateHeight;
            float imageHeight = mMinHeight * rateHeight;

            // The crop is clamped to the frame as oriented above, so the luminance source never
            // gets a region larger than the image.
            if (previewWidth < imageWidth) {
                imageWidth = previewWidth;
            }
            if (previewHeight < imageHeight) {
                imageHeight = previewHeight;
            }

            // The crop is centred and rounded by adding 0.5. For a 480x640 rotated frame and a
            // 400x200 crop, left = 240-200+0.5 = 40 and top = 320-100+0.5 = 220. It is then
            // binarised and read with a reader limited to 1D formats.
            if (newData != null) {
                int left = (int) (previewWidth / 2 - imageWidth / 2 + 0.5F);
                int top = (int) (previewHeight / 2 - imageHeight / 2 + 0.5F);

                // プレビューイメージをクリッピングする
                PlanarYUVLuminanceSource rawSource = new PlanarYUVLuminanceSource(newData, previewWidth, previewHeight, left, top, (int) (imageWidth), (int) (imageHeight), false);

                // クリッピングされたデータを二値化する
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(rawSource));

                // 分析する
                Reader reader = new MultiFormatOneDReader(null);
                try {
                    // Throws ReaderException when no barcode is found in the crop, which leaves
                    // the 500 ms delay in place.
                    Result result = reader.decode(bitmap);

                    if (null != mListener) mListener.onScan(result);

                    // After a hit the next frame waits 10 s, so the same code held in view is not
                    // reported again at once.
                    delayTime = 10 * 1000;
                } catch (ReaderException e) {
                    e.printStackTrace();
                }
            }

            // When surfaceDestroyed has nulled these fields, nothing is posted and the frame chain
            // ends.
            if (null != mHandlerPreview && null != mRunnablePreview) {
                mHandlerPreview.postDelayed(mRunnablePreview, delayTime);
            }
        }
    };

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (null != mCamera) {
            // The preview is stopped and the callback cleared before release, so no frame arrives
            // for a released camera.
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }

        // The runnables are removed from the handlers they were posted on. Nulling the fields
        // below also stops both runnables from re-posting, since each checks them first.
        if (mHandlerFocus != null) mHandlerFocus.removeCallbacks(mRunnableFocus);
        mHandlerFocus = null;
        mRunnableFocus = null;

        if (mHandlerPreview != null) mHandlerPreview.removeCallbacks(mRunnablePreview);
        mHandlerPreview = null;
        mRunnablePreview = null;
    }

    /**
     * Needed because autoFocus is passed this view; focus results are not used.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    /**
     * Receives each decoded ZXing Result; after each call the scan pauses 10 s.
     */
    public abstract static class ScanBarcodeListener {

        public abstract void onScan(Result result);
    }
}
