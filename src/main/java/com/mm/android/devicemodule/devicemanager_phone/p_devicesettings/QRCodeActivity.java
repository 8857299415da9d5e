/*
 * initData draws the QR image off the main thread from the intent text and posts it to the image
 * view. It keeps the bitmap in qrBitmap for the save button. With no text, nothing is drawn and no
 * dialog shows, and a save then fails because there is no bitmap.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.UIUtils;

import app.qrcode.QrCodeGenerator;

/**
 * The device card: the QR code of the text under "encodeResult" (DeviceListEncoder), which another
 * phone scans to import the devices; it can be saved to the gallery.
 */
public class QRCodeActivity extends BaseMvpActivity implements View.OnClickListener {

    private ImageView qrCodeImageView;
    /**
     * Written by the worker thread and read by the save button. It stays null until generation
     * succeeds.
     */
    private Bitmap qrBitmap;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_card_qrcode);
    }

    /**
     * No presenter; the page does its work itself.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        TextView title = findViewById(R.id.title_center);
        // The card title format is filled with an empty string as its argument.
        title.setText(getString(R.string.dev_device_card_title, ""));
        ImageView backImage = findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        backImage.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        qrCodeImageView = findViewById(R.id.qrcode_image);
    }

    @Override
    protected void initData() {
        final String card = getIntent().getStringExtra("encodeResult");
        if (card == null || card.isEmpty()) {
            return;
        }
        showProgressDialog();
        ThreadPool.submit(() -> {
            try {
                // Black modules on white, 260 dp wide, converted to pixels for this screen.
                qrBitmap = new QrCodeGenerator().createQrBitmap(card,
                        UIUtils.dip2px(getApplicationContext(), 260.0F), Color.BLACK, Color.WHITE);
                runOnUiThread(() -> qrCodeImageView.setImageBitmap(qrBitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try, so the wait dialog closes whether drawing succeeded or threw.
            hideProgressDialog();
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.save_btn) {
            // The file name carries the current time in milliseconds, so each save gets a new
            // name. A missing bitmap and a failed write share one failure toast.
            if (qrBitmap != null && FileUtils.saveImageToGallery(this, qrBitmap, "device_card_" + System.currentTimeMillis())) {
                showToastInfo(R.string.save_to_system_gallery, 0);
            } else {
                showToastInfo(R.string.emap_save_failed, 0);
            }
        }
    }
}
