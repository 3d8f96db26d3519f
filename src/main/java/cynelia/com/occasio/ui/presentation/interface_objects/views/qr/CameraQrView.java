/*
 * Wraps a ZXing scanner view so that the camera runs only while the hosting interface fragment is
 * resumed, and turns each decoded code into a "scan_code" action whose event scope carries the
 * text under "Code". Construction requests the camera permission and registers the view as a
 * lifecycle listener of the interface fragment. onResume sets the result handler and schedules a
 * camera start 100 ms later on a shared handler. onPause cancels that pending start and stops the
 * camera. After each result the preview resumes one second later, and the view finder draws
 * nothing while framing the whole view.
 */
package cynelia.com.occasio.ui.presentation.interface_objects.views.qr;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.ui.DelegateFragment;
import cynelia.com.occasio.ui.presentation.interface_objects.Parent;
import cynelia.com.occasio.ui.presentation.interface_objects.views.IOccasioCompatible;
import cynelia.com.occasio.ui.presentation.interface_objects.widgets.ZXingScannerView;

import com.google.zxing.Result;

import java.util.HashMap;
import java.util.Map;

import app.interactive.screens.FragmentLifecycleDefaults;

import me.dm7.barcodescanner.core.IViewFinder;

/**
 * Camera view that scans codes with the ZXing scanner and reports each scanned code through the
 * "scan_code" action.
 */
@SuppressLint("ViewConstructor")
public class CameraQrView extends ZXingScannerView implements IOccasioCompatible,
        me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler, DelegateFragment.LifecycleListener {

    private static final String TAG = "CameraQrView";
    /**
     * Holds the text of the most recent scan and is overwritten on every result.
     */
    private String mLastDetectQrText;
    /**
     * onResume posts to this handler and onPause removes from it, so both must use the same
     * handler instance.
     */
    private final Handler mStartHandler = new Handler();
    /**
     * A single Runnable instance is kept because removeCallbacks matches by identity, and a fresh
     * lambda in onPause would not cancel the start that onResume queued.
     */
    private final Runnable mStartCamera = this::startCamera;

    /**
     * Constructs a new CameraQrView based on the specified properties
     * Requests permission to access the camera and listens to the interface fragment's lifecycle
     *
     * @param properties  An instance of CameraQrViewProperties
     * @param parent  Some parent class to use to give access to context
     */
    CameraQrView(Parent parent, CameraQrViewProperties properties) {
        super(parent, properties);

        // The permission is requested at construction, before the fragment can resume the view and
        // start the camera.
        getMainActivity().requestPermission(Manifest.permission.CAMERA, 400);
        // Without this registration the fragment would never call onResume or onPause here, and
        // the camera would never start or stop.
        parent.getInterfaceFragment().addListener(this);
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        // Replaces the scanner's default overlay with the blank finder defined below.
        return new BlankViewFinder(context);
    }

    @Override
    public void handleResult(Result rawResult) {
        mLastDetectQrText = rawResult.getText();

        Log.v(TAG, "qrCodeFound: " + mLastDetectQrText);
        Map<String, Type.Any> eventScope = new HashMap<>();
        // The scanned text is wrapped as Text under the key "Code" so the action can read it from
        // its event scope.
        eventScope.put("Code", new Text(mLastDetectQrText));
        getProperties().performAction(this, "scan_code", eventScope, null);

        // Resume scanning after a delay
        new Handler().postDelayed(() -> {
            // This passes this view again as the handler, so results keep arriving after the
            // one-second pause between decodes.
            this.resumeCameraPreview(this);
        }, 1000);
    }

    @Override
    public void onAttach() {
        FragmentLifecycleDefaults.onAttach(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        FragmentLifecycleDefaults.onCreate(this, bundle);
    }

    @Override
    public void onDestroy() {
        FragmentLifecycleDefaults.onDestroy(this);
    }

    @Override
    public void onDetach() {
        FragmentLifecycleDefaults.onDetach(this);
    }

    @Override
    public void onLowMemory() {
        FragmentLifecycleDefaults.onLowMemory(this);
    }

    @Override
    public void onPause() {
        // The queued start is cancelled first; otherwise a pause within 100 ms of a resume would
        // let startCamera run after stopCamera.
        mStartHandler.removeCallbacks(mStartCamera);
        stopCamera();
    }

    @Override
    public void onResume() {
        // Register this view to receive the scan results
        setResultHandler(this);
        // The 100 ms delay means a pause that arrives before it elapses never starts the camera.
        mStartHandler.postDelayed(mStartCamera, 100);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        FragmentLifecycleDefaults.onSaveInstanceState(this, bundle);
    }

    @Override
    public void onStart() {
        FragmentLifecycleDefaults.onStart(this);
    }

    @Override
    public void onStop() {
        FragmentLifecycleDefaults.onStop(this);
    }

    /**
     * Blank implementation of IViewFinder whose framing rect covers the whole view
     */
    private static final class BlankViewFinder extends View implements IViewFinder {

        public BlankViewFinder(Context context) {
            super(context);
        }

        @Override
        public void setupViewFinder() {
        }

        // The scanner's styling calls draw nothing here.
        @Override public void setLaserColor(int laserColor) { }
        @Override public void setMaskColor(int maskColor) { }
        @Override public void setBorderColor(int borderColor) { }
        @Override public void setBorderStrokeWidth(int borderStrokeWidth) { }
        @Override public void setBorderLineLength(int borderLineLength) { }
        @Override public void setLaserEnabled(boolean isLaserEnabled) { }
        @Override public void setBorderCornerRounded(boolean isBorderCornersRounded) { }
        @Override public void setBorderAlpha(float alpha) { }
        @Override public void setBorderCornerRadius(int borderCornersRadius) { }
        @Override public void setViewFinderOffset(int offset) { }
        @Override public void setSquareViewFinder(boolean isSquareViewFinder) { }

        /**
         * The rect spans the whole view, so a 1080×1920 view gives Rect(0, 0, 1080, 1920) and
         * scanning is not confined to a centred square.
         */
        @Override
        public Rect getFramingRect() {
            return new Rect(0, 0, getWidth(), getHeight());
        }
    }

}
