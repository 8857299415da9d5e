/*
 * Drives the add-device scan screen: it turns a scanned string or a picked gallery image into
 * serial number, type and security code on the shared session from DeviceAddManager.getSession(),
 * then walks the device through binding and online checks and tells the view what to show. connect
 * parses scanned text, handleIntent decodes an image on a worker thread, and connectTo validates a
 * serial and hands it to checkCloudBinding. checkCloudBinding picks one of four routes: accessory
 * checks, the local path through goLocal, a cloud lookup through a new LCBusinessHandler, or a
 * PaaS grey-release check answered on checkHandler. Both the local and cloud routes lead to
 * handleDeviceType, then checkOnline, whose reply on onlineHandler either stores a region and
 * shows OK or ends in navigateToNextStep. All replies arrive on the looper of the thread that
 * built the presenter, and later steps read what earlier steps wrote into the session, so the
 * session must be filled before checkCloudBinding runs.
 */
package adddevice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mm.android.deviceaddbase.helper.ScanCodeParser;
import com.mm.android.devicemodule.devicemanager_phone.widget.UpdateTipDialog;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.zxing.decode.BitmapLuminanceSource;
import com.mm.android.mobilecommon.zxing.decode.DecodeFormatManager;

import app.contract2.SettingsView;
import app.contract2.WifiPresenter;
import app.data.DeviceAddManager;
import sdk.AppContext;
import app.res.StringRes;
import router.RouteNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Every result is reported through mView.get(), and all device state is read from and written to
 * the static session returned by DeviceAddManager.getSession(), not to fields of this object.
 */
public class ScanPresenter<T extends SettingsView, M extends DeviceAddManager> extends BasePresenter<T>
        implements WifiPresenter {

    /**
     * Used for toasts, shared preferences, the content resolver, string resources and dialog
     * builders, so it must be able to host dialogs.
     */
    Context context;
    /**
     * Routes codes 103, 102 and 101 to view calls and ignores every other code; handleIntent also
     * uses it to post work from its worker thread back onto the presenter's looper.
     */
    Handler resultHandler;
    /**
     * Receives the reply of checkPaasGreyRelease: code 1 asks the user to log in, and any other
     * code continues on the local path.
     */
    Handler checkHandler;
    /**
     * Shared by the cloud status query and the local online check, so checkOnline feeds both into
     * the same reply handling.
     */
    Handler onlineHandler;
    M deviceAddManager;
    /**
     * Replaced with a new handler on every cloud lookup in checkCloudBinding; it is only read back
     * when passed to fetchDeviceInfo.
     */
    private Handler businessHandler;
    /**
     * Needed for its child fragment manager when isConnected shows the upgrade tip; when it is
     * null, isConnected returns false at once.
     */
    private Fragment fragment;

    {
        // Each handler is bound to Looper.myLooper() while the presenter is built, so it must be
        // built on a thread that has a looper, and every reply runs on that thread.
        checkHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // The progress dialog is hidden only on the login branch; the local branch leaves
                // it up, because goLocal and the online check hide it later.
                if (msg.what == 1) {
                    mView.get().hideProgressDialog();
                    showLoginDialog();
                } else {
                    goLocal();
                }
            }
        };
        onlineHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Hiding first means code 100 below has to show the wait dialog again before it
                // retries.
                mView.get().hideProgressDialog();
                if (msg.what == 0) {
                    // For code 0, msg.obj must be a String; it is stored as the server region
                    // before the view shows OK.
                    DeviceAddManager.getSession().setServerRegion((String) msg.obj);
                    mView.get().showOk();
                } else if (msg.what == 100) {
                    // Code 100 repeats the local online check with this same handler, so it loops
                    // until a reply with another code arrives, even when the session was on the
                    // cloud path.
                    mView.get().showProgressDialog(StringRes.common_msg_wait, false);

                    deviceAddManager.checkDeviceOnline(onlineHandler);
                } else {
                    // Any other code, failure codes included, ends the flow in navigateToNextStep.
                    navigateToNextStep();
                }

            }
        };

        resultHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // There is no default case, so codes other than 101, 102 and 103 are dropped
                // without effect.
                switch (msg.what) {

                    case 103:

                        // For code 103, msg.obj must be the hint text as a String.
                        String hint = (String) msg.obj;
                        mView.get().showHint(hint);
                        break;

                    case 102:
                        mView.get().showToastInfo(StringRes.import_device_card_success, AppDefine.TOAST_COMPLETE_CODE);

                        mView.get().showDialog();

                        break;

                    case 101:
                        mView.get().showProgress();
                        break;

                }
            }
        };

        // The instance initializer runs before the constructor body, so the manager and all three
        // handlers exist by the time the constructor logs; the cast to M is unchecked.
        deviceAddManager = (M) new DeviceAddManager();
    }

    public ScanPresenter(T view, Context context, Fragment fragment) {
        super(view);
        this.context = context;
        this.fragment = fragment;
        // Logs the whole session's toString when the presenter is created.
        LogHelper.d("blue", "ScanPresenter Info = " + DeviceAddManager.getSession().toString(), null);
    }

    /**
     * Returns a power of two, starting from half of each dimension and doubling while both halves
     * divided by the factor stay above the minimum. For 4000x3000 with 800x800: 1500 and 2000 both
     * exceed 800, so the factor is 2; then 750 is not above 800, so 2 is returned and the image
     * decodes at 2000x1500. If neither dimension exceeds its minimum, the result stays 1.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minWidth, int minHeight) {
        int inSampleSize = 1;

        if (options.outHeight > minHeight || options.outWidth > minWidth) {
            float pow = 1F;
            float heightRatio = (float) options.outHeight / 2F;
            float widthRatio = (float) options.outWidth / 2F;

            // Both ratios must stay above their minimum, so the loop stops as soon as the smaller
            // side would drop to its limit.
            while (heightRatio / pow > minHeight &&
                    widthRatio / pow > minWidth) {
                pow *= 2;
                inSampleSize = (int) pow;
            }
        }

        return inSampleSize;
    }

    /**
     * Halves width and height each round and doubles the factor while both halves stay at or above
     * the minimum. For 4000x3000 with 400x400: 2000/1500 gives 2, 1000/750 gives 4, then 375 is
     * below 400, so 4 is returned and the bitmap decodes at 1000x750.
     */
    private int computeSampleSizeByPowerOfTwo(BitmapFactory.Options options, int minWidth, int minHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;

        while (true) {
            // The shifts happen inside the test, so each round compares the already halved sizes;
            // a picture smaller than the minimum returns 1.
            if ((width >>= 1) < minWidth || (height >>= 1) < minHeight) {
                break;
            }
            inSampleSize <<= 1;
        }

        return inSampleSize;
    }

    /**
     * The fallback decoder: it re-reads the file rather than reusing the caller's bitmap, so the
     * crop applied in decodeFromPath does not reach this pass.
     */
    private Result decodeAllFormats(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Uses the smaller 400x400 target with power-of-two sampling, unlike the 800x800 target
        // used before the QR attempt.
        Bitmap mBitmap = decodeSampledBitmap(path, 400, 400);

        MultiFormatReader multiFormatReader = new MultiFormatReader();

        // 解码的参数
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        // 可以解析的编码类型
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        // The list of possible formats covers one-dimensional codes, QR codes and Data Matrix, so
        // a plain barcode that the QR-only reader missed can still be found here.
        decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);

        // 设置解析配置参数
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        // 设置hints
        multiFormatReader.setHints(hints);

        // 开始对图像资源解码
        Result rawResult = null;
        // Any exception from building the source or decoding, including a code that is not found,
        // is printed and leaves the result null.
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(mBitmap)));
            rawResult = multiFormatReader.decodeWithState(binaryBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rawResult;
    }

    /**
     * Copies all pixels into an int array of width times height entries, so a 1000x750 bitmap
     * takes 750000 ints; the GlobalHistogramBinarizer then makes one threshold for the whole
     * image.
     */
    private Result decodeQrCode(Bitmap mBitmap) {
        Result rawResult = null;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
        // ZXing's QRCodeReader checks only that PURE_BARCODE is present; with it, the reader
        // expects an image showing just the code, which is why cropQrBitmap whitens everything
        // outside the code area.
        hints.put(DecodeHintType.PURE_BARCODE, "true");

        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int[] pixels = new int[width * height];
        mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        //首先构建LuminanceSource对象
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        //然后，构建BinaryBitmap对象
        BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            // Each of the three checked decode failures is printed and returns null, which makes
            // decodeFromPath fall back to decodeAllFormats.
            rawResult = reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return rawResult;
    }

    /**
     * Decodes a code from an image file, trying the QR reader first and all formats after.
     */
    private Result decodeFromPath(String data) {
        // An empty path, such as when the media query found no file path, returns null, which
        // handleIntent reports as a decode error.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        Bitmap mBitmap;
        // Only the file path decides the branch: marked images are decoded at full size and then
        // cropped, and all others are sampled toward 800x800.
        if (isNewQrImage(data)) {
            Bitmap srcBitmap = BitmapFactory.decodeFile(data);
            mBitmap = cropQrBitmap(srcBitmap);
        } else {
            mBitmap = decodeSampledFile(data, 800, 800);
        }
        // A file that BitmapFactory cannot decode gives null and ends the attempt before any
        // reader runs.
        if (mBitmap == null) {
            return null;
        }
        //先尝试解析二维码
        Result rawResult = decodeQrCode(mBitmap);
        if (rawResult == null) {
            // The fallback is given the path, not mBitmap, so it decodes the file a second time.
            rawResult = decodeAllFormats(data);
        }
        // Recycled only after both readers are finished with it; the fallback works on its own
        // bitmap.
        mBitmap.recycle();
        return rawResult;
    }

    /**
     * Two passes: the first reads only the bounds into options, the second decodes pixels with the
     * computed sample size; both read the same file.
     */
    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Same two-pass decode as decodeSampledFile, but the factor comes from
     * computeSampleSizeByPowerOfTwo, so the result can be sampled differently for the same target.
     */
    private Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = computeSampleSizeByPowerOfTwo(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private void goLocal() {
        LogHelper.d("blue", "go local", null);

        // Must be cleared before handleDeviceType, because checkOnline reads isCloud to pick the
        // local online check.
        DeviceAddManager.getSession().setCloud(false);

        // A serial already known to the manager stops the flow with a toast; nothing is sent to
        // the device.
        if (isDeviceAdded()) {
            mView.get().hideProgressDialog();
            mView.get().showToastInfo(StringRes.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
        } else {
            handleDeviceType();
        }
    }

    private void navigateToNextStep() {
        // A typed SN carries no type: it counts as none.
        String type = TextUtils.isEmpty(DeviceAddManager.getSession().getDeviceType()) ? "" : DeviceAddManager.getSession().getDeviceType();
        // The model check runs before the shared and mode checks, so VTH and ASC models always
        // hide the title.
        if (type.contains(DeviceAddManager.MODEL_VTH) || type.contains(DeviceAddManager.TYPE_ASC)) {
            mView.get().hideTitle();
        } else {
            // A shared device shows the title whatever its mode; only unshared devices reach the
            // three mode tests, and a mode matching none of MODE_CODE_11, MODE_CODE_12 and
            // MODE_CODE_10 gets the refresh view.
            if (DeviceAddManager.getSession().isSharedDevice()) {
                mView.get().showTitle();
            } else if (DeviceAddManager.getSession().getCurrentMode() == DeviceAddManager.MODE_CODE_11) {
                mView.get().hideTitle();
            } else if (DeviceAddManager.getSession().getCurrentMode() == DeviceAddManager.MODE_CODE_12) {
                mView.get().showTitle();
            } else if (DeviceAddManager.getSession().getCurrentMode() == DeviceAddManager.MODE_CODE_10) {
                mView.get().hideProgress();
            } else {
                mView.get().showRefresh();
            }
        }
    }

    /**
     * With no device entity there is nothing to compare, so the result is true. Otherwise the
     * capability JSON supplies the allowed sensor types, the session type is reduced to a model
     * constant, and the pair decides: a matched type is refused with a not-supported toast unless
     * the session is a part, a non-empty unmatched type is refused with a type-error toast, and an
     * empty type passes.
     */
    private boolean isPartSupported() {
        DeviceEntity deviceEntity = DeviceAddManager.getSession().getDeviceEntity();
        if (null != deviceEntity) {
            String deviceTypeTemp = DeviceAddManager.getSession().getDeviceType();
            // Caps are parsed from the entity's JSON; if parsing yields null, the else branch
            // shows a type error and clears the session type.
            DeviceCaps mDeviceCaps = Gsoner.getInstance().fromJson(deviceEntity.getCaps(), DeviceCaps.class);
            if (mDeviceCaps != null) {
                List<String> sensorTypes = mDeviceCaps.getSupSensorType();
                if (sensorTypes == null) {
                    // A missing list is replaced with an empty one so the fixed entries below can
                    // still be appended.
                    sensorTypes = new ArrayList<>();
                }
                // The four fixed model strings are appended to whatever the capabilities list, so
                // they count even when the device reports none.
                sensorTypes.add("ARD323-W2");
                sensorTypes.add("ARD1233-W2");
                sensorTypes.add("ARA12-W2");
                sensorTypes.add("ARA24-W2");

                // The first constant contained in the type wins, so the order of these tests
                // decides the model whenever a type contains more than one of them.
                if (deviceTypeTemp.contains(DeviceAddManager.MODEL_ARD323)) {
                    deviceTypeTemp = DeviceAddManager.MODEL_ARD323;
                } else if (deviceTypeTemp.contains(DeviceAddManager.MODEL_ARD1233)) {
                    deviceTypeTemp = DeviceAddManager.MODEL_ARD1233;
                } else if (deviceTypeTemp.contains(DeviceAddManager.MODEL_ARA12)) {
                    deviceTypeTemp = DeviceAddManager.MODEL_ARA12;
                } else if (deviceTypeTemp.contains(DeviceAddManager.MODEL_ARA24)) {
                    deviceTypeTemp = DeviceAddManager.MODEL_ARA24;
                } else if (deviceTypeTemp.contains(DeviceAddManager.MODEL_ARA13)) {
                    deviceTypeTemp = DeviceAddManager.MODEL_ARA13;
                } else if (deviceTypeTemp.contains(DeviceAddManager.MODEL_ARA43)) {
                    deviceTypeTemp = DeviceAddManager.MODEL_ARA43;
                } else if (deviceTypeTemp.contains(DeviceAddManager.MODEL_ARM310)) {
                    deviceTypeTemp = DeviceAddManager.MODEL_ARM310;
                } else if (deviceTypeTemp.contains(DeviceAddManager.MODEL_ARD821)) {
                    deviceTypeTemp = DeviceAddManager.MODEL_ARD821;
                } else if (deviceTypeTemp.contains(DeviceAddManager.MODEL_ARK30T)) {
                    deviceTypeTemp = DeviceAddManager.MODEL_ARK30T;
                } else if (deviceTypeTemp.contains(DeviceAddManager.MODEL_HY_SA21A)) {
                    deviceTypeTemp = DeviceAddManager.MODEL_HY_SA21A;
                } else if (deviceTypeTemp.contains(DeviceAddManager.MODEL_ARD822)) {
                    deviceTypeTemp = DeviceAddManager.MODEL_ARD822;
                } else if (deviceTypeTemp.contains(DeviceAddManager.MODEL_ARD1731)) {
                    deviceTypeTemp = DeviceAddManager.MODEL_ARD1731;
                } else if (deviceTypeTemp.contains(DeviceAddManager.MODEL_ARM7012)) {
                    deviceTypeTemp = DeviceAddManager.MODEL_ARM7012;
                } else if (deviceTypeTemp.contains(DeviceAddManager.MODEL_ARM7011)) {
                    deviceTypeTemp = DeviceAddManager.MODEL_ARM7011;
                } else if (deviceTypeTemp.contains(DeviceAddManager.MODEL_ARD912)) {
                    deviceTypeTemp = DeviceAddManager.MODEL_ARD912;
                } else if (deviceTypeTemp.contains(DeviceAddManager.MODEL_ARD2231)) {
                    deviceTypeTemp = DeviceAddManager.MODEL_ARD2231;
                }

                boolean isCheckOk = false;
                for (String sensorType : sensorTypes) {
                    // Matching is by substring: the check passes when any listed entry contains
                    // the reduced type, and an empty type never matches.
                    if (!TextUtils.isEmpty(deviceTypeTemp) && sensorType.contains(deviceTypeTemp)) {
                        isCheckOk = true;
                        break;
                    }
                }
                // A non-part device with a matching type falls to the not-supported toast; a part,
                // or an unmatched type, is decided by the inner test.
                if (DeviceAddManager.getSession().isPart() || !isCheckOk) {
                    if (!isCheckOk && !TextUtils.isEmpty(deviceTypeTemp)) {
                        Toast.makeText(context.getApplicationContext(), StringRes.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    return true;
                } else {
                    Toast.makeText(context.getApplicationContext(), StringRes.device_add_app_not_support, Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                Toast.makeText(context.getApplicationContext(), StringRes.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                // Clearing the type means a later call reads an empty type and skips the constant
                // reduction.
                DeviceAddManager.getSession().setDeviceType("");
                return false;
            }
        }
        // Reached only when the session has no device entity.
        return true;
    }

    /**
     * Reads SN, device type and security code from the scanned text into the session.
     */
    private void parseScanResult(String ScanString) {
        String strDeviceType;
        String strDeviceSn;
        String strSecuirtyCode;
        // Only the length is logged, so the raw scanned text does not reach the log.
        LogHelper.d("blue", "scanString length =" + ScanString.length(), null);
        ScanString = ScanString.trim();
        // Commas are tested before semicolons and colons, so text holding both commas and colons
        // is parsed here. Braced example: "{SN:A1,DT:B2,SC:C3}" loses its first and last character
        // and splits into three pieces, giving SN A1, type B2 and code C3.
        if (ScanString.contains(",")) {
            if (ScanString.contains("{")) {
                strDeviceSn = "";
                // The first and last characters are dropped whatever they are, so the braces are
                // assumed to wrap the whole text.
                String[] strings = ScanString.substring(1, ScanString.length() - 1).split(",");
                strDeviceType = "";
                strSecuirtyCode = "";
                boolean strIndex = false;
                boolean strShow = false;
                for (String string : strings) {
                    if (string.contains("SN:")) {
                        // Keys are found anywhere in a piece; a later piece with the same key
                        // overwrites an earlier one, and a DeviceID value overwrites an SN value.
                        strDeviceSn = string.substring(string.indexOf("SN:") + 3, string.length());
                    }
                    if (string.contains("DeviceID:")) {
                        strDeviceSn = string.substring(string.indexOf("DeviceID:") + 9, string.length());
                    }
                    if (string.contains("DT:")) {
                        strDeviceType = string.substring(string.indexOf("DT:") + 3, string.length());
                    }
                    if (string.contains("SC:")) {
                        strSecuirtyCode = string.substring(string.indexOf("SC:") + 3, string.length());
                    }
                    if (string.contains("INDEX:")) {
                        String index = string.substring(string.indexOf("INDEX:") + 6, string.length());
                        LogHelper.d("blue", "INDEX = " + index, null);
                        // INDEX and SHOW values go into the session at once as they are read,
                        // before the SN, type and code are stored at the end.
                        DeviceAddManager.getSession().setChannelIndex(index);
                        strIndex = true;
                    }
                    if (string.contains("SHOW:")) {
                        String show = string.substring(string.indexOf("SHOW:") + 5, string.length());
                        LogHelper.d("blue", "SHOW = " + show, null);
                        DeviceAddManager.getSession().setShowIndex(show);
                        strShow = true;
                    }

                }
                // Only when both INDEX and SHOW appeared does the session switch to scan mode 1,
                // and the type becomes TYPE_VTO, replacing any DT value.
                if (strIndex && strShow) {
                    DeviceAddManager.getSession().setScanMode(1);
                    strDeviceType = DeviceAddManager.TYPE_VTO;
                }
            } else {
                String[] infos = ScanString.split(",");
                // Four plain fields are read as serial, kind, subtype and channel index for a VTO;
                // two fields are read type first, then serial; any other count clears all three
                // values.
                if (infos.length == 4) {
                    strDeviceType = DeviceAddManager.TYPE_VTO;
                    strDeviceSn = infos[0];
                    strSecuirtyCode = "";
                    try {
                        // Only the kind is trimmed before parsing, so "SN1, 3,sub,2" gives kind 3;
                        // if it is not a number, the kind is left as it was and only a log line
                        // records it.
                        DeviceAddManager.getSession().setDeviceKind(Integer.parseInt(infos[1].trim()));
                    } catch (NumberFormatException e) {
                        LogHelper.d("blue", "invalid device kind", null);
                    }
                    DeviceAddManager.getSession().setDeviceSubType(infos[2]);
                    DeviceAddManager.getSession().setChannelIndex(infos[3]);
                } else if (infos.length == 2) {
                    strDeviceType = infos[0];
                    strDeviceSn = infos[1];
                    strSecuirtyCode = "";
                } else {
                    strDeviceType = "";
                    strSecuirtyCode = "";
                    strDeviceSn = "";
                    LogHelper.d("blue", "unknown scanString", null);
                }
            }
        } else if (ScanString.contains(";")) {
            strSecuirtyCode = "";
            strDeviceType = strDeviceSn = "";
            // Same brace stripping as the comma branch, but only SN and DT are read and the
            // security code stays empty, as in "{SN:A1;DT:B2}".
            String[] infos = ScanString.substring(1, ScanString.length() - 1).split(";");
            for (String info : infos) {
                if (info.contains("SN:")) {
                    strDeviceSn = info.substring(info.indexOf("SN:") + 3, info.length());
                }
                if (info.contains("DT:")) {
                    strDeviceType = info.substring(info.indexOf("DT:") + 3, info.length());
                }
            }
        } else if (ScanString.contains(":")) {
            strSecuirtyCode = "";
            if (ScanString.contains("{")) {
                // With braces, the second piece is taken as both serial and type: "{SN:A1}" gives
                // "A1" for each.
                String[] infos = ScanString.substring(1, ScanString.length() - 1).split(":");
                strDeviceType = strDeviceSn = infos.length > 1 ? infos[1] : "";
            } else {
                // Without braces, the part before the first colon is the serial and the part after
                // is the type, so "A1:B2" gives serial A1 and type B2.
                String[] infos = ScanString.split(":");
                strDeviceSn = infos[0];
                strDeviceType = infos.length > 1 ? infos[1] : "";
            }
        } else {
            // Text with no comma, semicolon or colon clears all three values.
            strDeviceType = strSecuirtyCode = strDeviceSn = "";
        }
        // The setters run on every path, so each scan replaces the previous serial, type and code,
        // with empty strings if nothing was found.
        DeviceAddManager.getSession().setDeviceType(strDeviceType);
        DeviceAddManager.getSession().setDeviceSn(strDeviceSn);
        DeviceAddManager.getSession().setSecurityCode(strSecuirtyCode);
        LogHelper.d("blue", "SN = " + strDeviceSn, null);
        LogHelper.d("blue", "DT = " + strDeviceType, null);
        // The security code is logged only as a mask, never as its value.
        LogHelper.d("blue", "SC = " + (TextUtils.isEmpty(strSecuirtyCode) ? "" : "***"), null);
    }

    /**
     * Logged-in users take the accessory, region or cloud route; users who are not logged in go to
     * the PaaS grey-release check when PaaS is enabled, and otherwise to the local path. The wait
     * dialog is shown first because the cloud and grey-release routes answer through handlers.
     */
    private void checkCloudBinding(String sn) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        if (!TextUtils.isEmpty(AppContext.getUserProvider().getUserId())) {
            // An accessory that already has a host entity is checked against the local part store
            // and the login type before any network call.
            if (DeviceAddManager.getSession().getDeviceEntity() != null && DeviceAddManager.getSession().isPart()) {
                if (hasAlarmPart()) {
                    mView.get().hideProgressDialog(false);
                    mView.get().showToastInfo(StringRes.part_exit, Toast.LENGTH_SHORT);
                } else {
                    if (AppContext.getUserProvider().getLoginType() == 101) {
                        // The limit check uses the host entity's serial, while hasAlarmPart above
                        // uses the scanned serial from the session.
                        boolean deviceArcComplete = deviceAddManager.isArcPartsComplete(DeviceAddManager.getSession().getDeviceEntity().getSN());
                        if (deviceArcComplete) {
                            mView.get().hideProgressDialog();
                            mView.get().showToastInfo(StringRes.detector_max_limit, Toast.LENGTH_SHORT);
                        } else {
                            mView.get().showMore();
                        }
                    } else {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(StringRes.cloud_add_device_not_support, Toast.LENGTH_SHORT);
                    }
                }
            } else {
                // A stored country of CA or US, with add source 0 and a device that is not a part,
                // keeps a logged-in user on the local path.
                SharedPreferences sharedPreferences = context.getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE);
                String country = sharedPreferences.getString("isFirstSelectCountry", "");
                if ((country.equals("CA") || country.equals("US")) && DeviceAddManager.getSession().getAddSource() == 0 && !DeviceAddManager.getSession().isPart()) {
                    goLocal();
                } else {
                    LogHelper.d("blue", "go cloud checkSNBind", null);
                    // Set before the lookup, so checkOnline later uses the cloud status query.
                    DeviceAddManager.getSession().setCloud(true);
                    // A part without a host entity gets the same duplicate and login-type checks
                    // as above, without the limit check.
                    if (DeviceAddManager.getSession().isPart()) {
                        if (hasAlarmPart()) {
                            mView.get().hideProgressDialog(false);
                            mView.get().showToastInfo(StringRes.part_exit, Toast.LENGTH_SHORT);
                        } else {
                            if (AppContext.getUserProvider().getLoginType() == 101) {
                                mView.get().showMore();
                            } else {
                                mView.get().hideProgressDialog();
                                mView.get().showToastInfo(StringRes.cloud_add_device_not_support, Toast.LENGTH_SHORT);
                            }
                        }
                    } else {
                        // Built fresh for each lookup on the current looper; its handleBusiness
                        // receives the reply of fetchDeviceInfo.
                        businessHandler = new LCBusinessHandler(context, Looper.myLooper()) {
                            @Override
                            public void handleBusiness(Message msg) {
                                // Code 20000 carries the bind status and device details in the
                                // message bundle; a missing bundle is reported as a connect
                                // failure.
                                if (msg.what == 20000) {
                                    Bundle bundle = msg.getData();
                                    if (bundle != null) {
                                        String bindStatus = (String) bundle.get("BindStatus");
                                        String bindAcount = (String) bundle.get("BindAcount");
                                        String deviceModel = bundle.getString("deviceModel");
                                        String rtspPort = bundle.getString("rtspPort");
                                        // Model, RTSP port, ability and hwid are stored before the
                                        // bind status is checked, so they stay in the session even
                                        // when the flow stops.
                                        DeviceAddManager.getSession().setDeviceModel(deviceModel);
                                        if (!TextUtils.isEmpty(rtspPort)) {
                                            // The port is parsed only when present; an empty value
                                            // keeps the session's previous port.
                                            DeviceAddManager.getSession().setRtspPort(Integer.parseInt(rtspPort));
                                        }
                                        String ability = bundle.getString("ability");
                                        DeviceAddManager.getSession().setAbility(ability);
                                        String hwid = bundle.getString("hwid");
                                        DeviceAddManager.getSession().setHwid(hwid);

                                        // Resolved from model and hwid, and used below to decide
                                        // whether the session type is replaced.
                                        String deviceType = DeviceAddManager.getSession().resolveDeviceType(deviceModel, hwid);

                                        LogHelper.d("blue", "bindStatus:" + bindStatus
                                                + "--bindAcount:" + bindAcount, null);
                                        if ("bindByMe".equalsIgnoreCase(bindStatus)) {
                                            mView.get().showToastInfo(StringRes.add_device_bound_by_self, Toast.LENGTH_SHORT);
                                            mView.get().hideProgressDialog();
                                        } else if ("bindByOther".equalsIgnoreCase(bindStatus)) {
                                            String infoFormat = context.getResources().getString(StringRes.cloud_add_device_bind_by_others_new);
                                            try {
                                                LogHelper.d("blue", "bind user = bindAcount " + bindAcount, null);
                                                // A "c_" prefix is dropped before formatting, so
                                                // "c_user1" is shown as "user1"; any exception, such
                                                // as a null account, falls back to the generic
                                                // repeat-bind message.
                                                String tips = bindAcount.startsWith("c_") ?
                                                        String.format(infoFormat, bindAcount.substring(2)) :
                                                        String.format(infoFormat, bindAcount);
                                                mView.get().showValue(tips);
                                            } catch (Exception ex) {
                                                mView.get().showValue(context.getResources().getString(StringRes.cloud_add_device_bind_repeat));
                                            }
                                            mView.get().hideProgressDialog();
                                        } else if ("unbind".equalsIgnoreCase(bindStatus)) {
                                            // Only the listed models, or any part, take the type
                                            // resolved from model and hwid; other devices keep the
                                            // type read from the scan.
                                            if (!TextUtils.isEmpty(deviceType) && (deviceType.contains(DeviceAddManager.MODEL_DB11)
                                                    || deviceType.contains(DeviceAddManager.MODEL_DS11)
                                                    || deviceType.contains(DeviceAddManager.MODEL_IPC_L26)
                                                    || deviceType.contains(DeviceAddManager.MODEL_W452AD)
                                                    || deviceType.contains(DeviceAddManager.MODEL_IPC_C26E)
                                                    || deviceType.contains(DeviceAddManager.MODEL_VTH)
                                                    || deviceType.contains(DeviceAddManager.TYPE_ASC)
                                                    || deviceType.contains(DeviceAddManager.MODEL_HY_SAV849HA)
                                                    || deviceType.contains(DeviceAddManager.MODEL_ARC3000H)
                                                    || deviceType.contains(DeviceAddManager.MODEL_DB6I)
                                                    || DeviceAddManager.getSession().isPart())) {
                                                DeviceAddManager.getSession().setDeviceType(deviceType);
                                            }
                                            // True means isConnected has just shown a re-register
                                            // or upgrade dialog and refreshed the session, so the
                                            // flow stops here.
                                            if (isConnected()) {
                                                mView.get().hideProgressDialog();
                                                return;
                                            }
                                            handleDeviceType();
                                        } else {
                                            // Any other status, including a missing one, is
                                            // handled exactly like "unbind".
                                            if (!TextUtils.isEmpty(deviceType) && (deviceType.contains(DeviceAddManager.MODEL_DB11)
                                                    || deviceType.contains(DeviceAddManager.MODEL_DS11)
                                                    || deviceType.contains(DeviceAddManager.MODEL_IPC_L26)
                                                    || deviceType.contains(DeviceAddManager.MODEL_W452AD)
                                                    || deviceType.contains(DeviceAddManager.MODEL_IPC_C26E)
                                                    || deviceType.contains(DeviceAddManager.MODEL_VTH)
                                                    || deviceType.contains(DeviceAddManager.TYPE_ASC)
                                                    || deviceType.contains(DeviceAddManager.MODEL_HY_SAV849HA)
                                                    || deviceType.contains(DeviceAddManager.MODEL_ARC3000H)
                                                    || deviceType.contains(DeviceAddManager.MODEL_DB6I)
                                                    || DeviceAddManager.getSession().isPart())) {
                                                DeviceAddManager.getSession().setDeviceType(deviceType);
                                            }
                                            if (isConnected()) {
                                                mView.get().hideProgressDialog();
                                                return;
                                            }
                                            handleDeviceType();
                                        }
                                    } else {
                                        LogHelper.d("blue", "checkSNHandler data is null:", null);
                                        mView.get().hideProgressDialog();
                                        mView.get().showToastInfo(StringRes.device_add_scan_connect_failed, Toast.LENGTH_SHORT);
                                    }

                                } else {
                                    // On failure the function code is in arg1; code 2027
                                    // broadcasts a logout and leaves the dialog to that flow, and
                                    // any other code shows a connect failure.
                                    int msgFun = msg.arg1;
                                    if (msgFun == 2027) {
                                        SendBroadcastActionUtil.sendLoginOutAction(context, msgFun);
                                    } else {
                                        mView.get().hideProgressDialog();
                                        mView.get().showToastInfo(StringRes.device_add_scan_connect_failed, Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        };
                        // The field holds an LCBusinessHandler, so the cast always succeeds.
                        deviceAddManager.fetchDeviceInfo(sn, (LCBusinessHandler) businessHandler);
                    }
                }
            }
        } else if (AppContext.getPreferenceProvider().isPaasEnabled()) {
            // The reply arrives on checkHandler, which shows the login dialog or continues
            // locally.
            deviceAddManager.checkPaasGreyRelease(context, checkHandler, sn);
        } else {
            // Not logged in and without PaaS, the device is always added locally.
            goLocal();
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside, so the user must choose login or cancel.
     */
    private void showLoginDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setMessage(StringRes.add_device_only_account_unlogined_tips);
        builder.setCancelable(false)
                .setPositiveButton(StringRes.door_db_tip_go_login, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog paramCommonAlertDialog, int paramInt) {
                        // Before routing to login, client info is set up again with the stored
                        // user name and app version.
                        String userName = AppContext.getUserProvider().getUsername();
                        String appVersionName = UIUtils.getAppVersionName(context);
                        AppContext.getAppProvider().initClientInfo(userName,
                                "phone", "", "", "", appVersionName, 1);
                        String[] credentials = AppContext.getUserProvider().getSavedCredentials();
                        // The saved credentials array must hold at least two entries; they are
                        // saved again unchanged.
                        AppContext.getUserProvider().saveCredentials(credentials[0], credentials[1]);

                        if (AppContext.getAppProvider().isPad()) {
                            // Pads and phones open different login routes, and the phone route is
                            // given from=11.
                            RouteNavigator.getInstance().build("/UserModule/activity/UserLoginContainActivity_pad").navigate(context);
                        } else {
                            RouteNavigator.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from",
                                    11).navigate(context);
                        }
                    }
                })
                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Cancelling refreshes the session only when it reports that it needs it,
                        // then shows the footer.
                        if (DeviceAddManager.getSession().needRefreshSession()) {
                            DeviceAddManager.refreshSession();
                        }
                        dialog.cancel();
                        mView.get().showFooter();
                    }
                })
                .show();
    }

    /**
     * The result depends only on the marker text in the path; the bounds decode above it does not
     * change the answer.
     */
    private boolean isNewQrImage(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        //统一识别新的二维码图片
        if (imagePath.contains("new_qr_173_")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // Shown on the calling thread before the worker starts; the posted runnable hides it once
        // decoding ends.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The intent's data URI is looked up in the media store for its file path; a
                // missing row or column leaves the path empty, which ends as the decode error
                // toast.
                Uri uri = intent.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                String message = "";
                if (cursor != null) {
                    try {
                        int column_index = cursor.getColumnIndex(proj[0]);
                        if (column_index >= 0 && cursor.moveToFirst()) {
                            message = cursor.getString(column_index);
                        }
                    } finally {
                        // Closed in finally, so the cursor is released even if reading the column
                        // throws.
                        cursor.close();
                    }
                }
                // File reading and both ZXing passes run on the worker thread.
                Result result = decodeFromPath(message);
                String wifiConfigString = null;
                if (result != null) {
                    wifiConfigString = result.getText();
                }
                // The view is touched only on the presenter's looper thread, not on this worker.
                final String finalWifiConfigString = wifiConfigString;
                resultHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mView.get().hideProgressDialog();
                        if (finalWifiConfigString != null) {
                            mView.get().showMessage(finalWifiConfigString);
                        } else {
                            mView.get().showToastInfo(StringRes.decode_qr_error, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }).start();

    }

    @Override
    public boolean isConnected() {
        // Returns true only after showing a re-register dialog or an upgrade tip and refreshing
        // the session; the caller then hides progress and stops.
        LogHelper.d("blue", "handleImouLcAccount", null);

        if (fragment == null) {
            return false;
        }
        if (!TextUtils.isEmpty(AppContext.getUserProvider().getUserId()) && DeviceAddManager.getSession().isAccountLogin()) {
            // Both dialogs are limited to login type 100 for a logged-in account login; other
            // login types fall through to false.
            if (AppContext.getUserProvider().needsReRegister() && AppContext.getUserProvider().getLoginType() == 100) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context)
                        .setMessageTitle(StringRes.account_register_again)
                        .setMessage(StringRes.account_register_again_tip)
                        .setCancelable(false)
                        .setPositiveButton(StringRes.go_user_pwd_login_register, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                SendBroadcastActionUtil.sendLoginOutAndGoRegisterAction(context, -1);
                            }
                        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                            }
                        });
                builder.showTitle(true);
                builder.show();
                // The session is refreshed as soon as the dialog opens, not when a button is
                // pressed.
                DeviceAddManager.refreshSession();
                return true;
            } else if (!AppContext.getUserProvider().needsReRegister() && AppContext.getUserProvider().getLoginType() == 100) {
                // to go upgrade
                UpdateTipDialog fragment = new UpdateTipDialog(context);
                fragment.show(this.fragment.getChildFragmentManager(), "upgrade_tip");
                DeviceAddManager.refreshSession();
                return true;
            }
        }
        return false;
    }

    /**
     * 裁切QRCode外多余的区域
     */
    public Bitmap cropQrBitmap(Bitmap bitmap) {

        // The copy is a mutable ARGB_8888 version of the input; the output has the same size and
        // starts fully white.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = copy.getWidth();
        int height = copy.getHeight();
        // Bitmap.Config参数：
        // ALPHA_8，代表8位Alpha位图；
        // ARGB_4444，代表16位ARGB位图；
        // ARGB_8888，代表32位ARGB位图；
        // RGB_565，代表16位RGB位图
        //新建一个RGB位图，
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //新建画布
        Canvas canvas = new Canvas(output);
        //设置整个画布为白色
        canvas.drawARGB(255, 255, 255, 255);
        //要裁切的区域，左上右下 四个点
        // 扫描区域 获取比例
        float widthF = width;
        // The clip rectangle is given as fractions of the image size: left 25/287 and right
        // 255/287 of the width, top 101/407 and bottom 350/407 of the height. For a 574x814 image
        // it runs from (50,202) to (510,700).
        float heightF = height;
        //画布只显示要裁切的区域
        canvas.clipRect(25.0F * widthF / 287.0F, //left
                101.0F * heightF / 407.0F, //top
                widthF * 255.0F / 287.0F, //right
                heightF * 350.0F / 407.0F);//bottom

        //画布开始截取原始图片
        Paint paint = new Paint();
        // Drawn at the origin through the clip, so only pixels inside the rectangle are copied and
        // the rest stays white; the size is unchanged.
        canvas.drawBitmap(copy, 0, 0, paint);
        return output;
    }

    @Override
    public void connect(String scanString) {
        // An empty string shows a literal toast and never reaches the parser.
        if (scanString.equals("")) {
            mView.get().showToastInfo("Scan failed!", Toast.LENGTH_SHORT);
        } else {
            // Only the keys of the parser's map are tested; -99 shows the raw text as a hint, -100
            // and any unmatched result parse the text into the session and show the serial, and
            // 100 shows the import-success toast and dialog.
            HashMap<Integer, List<Integer>> hashMap = ScanCodeParser.getInstance().parse(scanString);
            if (hashMap.containsKey(-99)) {
                mView.get().showHint(scanString);
            } else if (hashMap.containsKey(-100)) {
                parseScanResult(scanString);
                DeviceAddManager.getSession().getDeviceEntity();
                mView.get().showLabel(DeviceAddManager.getSession().getDeviceSn());
            } else {
                if (hashMap.containsKey(100)) {
                    mView.get().showToastInfo(StringRes.import_device_card_success, AppDefine.TOAST_COMPLETE_CODE);
                    mView.get().showDialog();
                } else {
                    parseScanResult(scanString);
                    mView.get().showLabel(DeviceAddManager.getSession().getDeviceSn());
                }
            }
        }
    }

    /**
     * A device module of -1 stops the flow with the cancel view; any other module goes on to the
     * online check.
     */
    public void handleDeviceType() {
        LogHelper.d("blue", "handleDevType getDeviceModule = " + DeviceAddManager.getSession().getDeviceModule(), null);
        if (DeviceAddManager.getSession().getDeviceModule() == -1) {
            mView.get().hideProgressDialog();
            mView.get().showCancel();
            return;
        }
        checkOnline();
    }

    public boolean hasAlarmPart() {
        if (!TextUtils.isEmpty(AppContext.getUserProvider().getUserId())) {
            // The part store is opened for the account name returned by getUsername(3), and the
            // lookup uses the serial held in the session.
            AlarmPartDao alarmPartDao = AlarmPartDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
            return alarmPartDao.existAlarmPartBySn(DeviceAddManager.getSession().getDeviceSn());
        } else {
            return false;
        }
    }

    public boolean isDeviceAdded() {
        // The lookup uses the session serial, so connectTo must store the serial before this runs.
        return deviceAddManager.isDeviceExistBySn(DeviceAddManager.getSession().getDeviceSn());
    }

    @Override
    public void connectTo(Context context, String sn, String securityCode) {
        // The gate runs first; when it returns true it has already shown the login dialog.
        if (isEnabled()) return;
        LogHelper.d("blue", "handleSN", null);
        // A serial shorter than 8 characters, such as "1234567", is refused with the not-found
        // toast before any other check.
        if (sn.length() == 0) {
            mView.get().showToastInfo(StringRes.dev_msg_sn_null, Toast.LENGTH_SHORT);
        } else if (sn.length() < 8) {
            mView.get().showToastInfo(StringRes.device_sn_not_exist, Toast.LENGTH_SHORT);
        } else if (!isPartSupported()) {
            return;
        } else {
            DeviceAddManager.getSession().setDeviceSn(sn);
            DeviceAddManager.getSession().setSecurityCode(securityCode);
            if (DeviceAddManager.getSession().isPart()) {
                // An accessory is not looked up in the cloud: its scanned type code is its model.
                DeviceAddManager.getSession().setDeviceModel(DeviceAddManager.getSession().getDeviceType());
            }

            // The serial and code are stored before this call because the binding checks read them
            // back from the session.
            checkCloudBinding(sn);
        }
    }

    public void checkOnline() {
        LogHelper.d("blue", "checkIsOnline isCloud = " + DeviceAddManager.getSession().isCloud(), null);
        // Both checks reply on onlineHandler, whose codes decide between showing OK, retrying and
        // moving to the next step.
        if (DeviceAddManager.getSession().isCloud()) {
            deviceAddManager.queryDeviceStatus(onlineHandler);
        } else {
            deviceAddManager.checkDeviceOnline(onlineHandler);
        }
    }

    @Override
    public boolean isEnabled() {
        // Returns true only when the OEM setup needs a cloud account, no user is logged in, and
        // the device is shared or a part; in that case it also shows the login dialog.
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            return false;
        }
        if (TextUtils.isEmpty(AppContext.getUserProvider().getUserId()) && (DeviceAddManager.getSession().isSharedDevice() || DeviceAddManager.getSession().isPart())) {
            showLoginDialog();
            return true;
        }
        return false;
    }
}
