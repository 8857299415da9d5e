/*
 * Shows the signed-in user's identity as a QR code that encodes the email, else the phone, else an
 * empty string, along with the nickname, avatar thumbnail and a country-and-contact line. QR
 * generation, thumbnail loading, country lookup and saving run on ThreadPool. The QR bitmap comes
 * back through runOnUiThread, while the country text (what 1) and the avatar (what 2) arrive as
 * messages to QrHandler. The save button captures the QR layout as a bitmap and writes it to the
 * system gallery.
 */
package com.mm.android.phone.account;

import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.qrcode.QrCodeGenerator;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.ref.WeakReference;

import util.CountryUtil;
import sdk.AppContext;

public class QRCodeActivity extends BaseMvpActivity implements View.OnClickListener {

    private TextView nicknameView, contentTextView;
    private ImageView qrCodeImageView, iconPictureView;
    private RelativeLayout qrCodeLayout;
    private Bitmap qrBitmap;
    private File thumbFile;

    /**
     * Static so the static QrHandler can read it; initData sets it, and every instance of the
     * activity shares it.
     */
    static UniUserInfo userInfo;


    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity alive;
     * a message that arrives after the activity is collected is dropped.
     */
    static class QrHandler extends Handler {

        WeakReference<QRCodeActivity> activityRef;

        public QrHandler(QRCodeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            QRCodeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    String countryName = (String) msg.obj;
                    // Fills the template with the country name and the email, or the phone when
                    // the email is empty.
                    activity.contentTextView.setText(String.format(
                            activity.getString(R.string.my_module_user_country_mail), countryName, TextUtils.isEmpty(userInfo.getEmail()) ? userInfo.getPhone() : userInfo.getEmail()));
                    break;
                case 2:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    activity.iconPictureView.setImageBitmap(bitmap);
                    break;
            }

        }
    }

    /**
     * Created without a Looper, so it handles messages on the thread that constructs the activity.
     */
    private QrHandler messageHandler = new QrHandler(this);

    @Override
    protected void initPresenter() {

    }

    private void createQrImage(String str) {
        LogHelper.d("blue", "creatQRImage str = " + str, null);
        // The dialog stays up until generateQrBitmap hides it, whether or not generation succeeds.
        showProgressDialog(getString(R.string.common_msg_wait), false);
        ThreadPool.submit(() -> generateQrBitmap(str));
    }

    private String findCountryName(String countryCode) {
        XmlResourceParser parser = this.getResources().getXml(com.mm.android.direct.EasyViewerPro.R.xml.countries);
        if (parser != null) {
            try {
                // Each item element carries a name attribute and has the country code as its text.
                // nextText moves the parser to the item's end tag before next() advances.
                while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "name");
                        String code = parser.nextText();
                        // A null countryCode throws here and, like any parse or lookup error,
                        // lands in the catch, so the method returns an empty string.
                        if (countryCode.equals(code)) {
                            return resolveCountryLabel(name, code);
                        }
                    }
                    parser.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                parser.close();
            }
        }
        return "";
    }

    private String resolveCountryLabel(String countryName, String countryCode) {
        // The entry whose code is "title" returns its raw name. Otherwise name is a string
        // resource name; an unknown one gives id 0, whose getString throws into the caller's
        // catch.
        if ("title".equalsIgnoreCase(countryCode))
            return countryName;
        int id = getResources().getIdentifier(countryName, "string", this.getPackageName());
        return getString(id);
    }

    private Bitmap captureView(View view) {
        view.clearFocus();
        view.setPressed(false);

        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        // A non-zero former background means any existing cache was drawn in that color, so it is
        // discarded before rebuilding with a transparent one.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
            return null;
        }

        // Copied because the cache bitmap is destroyed on the next line. The view's caching flag
        // and background color are restored on both return paths.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }


    private void loadThumbnailInBackground() {
        ThreadPool.submit(() -> loadThumbnail());
    }

    private void showQrBitmap() {
        qrCodeImageView.setVisibility(View.VISIBLE);
        qrCodeImageView.setImageBitmap(qrBitmap);
    }

    private void generateQrBitmap(String url) {
        try {
            QrCodeGenerator generator = new QrCodeGenerator();
            // The QR is drawn black on white, 227 dp converted to pixels.
            qrBitmap = generator.createQrBitmap(url, UIUtils.dip2px(getApplicationContext(), 227.0F),
                    Color.BLACK, Color.WHITE);

              runOnUiThread(this::showQrBitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
        hideProgressDialog();
    }

    private void loadThumbnail() {
        // The thumbnail file name is the user id followed by ".0", inside the thumbnail directory.
        thumbFile = new File(SDCardUtil.getThumbPath(), String.valueOf(AppContext.getUserProvider().getUserInfo().getUserId()) + ".0");
        Bitmap bitmap;
        if (!TextUtils.isEmpty(ImageDownloader.Scheme.FILE.wrap(thumbFile.getPath()))) {
            // Only a file that decodes into a bitmap is sent to the handler; otherwise the image
            // view is left unchanged.
            if ((bitmap = BitmapHelper.getImage(thumbFile.getPath())) != null) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = bitmap;
                messageHandler.sendMessage(msg);
            }
        }
    }

    private void loadCountryName() {
        String countryCode = CountryUtil.getCountry(this);
        String countryName = findCountryName(countryCode);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = countryName;
        messageHandler.sendMessage(msg);
    }

    private void saveQrToGallery() {
        Bitmap bitmap = captureView(qrCodeLayout);
        if (bitmap != null) {
            String prefix = "new_qr_173";
            // The millisecond timestamp gives each save a different file name.
            String fileName = prefix + "_" + System.currentTimeMillis();
            if (FileUtils.saveImageToGallery(this, bitmap, fileName)) {
                showToastInfo(R.string.save_to_system_gallery, 20000);
            } else {
                showToastInfo(com.mm.android.direct.EasyViewerPro.R.string.emap_save_failed, 0);
            }
        }
        // Runs whether or not the capture or save succeeded, closing the dialog opened by
        // saveQrInBackground.
        hideProgressDialog();
    }

    private void saveQrInBackground() {
        showProgressDialog(R.string.common_msg_wait, false);
        ThreadPool.submit(this::saveQrToGallery);
    }


    @Override
    protected void initData() {
        // Refreshes the static user info before anything reads it; QrHandler's what-1 message
        // depends on it.
        userInfo = AppContext.getUserProvider().getUserInfo();
        //优先使用email填充
        String uniquelyIdentifies = !TextUtils.isEmpty(userInfo.getEmail()) ? userInfo.getEmail() : (!TextUtils.isEmpty(userInfo.getPhone()) ? userInfo.getPhone() : "");
        createQrImage(uniquelyIdentifies);

        loadThumbnailInBackground();

        // Relies on initView having run already; otherwise nicknameView is null.
        nicknameView.setText(userInfo.getNickName());

        ThreadPool.submit(this::loadCountryName);
    }

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_account_qrcode_layout);
    }


    @Override
    protected void initView() {
        TextView title = findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
        title.setText(R.string.my_qr_info);

        ImageView backImage = findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_back_btn_s);
        backImage.setOnClickListener(this);

        (findViewById(com.mm.android.direct.EasyViewerPro.R.id.save_btn)).setOnClickListener(this);

        qrCodeImageView = findViewById(com.mm.android.direct.EasyViewerPro.R.id.qrcode_image);
        contentTextView = findViewById(com.mm.android.direct.EasyViewerPro.R.id.icon_user_content_tv);
        nicknameView = findViewById(com.mm.android.direct.EasyViewerPro.R.id.icon_user_name_tv);
        iconPictureView = findViewById(com.mm.android.direct.EasyViewerPro.R.id.icon_picture_iv);
        qrCodeLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.qr_code_rl);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.mm.android.direct.EasyViewerPro.R.id.title_left_image) {
            finish();
        } else if (id == com.mm.android.direct.EasyViewerPro.R.id.save_btn) {
            saveQrInBackground();
        }
    }
}
