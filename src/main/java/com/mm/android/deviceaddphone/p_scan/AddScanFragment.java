/*
 * Runs the camera preview, asks for one frame at a time through a one-shot preview callback,
 * decodes it with ZXing on a background HandlerThread and posts the outcome back to the main
 * thread. The camera and decode thread start only once the surface exists, the fragment is resumed
 * and camera permission is held, and are torn down on pause or when the surface goes. Camera text
 * and album text both pass through onScanned, which lets one result through and then blocks
 * further ones until resumeScanning or onResume clears resultHandled. A locked-card prefix opens
 * the password screen; any other text goes to the presenter, whose SettingsView callbacks either
 * move on or restart scanning.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.zxing.decode.DecodeFormatManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

import adddevice.ScanPresenter;
import app.contract2.SettingsView;
import app.contract2.WifiPresenter;
import app.data.DeviceAddManager;
import app.res.DrawableRes2;
import app.res.StringRes;
import belralio.AddDeviceNavigator;
import encoder.DeviceListEncoder;

/**
 * First screen of add way 100: scans the device's QR code with the camera (or decodes a picture
 * picked from the album) and hands the text to ScanPresenter.connect. A device code opens the SN
 * screen (AddEditFragment) with the scanned SN; a device card is imported; a locked device card
 * asks for its password first.
 */
public class AddScanFragment<T extends WifiPresenter> extends BaseMvpFragment<T> implements SettingsView, View.OnClickListener,
        SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * REQUEST_CAMERA is matched in onRequestPermissionsResult and REQUEST_ALBUM in
     * onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    /** Time between two decoded preview frames. */
    private static final long FRAME_INTERVAL_MS = 400;

    private SurfaceView preview;
    private Camera camera;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; startCamera needs it because
     * setPreviewDisplay needs a live surface.
     */
    private boolean surfaceReady;
    /**
     * Written on the decode thread and read in onPreviewFrame, hence volatile; while true, newly
     * delivered frames are dropped, so at most one frame is decoded at a time.
     */
    private volatile boolean decoding;
    /**
     * Main-thread flag: true once a text has been handed on, which stops requestFrame from arming
     * frames and makes onScanned ignore later texts.
     */
    private boolean resultHandled;
    /**
     * Exists only while the camera runs; a null decodeHandler tells onPreviewFrame the camera has
     * stopped.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Carries decode results and the retry delays back to the main thread; stopCamera removes
     * everything queued on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single reader reused for every frame; its hints are set once in initData, and after that
     * only the decode thread uses it.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    public static Fragment newInstance() {
        return new AddScanFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_scan_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ScanPresenter<>(this, getActivity(), this);
    }

    @Override
    protected void initView(View rootView) {
        ((TextView) rootView.findViewById(R.id.title_center)).setText(StringRes.device_add_title);
        ImageView back = (ImageView) rootView.findViewById(R.id.title_left_image);
        back.setBackgroundResource(DrawableRes2.title_btn_back);
        back.setOnClickListener(this);
        rootView.findViewById(R.id.scan_album).setOnClickListener(this);
        rootView.findViewById(R.id.scan_manual).setOnClickListener(this);
        preview = (SurfaceView) rootView.findViewById(R.id.scan_preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void initData() {
        // The reader looks for QR, one-dimensional and Data Matrix codes and reads their text as
        // UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        Vector<BarcodeFormat> formats = new Vector<>();
        formats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        formats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        formats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        reader.setHints(hints);
        // Only asks here; the camera itself starts later, from onRequestPermissionsResult,
        // onResume or surfaceCreated.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen, for example back from the SN screen, allows a new result.
        resultHandled = false;
        // back from the SN page resets the session: the add way and the hub are set again as the activity set them
        DeviceAddManager.getSession().setAddWay(100);
        if (getActivity().getIntent().hasExtra("aboutGateDevice")) {
            DeviceAddManager.getSession().setDeviceEntity((DeviceEntity) getActivity().getIntent().getSerializableExtra("aboutGateDevice"));
        }
        // Returns quietly if the surface is not there yet; surfaceCreated then starts the camera.
        startCamera();
    }

    @Override
    public void onPause() {
        // The camera is released whenever the fragment leaves the foreground, before the base
        // class pauses.
        stopCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array, as from a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                showToastInfo(R.string.device_add_scan_no_camera);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without an image URI is ignored; otherwise
        // ScanPresenter.handleIntent gets the picked picture.
        if (requestCode == REQUEST_ALBUM && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            mPresenter.handleIntent(data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().onBackPressed();
        } else if (id == R.id.scan_album) {
            // The picker's answer comes back to onActivityResult under REQUEST_ALBUM.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
        } else if (id == R.id.scan_manual) {
            AddDeviceNavigator.showAddEdit(this);
        }
    }

    // ---- camera ----

    private void startCamera() {
        // Called from onResume, surfaceCreated and the permission result, so whichever of them
        // comes last opens the camera; the camera != null test keeps a second call from opening it
        // twice.
        if (camera != null || !surfaceReady || getActivity() == null
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open returns null when there is no back-facing camera and throws when the
            // camera is busy or unavailable; both end at the toast below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            showToastInfo(R.string.device_add_scan_no_camera);
            return;
        }
        try {
            // Turns the preview by 90 degrees for a portrait screen; the frames given to the
            // decoder are not turned.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(preview.getHolder());
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only where the camera lists it; otherwise the camera's
            // default focus mode stays.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.startPreview();
        } catch (Exception e) {
            // Releases the opened camera; the decode thread does not exist yet, so only that part
            // of stopCamera runs.
            stopCamera();
            showToastInfo(R.string.device_add_scan_no_camera);
            return;
        }
        // The decode thread starts only after the preview runs, and requestFrame arms the first
        // frame.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        requestFrame();
    }

    private void stopCamera() {
        if (camera != null) {
            // Clearing the callback before stopping keeps a frame from arriving after the camera
            // is released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
            // A quit thread drops any decode still queued on it, which would otherwise leave
            // decoding stuck at true and block every frame after a restart.
            decoding = false;
        }
        // Drops result deliveries and retry delays already queued, so no retry calls requestFrame
        // on a released camera.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void requestFrame() {
        // A one-shot callback delivers a single frame, so each frame must be asked for again; once
        // a result is handled no more are asked for.
        if (camera != null && !resultHandled) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Frames that arrive while another is decoding, or after the decode thread has stopped,
        // are dropped.
        if (decoding || decodeHandler == null || data == null) {
            return;
        }
        // The frame is in the default NV21 preview format, whose first width times height bytes
        // are the luminance plane that PlanarYUVLuminanceSource reads; at 1280x720 that is the
        // first 921,600 bytes.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                            size.width, size.height, false);
                    // decodeWithState uses the hints from initData and throws when the frame holds
                    // no code, which leaves text null.
                    Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                    text = result.getText();
                } catch (Exception e) {
                    // no code in this frame
                } finally {
                    // Clears the reader's state between frames, whether or not the decode
                    // succeeded.
                    reader.reset();
                }
                final String found = text;
                // Cleared before posting back, so the next requested frame is accepted.
                decoding = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A found text goes to onScanned; otherwise the next frame is asked for
                        // 400 ms later, so at most about two or three frames per second are
                        // decoded.
                        if (found != null) {
                            onScanned(found);
                        } else {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestFrame();
                                }
                            }, FRAME_INTERVAL_MS);
                        }
                    }
                });
            }
        });
    }

    private void onScanned(String text) {
        // Drops a second result, such as an album text that arrives while a camera text is still
        // being handled, and results that arrive after the view is gone.
        if (resultHandled || !isViewActive()) {
            return;
        }
        // Set before branching, so requestFrame stops arming frames while the next screen or the
        // presenter deals with the text.
        resultHandled = true;
        // Only the trimmed text is checked: text starting with DeviceListEncoder.PREFIX followed
        // by LOCKED opens the card password screen with the trimmed text, and any other text goes
        // to the presenter untrimmed.
        if (text.trim().startsWith(DeviceListEncoder.PREFIX + DeviceListEncoder.LOCKED)) {
            AddDeviceNavigator.showImportQrCodeDePwd(this, text.trim());
        } else {
            mPresenter.connect(text);
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // The surface can appear before or after onResume; here the camera starts only if the
        // fragment is already resumed, else onResume starts it.
        surfaceReady = true;
        if (isResumed()) {
            startCamera();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Without a surface the preview has no display, so the camera is released; a new
        // surfaceCreated opens it again.
        surfaceReady = false;
        stopCamera();
    }

    /** Scans again after a text that led nowhere. */
    private void resumeScanning() {
        // Has no effect on frames while the camera is stopped; onResume then restarts it.
        resultHandled = false;
        requestFrame();
    }

    // ---- SettingsView: what ScanPresenter.connect / handleIntent report ----

    /** The text of a picture from the album. */
    @Override
    public void showMessage(String s) {
        // Album text goes through the same gate as camera text, so a locked card is caught either
        // way.
        onScanned(s);
    }

    /** A device code: its SN is in the session; the SN screen shows it. */
    @Override
    public void showLabel(String s) {
        // The SN screen reads the scanned SN and security code from the session in its initData,
        // so the argument is not needed.
        AddDeviceNavigator.showAddEdit(this);
    }

    /** Not a device code: the text is shown as it is. */
    @Override
    public void showHint(String hint) {
        // Scanning stays blocked until the user confirms the message.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(hint)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        resumeScanning();
                    }
                })
                .show();
    }

    /** A device card was imported: the device list reloads and the add page closes. */
    @Override
    public void showDialog() {
        // Same steps as the SN screen uses after an import: the device list is told to reload, the
        // device manager is started and the activity closes.
        new DeviceManagerCommonEvent("import_device_card_action").notifyEvent();
        new DMSSCommonEvent(DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START).notifyEvent();
        getActivity().finish();
    }

    @Override
    public void showProgress() {
        showProgressDialog(StringRes.common_msg_wait, false);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    // The next steps below follow an SN check (ScanPresenter.connectTo), which the SN screen runs.

    @Override
    public void showRefresh() {
    }

    @Override
    public void showTitle() {
    }

    @Override
    public void hideTitle() {
    }

    @Override
    public void showCancel() {
    }

    @Override
    public void showMore() {
    }

    @Override
    public void showValue(String s) {
    }

    @Override
    public void showOk() {
    }

    @Override
    public void showFooter() {
        // The only SN-check answer that this screen acts on: the camera takes frames again.
        resumeScanning();
    }
}
