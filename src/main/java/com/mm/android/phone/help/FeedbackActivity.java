/*
 * Runs a feedback form: free-text opinion capped at 1000 characters, an optional device model, an
 * optional email contact, optional pictures, and an agree toggle that decides whether the OS
 * version and device id are sent. Pictures come from TakePhotoSimple as byte arrays posted to
 * imageHandler. Each one is Base64-uploaded on an RxThread worker, and only on success are the
 * bitmap and its returned URL appended to bitmaps and imageUrls. Submitting checks the contact,
 * joins the URLs, collects version data and calls submitFeedback on a worker, with
 * LCBusinessHandler bringing results back to hide the progress dialog and show a toast. The
 * camera-or-gallery choice arrives as an event-bus message and passes through a permission request
 * before TakePhotoSimple opens the camera or gallery.
 */
package com.mm.android.phone.help;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.UploadImageInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.ext.PermissionExtKt;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.TakePhotoSimple;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.phone.adapter.FeedbackAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import device.MacAddressProvider;
import sdk.AppContext;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xmlpull.v1.XmlPullParser;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseMvpActivity implements View.OnClickListener {

    private TextView typeText;
    private TextView opinionLabel;
    private EditText opinionEdit;
    private EditText deviceModelEdit;
    private TextView countText;
    private EditText contactEdit;
    private TextView agreeText;
    private ImageView agreeSelImage;
    private View reportButton;
    private RecyclerView recyclerView;
    /**
     * bitmaps and imageUrls are kept index-aligned, each entry added together after a successful
     * upload and removed together by position on delete.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Toggled by the agree_sel image; decides in submitFeedback whether systemVersion and deviceId
     * carry values or null.
     */
    private boolean agreeChecked;
    private FeedbackAdapter adapter;
    /**
     * These three are filled in submitFeedback just before the worker task starts and are read
     * from that task.
     */
    private String systemVersion = null;
    private String clientVersion = null;
    private String deviceId = null;
    private RxThread rxThread;
    private TakePhotoSimple takePhoto;
    /**
     * Cursor range captured in afterTextChanged, before any excess text is trimmed.
     */
    private int selectionStart;
    private int selectionEnd;
    private View picArea;

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_feedback);
    }

    /**
     * Runs on the main looper. A message with what 1 carries image bytes from TakePhotoSimple;
     * they are decoded into a preview bitmap, and the raw bytes are passed on for upload. Other
     * what values are ignored.
     */
    private final Handler imageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                byte[] bArray = (byte[]) msg.obj;
                if (bArray != null) {
                    Bitmap bmp = BitmapFactory.decodeByteArray(bArray, 0, bArray.length);
                    uploadImage(bArray, bmp);
                }
            }
        }
    };

    @Override
    protected void initData() {
        // TakePhotoSimple is given imageHandler so images that are picked or taken come back as
        // messages.
        takePhoto = new TakePhotoSimple(FeedbackActivity.this, imageHandler);
        takePhoto.setActivity(FeedbackActivity.this);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
        title.setText(getString(com.mm.android.direct.EasyViewerPro.R.string.setting_feedback));

        ImageView backButton = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
        typeText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.type);
        opinionLabel = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.opinion);
        opinionEdit = (EditText) findViewById(com.mm.android.direct.EasyViewerPro.R.id.opinionText);
        deviceModelEdit = (EditText) findViewById(com.mm.android.direct.EasyViewerPro.R.id.et_device_model);
        countText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.statistics);
        recyclerView = (RecyclerView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.rv_list);
        contactEdit = (EditText) findViewById(com.mm.android.direct.EasyViewerPro.R.id.mp_ed);
        agreeText = (TextView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.agree);
        agreeSelImage = (ImageView) findViewById(com.mm.android.direct.EasyViewerPro.R.id.agree_sel);
        reportButton = findViewById(com.mm.android.direct.EasyViewerPro.R.id.report);
        reportButton.setOnClickListener(this);
        // Report starts disabled and half transparent until the opinion holds non-blank text.
        reportButton.setEnabled(false);
        reportButton.setAlpha(0.5f);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new FeedbackAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new FeedbackAdapter.OnPictureActionListener() {

            @Override
            public void onDeleteClick(int position) {
                // One position indexes both lists, which keeps them aligned.
                imageUrls.remove(position);
                bitmaps.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAddClick(int position) {
                // Adding pictures is gated by a preference. The picker opens only when the tapped
                // position equals bitmaps.size(), the slot right after the last picture.
                if (AppContext.getPreferenceProvider().isImageUploadEnabled()) {
                    if (position == bitmaps.size()) {
                        PopWindowFactory factory = new PopWindowFactory();
                        factory.createPopWindow(FeedbackActivity.this, PopWindowFactory.PopWindowType.OPTION5);
                    }
                } else {
                    showToastInfo(getString(R.string.feedback_upimg_tip), Toast.LENGTH_SHORT);
                }
            }
        });

        rxThread = new RxThread();
        opinionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // Whitespace-only text keeps Report disabled.
                if (text.toString().trim().length() > 0) {
                    reportButton.setEnabled(true);
                    reportButton.setAlpha(1f);
                } else {
                    reportButton.setEnabled(false);
                    reportButton.setAlpha(0.5f);
                }
                selectionStart = opinionEdit.getSelectionStart();
                selectionEnd = opinionEdit.getSelectionEnd();
                // The opinion is capped at 1000 characters. An edit past the cap removes the
                // excess characters before the cursor and any selection. Deleting here fires this watcher
                // again, and that pass refreshes the "n/1000" counter.
                if (opinionEdit.length() > 1000) {
                    int excess = opinionEdit.length() - 1000;
                    // Example: pasting at cursor 500 brings the length to 1003, so excess is 3 and
                    // the range from 497 to 500 is deleted, leaving the cursor at 497.
                    text.delete(selectionStart - excess, selectionEnd);
                    int tempSelection = selectionStart - excess;
                    opinionEdit.setSelection(tempSelection);
                } else {
                    countText.setText(opinionEdit.length() + "/1000");
                }
            }
        });
        agreeSelImage.setOnClickListener(this);
        backButton.setOnClickListener(this);

        picArea = findViewById(com.mm.android.direct.EasyViewerPro.R.id.pic_area);
        String sn = AppContext.getUserProvider().getAccessToken();
        // The picture area is hidden when there is no access token or when the platform type is
        // 100, so no images can be added.
        if (TextUtils.isEmpty(sn) || (AppContext.getAppProvider().getPlatformType() == 100)) {
            picArea.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Passed to TakePhotoSimple first so a camera or gallery result can be turned into a
        // handler message.
        takePhoto.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadImage(byte[] bArray, Bitmap bitmap) {
        String base64;
        // Null bytes stop here with a toast, and no progress dialog is shown.
        if (bArray == null) {
            showToastInfo("image2Bytes failed", Toast.LENGTH_SHORT);
            return;
        }

        base64 = Base64.encodeToString(bArray, Base64.DEFAULT);
        // The dialog is shown as non-cancelable and hidden in handleBusiness, which runs for
        // success and error alike.
        showProgressDialog(R.string.common_msg_wait, false);

        LCBusinessHandler handler = new LCBusinessHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                hindProgressDialog();
                if (msg.what == 1) {
                    UploadImageInfo info = (UploadImageInfo) msg.obj;
                    if (info != null) {
                        // The bitmap joins the list only once the server returns info, so the
                        // previews and the URL list stay the same length.
                        bitmaps.add(bitmap);
                        adapter.setBitmaps(bitmaps);
                        adapter.notifyDataSetChanged();
                        imageUrls.add(info.getAvatarUrl());
                    } else {
                        showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, FeedbackActivity.this), Toast.LENGTH_SHORT);
                    }
                } else {
                    showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, FeedbackActivity.this), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The user id is sent as the token, with a 15 * 1000 timeout.
                String token = String.valueOf(AppContext.getUserProvider().getUserId());
                UploadImageInfo info1 = AppContext.getDeviceService().uploadImage(base64, token, 15 * 1000);
                handler.obtainMessage(1, info1).sendToTarget();

            }
        };
        rxThread.createThread(task);
    }

    @Override
    public void onClick(View v) {
        // Back, the agree toggle and Report all route through this one listener.
        switch (v.getId()) {
            case com.mm.android.direct.EasyViewerPro.R.id.title_left_image:
                finish();
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.agree_sel:
                // Each tap flips agreeChecked and swaps between the selected and unselected
                // images.
                if (!agreeChecked) {
                    agreeSelImage.setImageResource(com.mm.android.direct.EasyViewerPro.R.drawable.me_softkey_choice_h);
                    agreeChecked = true;
                } else {
                    agreeSelImage.setImageResource(com.mm.android.direct.EasyViewerPro.R.drawable.me_softkey_choice_n1);
                    agreeChecked = false;
                }
                break;
            case com.mm.android.direct.EasyViewerPro.R.id.report:
                submitFeedback();
                break;
            default:
                break;
        }
    }

    private void submitFeedback() {

        // A blank contact is allowed; a non-blank one must pass the email check or submission
        // stops.
        if (!isContactValid()) {
            return;
        }


        final String content = opinionEdit.getText().toString();
        final String email = AppContext.getUserProvider().getAccountEmail();
        final String contact = (contactEdit.getText() != null) ? contactEdit.getText().toString() : "";
        // Joins the URLs with commas, no trailing comma: a, b, c become "a,b,c", and an empty list
        // gives "".
        final StringBuilder urls = new StringBuilder("");
        if ((imageUrls != null) && (imageUrls.size() > 0)) {
            for (int i = 0; i < imageUrls.size(); i++) {
                if (i == imageUrls.size() - 1) {
                    urls.append(imageUrls.get(i));
                } else {
                    urls.append(imageUrls.get(i));
                    urls.append(",");
                }
            }
        }

        systemVersion = MacAddressProvider.getSystemName();
        // With agree set, systemVersion is the system name, a space and Build.VERSION.RELEASE, and
        // deviceId is filled; otherwise both are null.
        if (agreeChecked) {
            systemVersion = MacAddressProvider.getSystemName() + " " + Build.VERSION.RELEASE;
            deviceId = MacAddressProvider.getDeviceId();
        } else {
            systemVersion = null;
            deviceId = null;
        }
        // The client version and the trimmed model are sent whether or not agree is set.
        clientVersion = MacAddressProvider.getAppVersion(this);
        final String model = deviceModelEdit.getText().toString().trim();
        showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler businessHandler = new LCBusinessHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                hindProgressDialog();
                if (msg.what == 1) {
                    // A result of 0 counts as failure; any other value shows success and closes
                    // the screen. A message whose what is not 1 also shows failure.
                    int result = (Integer) msg.obj;

                    if (result == 0) {
                        showToastInfo(R.string.commit_failed, Toast.LENGTH_SHORT);
                    } else {
                        showToastInfo(R.string.commit_success, Toast.LENGTH_SHORT);
                        finish();
                    }

                } else {
                    showToastInfo(R.string.commit_failed, Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The country lookup parses an XML resource, so it runs here on the worker thread.
                String countryName = getLocalizedCountry();
                int result = AppContext.getDeviceService().submitFeedback(content, email, countryName, contact, deviceId, urls.toString(), systemVersion, clientVersion, model, 15 * 1000);
                businessHandler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(task);

    }

    /**
     * Returns Kotlin Unit so the method reference fits the permission helper's callback. When
     * permission is granted, it sets the application's password-check-disabled flag before opening
     * the camera.
     */
    private Unit onCameraPermissionResult(Boolean granted) {
        if (granted) {
            MyApplication.getInstance().setPasswordCheckDisabled(true);
            takePhoto.goCamera();
        } else {
            showToastInfo(R.string.permission_refused_tips);
        }
        return null;
    }

    /**
     * Same shape as the camera callback: a grant opens the gallery picker, a refusal shows a
     * toast.
     */
    private Unit onStoragePermissionResult(Boolean granted) {
        if (granted) {
            takePhoto.goPictures();
        } else {
            showToastInfo(R.string.permission_refused_tips);
        }
        return null;
    }

    @SuppressLint("StringFormatInvalid")
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(BaseEvent event) {
        // Only the photograph and pictures codes from the pop window are handled; other events are
        // ignored.
        if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            if (DMSSCommonEvent.POPWINDOW_FROM_PHOTOGRAPH.equals(code)) {
                // The rationale text is a format string filled with the app name.
                PermissionExtKt.requestCameraPermission(this, String.format(getString(R.string.permission_camera_feedback_tips), UIUtils.getAppName(this)), this::onCameraPermissionResult);
            } else if (DMSSCommonEvent.POPWINDOW_FROM_PICTUIRES.equals(code)) {
                PermissionExtKt.requestStoragePermission(this, String.format(getString(R.string.permission_storage_picture_feedback_tips), UIUtils.getAppName(this)), this::onStoragePermissionResult);
            }
        }
    }

    /**
     * Finds the stored country name among the item texts of the countries XML resource and swaps
     * the first match for resolveCountryString's result. With no match, or on any parse error, the
     * stored name is returned unchanged, and the parser is closed in finally.
     */
    private String getLocalizedCountry() {
        String countryName = AppContext.getPreferenceProvider().getCountryName(this);
        XmlResourceParser xmlResourceParser = getResources().getXml(com.mm.android.direct.EasyViewerPro.R.xml.countries);
        try {
            int eventType = xmlResourceParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG) {
                    if(xmlResourceParser.getName().equals("item")) {
                        String code = xmlResourceParser.getAttributeValue(null, "name");
                        // nextText moves the parser to the item's end tag, and the next call below
                        // then moves past it.
                        String country = xmlResourceParser.nextText();
                        if(country.equals(countryName)) {
                            countryName = resolveCountryString(code, country);
                            break;
                        }
                    }
                }
                xmlResourceParser.next();
                eventType = xmlResourceParser.getEventType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (xmlResourceParser != null) {
                xmlResourceParser.close();
            }
        }
        return countryName;
    }

    /**
     * Item text equal to "title", in any case, returns the code itself. Otherwise the code is used
     * as a string resource name in this package. If that name is missing, getIdentifier returns 0
     * and getString throws, which the caller's catch absorbs.
     */
    private String resolveCountryString(String code, String country) {
        if (country.equalsIgnoreCase("title")) {
            return code;
        }
        int resId = getResources().getIdentifier(code, "string", getPackageName());
        country = getString(resId);
        return country;
    }

    private boolean isContactValid() {
        // Example: "abc" is rejected with a toast, while an empty or all-space field passes.
        if (!TextUtils.isEmpty(contactEdit.getText().toString().trim()) && !StringHelper.isEmail(contactEdit.getText().toString().trim())) {
            showToastInfo(R.string.ddns_invalid_email, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

}
