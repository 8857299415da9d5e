/*
 * Edits the video encoding settings of one channel of a device, for either its main stream or its
 * sub (extra) stream. On create, it resolves the device and channel names from the intent and
 * takes the encode config and capabilities already held by the shared EncodeConfigManager, then
 * draws every field through refreshConfigView. Picker results come back through onActivityResult.
 * Bit rate control, quality and the enable toggles are only written to the manager, while encode
 * mode, resolution, frame rate and channel changes send a device request behind a progress dialog.
 * Replies arrive through the EncodeCallback methods once onResume registers the activity, and Save
 * validates input and then passes encodeInfo to saveConfig.
 */
package com.mm.android.base.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.base.views.ChannelChooseActivity;
import com.mm.android.base.views.CommonSpinnerActivity;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.EncodeCapOption;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import helper.ErrorMessages;
import helper.ActivityHelper;

import encodeconfig.VideoFormatNames;
import encodeconfig.ResolutionParser;

public class ChannelConfigActivity extends BaseActivity implements
		View.OnClickListener, EncodeConfigManager.EncodeCallback {

	/**
	 * Resolved from the "deviceId" extra; when no device matches, onCreate finishes before any
	 * view is bound.
	 */
	private Device device = null;
	/**
	 * This and the next four indexes point into their matching item lists; each one is sent as the
	 * preselected entry when its picker opens.
	 */
	private int resolutionIndex;
	private int framerateIndex;
	private int encodeModeIndex;
	private int bitrateControlIndex;
	private int qualityIndex;
	/**
	 * Position in channelNames and channelItems; every manager request and name update for this
	 * screen uses it.
	 */
	private int channelIndex = 0;

	private ClearPasswordEditText channelNameText;
	private TextView channelText;

	/**
	 * Selects which stream the fields show and which stream manager setters target; it starts
	 * false, so the first draw shows the sub stream.
	 */
	private boolean mainStream = false;

	/**
	 * Null means no usable config: the pickers, toggles, stream switch and Save all return early,
	 * and clearConfigViews sets it back to null on failure.
	 */
	private CFG_ENCODE_INFO encodeInfo;
	private EncodeCapabilities encodeCapabilities;
	/**
	 * Set when a save request is sent and cleared in onSetResult, so repeated Save taps are
	 * ignored while a save is pending.
	 */
	private boolean saving = false;
	/**
	 * Filled from the intent, then from ChannelManager; the typed name is written into it before
	 * any redraw so the redraw does not overwrite the edit.
	 */
	private List<String> channelNames;
	private List<String> channelItems = new ArrayList<String>();
	private List<String> resolutionItems = new ArrayList<String>();
	/**
	 * Holds 1..FPSMax in order, so a frame rate of n sits at index n-1.
	 */
	private List<Integer> framerateItems = new ArrayList<Integer>();
	private List<String> encodeModeItems = new ArrayList<String>();
	private List<String> bitrateControlItems = new ArrayList<String>();
	private List<String> qualityItems = new ArrayList<String>();

	private TextView tabMain;
	private TextView tabSub;
	private View resolutionLable;
	private View framerateLable;
	private View encodeModeLable;
	private View bitrateControlLable;
	private View qualityLable;
	private View videoEnableLable;

	private TextView resolutionText;
	private TextView framerateText;
	private TextView encodeModeText;
	private TextView bitrateControlText;
	private TextView qualityText;

	private ClearPasswordEditText bitrateText;
	private View bitrateLable;

	private ImageView videoEnableBtn;
	private ImageView audioEnableBtn;
	private View channelLable;

	/**
	 * Hands the channel labels and the current index, as a one-element array, to the chooser; its
	 * answer returns under request code 100 with the "channelNum" extra.
	 */
	private void startChannelChooser() {
		String[] channelNames = new String[channelItems.size()];
		channelItems.toArray(channelNames);
		Intent intent = new Intent();
		intent.putExtra("type", 100);
		intent.putExtra("channelNames", channelNames);
		int[] usefulChannel = new int[1];
		usefulChannel[0] = channelIndex;
		intent.putExtra("usefulChannel", usefulChannel);
		intent.setClass(this, ChannelChooseActivity.class);
		startActivityForResult(intent, 100);
		this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}

	/**
	 * Nulls encodeInfo so the handlers that guard on it stop acting, blanks the config fields
	 * while keeping the stored channel name, and shows a load-failure toast on each call.
	 */
	private void clearConfigViews() {
		encodeInfo = null;
		channelNameText.setText(channelNames.get(channelIndex));
		encodeModeItems.clear();
		encodeModeText.setText("");
		videoEnableBtn.setSelected(false);
		audioEnableBtn.setSelected(false);
		resolutionItems.clear();
		resolutionText.setText("");
		framerateItems.clear();
		framerateText.setText("");
		bitrateText.setText("");
		Toast.makeText(this, getString(com.mm.android.mobilecommon.R.string.common_msg_get_cfg_failed),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Rebuilds the labels from the names ChannelManager stores for this device and also replaces
	 * channelNames with that list. Each label is a localized prefix plus a two-digit number: i=0
	 * gives " 01" and i=11 gives " 12". Locale.US keeps the digits ASCII.
	 */
	private void loadChannelItems() {
		channelNames = ChannelManager.instance().getNormalChannelNamesByDid(
				device.getId());
		channelItems.clear();
		for (int i = 0; i < channelNames.size(); i++) {
			String channel = String.format(Locale.US, ""
					+ (" %02d"), (i + 1));
			channelItems.add(i, getString(com.mm.android.mobilecommon.R.string.remote_chn_num) + channel);
		}
	}

	/**
	 * Needs device to be set by initData. The title and every clickable row route to onClick, and
	 * the final draw uses whatever config the manager held at creation.
	 */
	private void initViews() {
		((TextView) findViewById(R.id.title_center)).setText(device
				.getDeviceName());
		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		back.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
		back.setOnClickListener(this);
		ImageView save = (ImageView) findViewById(com.mm.android.mobilecommon.R.id.title_right_image);
		save.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_save_btn);
		save.setVisibility(View.VISIBLE);
		save.setOnClickListener(this);

		channelLable = findViewById(R.id.channel_lable);
		channelText = (TextView) findViewById(R.id.channel_text);
		channelNameText = (ClearPasswordEditText) findViewById(R.id.channel_name_text);
		channelNameText.setNeedEye(false);
		channelNameText.clearFocus();

		tabMain = (TextView) findViewById(R.id.tab_main);
		tabSub = (TextView) findViewById(R.id.tab_sub);

		encodeModeLable = findViewById(R.id.encode_mode_lable);
		encodeModeText = (TextView) findViewById(R.id.encode_mode_text);

		videoEnableBtn = (ImageView) findViewById(R.id.video_enable_btn);
		audioEnableBtn = (ImageView) findViewById(R.id.audio_enable_btn);
		resolutionLable = findViewById(R.id.resolution_lable);
		resolutionText = (TextView) findViewById(R.id.resolution_text);

		framerateLable = findViewById(R.id.framerate_lable);
		framerateText = (TextView) findViewById(R.id.framerate_text);

		bitrateControlLable = findViewById(R.id.bitrate_control_lable);
		bitrateControlText = (TextView) findViewById(R.id.bitrate_control_text);

		qualityLable = findViewById(R.id.quality_lable);
		qualityText = (TextView) findViewById(R.id.quality_text);

		bitrateLable = findViewById(R.id.bitrate_lable);
		bitrateText = (ClearPasswordEditText) findViewById(R.id.bitrate_text);
		bitrateText.setNeedEye(false);
		videoEnableLable = findViewById(R.id.video_enable_lable);

		channelLable.setOnClickListener(this);
		tabMain.setOnClickListener(this);
		tabSub.setOnClickListener(this);
		encodeModeLable.setOnClickListener(this);
		videoEnableBtn.setOnClickListener(this);
		audioEnableBtn.setOnClickListener(this);
		resolutionLable.setOnClickListener(this);
		framerateLable.setOnClickListener(this);
		bitrateControlLable.setOnClickListener(this);
		qualityLable.setOnClickListener(this);

		refreshConfigView(mainStream, 0);
	}

	/**
	 * The order matters: the device must exist before names are stored under its id, and
	 * loadChannelItems then reads those names back. A null name list returns before the labels are
	 * built.
	 */
	private void initData() {
		int deviceId = this.getIntent().getIntExtra("deviceId", -1);
		device = DeviceManager.instance().getDeviceOrCloudDevice(this, deviceId);
		if (device == null) {
			return;
		}
		encodeInfo = EncodeConfigManager.getInstance().getEncodeInfo();
		encodeCapabilities = EncodeConfigManager.getInstance().getEncodeCapabilities();
		channelNames = getIntent().getStringArrayListExtra("channelNames");
		if (channelNames == null) {
			return;
		}
		// Only a non-empty list replaces the stored names; an empty list keeps whatever
		// ChannelManager already holds.
		if (channelNames.size() > 0) {
			ChannelManager.instance().updateChannelNames(device.getId(),
					channelNames.toArray(new String[channelNames.size()]));
		}
		loadChannelItems();
		String[] bitRateControlTypes = getResources().getStringArray(
				com.mm.android.mobilecommon.R.array.remote_chn_bit_rate_type);
		bitrateControlItems = Arrays.asList(bitRateControlTypes);
		String[] qualities = getResources().getStringArray(
				com.mm.android.mobilecommon.R.array.remote_img_quality);
		qualityItems = Arrays.asList(qualities);
		// Read last, after the lists exist; it defaults to the first channel.
		channelIndex = getIntent().getIntExtra("chooseChannel", 0);
	}

	/**
	 * Shared by the back arrow and the hardware back key, so both reset the manager and return
	 * RESULT_CANCELED.
	 */
	private void cancelAndExit() {
		EncodeConfigManager.getInstance().reset();
		setResult(RESULT_CANCELED);
		finish();
		this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	/**
	 * Builds the picker's titles and a single preselected index. The eventId travels to
	 * CommonSpinnerActivity and comes back unchanged, so onActivityResult can tell which setting
	 * was picked. All pickers share request code 118.
	 */
	private void showOptionSpinner(int itemId) {
		if (encodeInfo == null) {
			return;
		}

		ArrayList<String> item_titles = new ArrayList<String>();
		ArrayList<Integer> item_selectedIds = new ArrayList<Integer>();
		int eventId = 0;
		switch (itemId) {
		case R.id.encode_mode_lable:
			item_selectedIds.add(encodeModeIndex);
			item_titles.addAll(encodeModeItems);
			eventId = 108;
			break;
		case R.id.resolution_lable:
			item_selectedIds.add(resolutionIndex);
			item_titles.addAll(resolutionItems);
			eventId = 110;
			break;
		case R.id.framerate_lable:
			item_selectedIds.add(framerateIndex);
			// Frame rates are held as integers, so they are converted to strings for the picker
			// titles.
			List<String> framerateStrItem = new ArrayList<String>();
			for (Integer i : framerateItems) {
				framerateStrItem.add(String.valueOf(i));
			}
			item_titles.addAll(framerateStrItem);
			eventId = 112;
			break;
		case R.id.bitrate_control_lable:
			item_selectedIds.add(bitrateControlIndex);
			item_titles.addAll(bitrateControlItems);
			eventId = 114;
			break;
		case R.id.quality_lable:
			item_selectedIds.add(qualityIndex);
			item_titles.addAll(qualityItems);
			eventId = 116;
			break;
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("item_titles", item_titles);
		intent.putIntegerArrayListExtra("item_selected_ids", item_selectedIds);
		intent.putExtra("eventId", eventId);
		intent.setClass(this, CommonSpinnerActivity.class);
		startActivityForResult(intent, 118);
	}

	/**
	 * Always uses element 0 of the stream arrays in both encodeInfo and the capabilities. Each
	 * value read from the device is mapped onto the capability lists or clamped to their limits
	 * before it is shown.
	 */
	private void refreshConfigView(boolean isMainStream, int channelIndex) {
		if (encodeInfo == null) {
			clearConfigViews();
			return;
		}
		// Reads the channelIndex field, not the parameter of the same name.
		channelText.setText(channelItems.get(this.channelIndex));
		channelNameText.setText(channelNames.get(this.channelIndex));

		final CFG_VIDEOENC_OPT encodeChn;
		final EncodeCapOption capChn;
		if (isMainStream) {
			videoEnableLable.setVisibility(View.GONE);
			encodeChn = encodeInfo.stuMainStream[0];
			capChn = encodeCapabilities.mainFormat[0];
			tabMain.setSelected(true);
			tabSub.setSelected(false);
			mainStream = true;
		} else {
			videoEnableLable.setVisibility(View.VISIBLE);
			encodeChn = encodeInfo.stuExtraStream[0];
			capChn = encodeCapabilities.extraFormat[0];
			tabMain.setSelected(false);
			tabSub.setSelected(true);
			mainStream = false;
		}

		// Stays empty when the device's compression name is not in the capability list, and
		// encodeModeIndex then keeps its previous value.
		String encodeMode = "";
		encodeModeItems = capChn.VideoCompressionTypes;
		if (encodeModeItems.contains(VideoFormatNames.compressionNames[(encodeChn.stuVideoFormat.emCompression)])) {
			encodeMode = encodeModeItems.get(encodeModeItems
					.indexOf(VideoFormatNames.compressionNames[(encodeChn.stuVideoFormat.emCompression)]));
			encodeModeIndex = encodeModeItems.indexOf(VideoFormatNames.compressionNames[(encodeChn.stuVideoFormat.emCompression)]);
		}
		// For an empty or plain "H.264" mode, a supported profile name takes its place, looked up
		// with emProfile-1; for example, emProfile 1 selects profileNames[0].
		if (encodeMode.equals("") || encodeMode.equals("H.264")) {
			if (encodeChn.stuVideoFormat.abProfile
					&& encodeModeItems
							.contains(VideoFormatNames.profileNames[(encodeChn.stuVideoFormat.emProfile - 1)])) {
				encodeMode = encodeModeItems
						.get(encodeModeItems
								.indexOf(VideoFormatNames.profileNames[(encodeChn.stuVideoFormat.emProfile - 1)]));
				encodeModeIndex = encodeModeItems
						.indexOf(VideoFormatNames.profileNames[(encodeChn.stuVideoFormat.emProfile - 1)]);
			}
		}
		encodeModeText.setText(encodeMode);

		// With video off, the audio button is shown off and disabled whatever bAudioEnable holds.
		videoEnableBtn.setSelected(encodeChn.bVideoEnable);
		if (!encodeChn.bVideoEnable) {
			audioEnableBtn.setSelected(false);
			audioEnableBtn.setEnabled(false);
		} else {
			audioEnableBtn.setSelected(encodeChn.bAudioEnable);
			audioEnableBtn.setEnabled(true);
		}

		// The current width and height are turned into a name and matched against the supported
		// list; with no match, the first supported resolution is shown.
		resolutionItems = capChn.VideoResolutionTypes;
		String resolution = ResolutionParser.getResolutionName(
				encodeChn.stuVideoFormat.nWidth,
				encodeChn.stuVideoFormat.nHeight);
		resolutionIndex = 0;
		for (int i = 0; i < resolutionItems.size(); i++) {
			if (resolutionItems.get(i).equals(resolution)) {
				resolutionIndex = i;
				break;
			}
		}
		resolutionText.setText(resolutionItems.get(resolutionIndex));

		framerateItems.clear();
		int max = capChn.FPSMax;
		for (int i = 1; i <= max; i++) {
			framerateItems.add(i);
		}
		// The device rate is capped at FPSMax. With a maximum of 25 and a device value of 30, 25
		// is shown and framerateIndex becomes 24.
		int fps = (int) encodeChn.stuVideoFormat.nFrameRate;
		fps = fps > max ? max : fps;
		framerateIndex = (fps - 1);
		framerateText.setText(String.valueOf(fps));

		bitrateControlIndex = encodeChn.stuVideoFormat.emBitRateControl;
		// MJPEG allows only the first bit-rate-control type, so the list is cut to that one entry
		// and the index is forced to 0. Index 0 always hides the quality row.
		if (encodeMode.equals("MJPEG")) {
			setQualityLableVisible(false);
			bitrateControlItems = Arrays.asList(getResources().getStringArray(
					com.mm.android.mobilecommon.R.array.remote_chn_bit_rate_type)[0]);
			bitrateControlIndex = 0;
		} else {
			setQualityLableVisible(true);
			bitrateControlItems = Arrays.asList(getResources().getStringArray(
					com.mm.android.mobilecommon.R.array.remote_chn_bit_rate_type));
		}
		if (bitrateControlIndex == 0) {
			setQualityLableVisible(false);
		}
		bitrateControlText.setText(bitrateControlItems.get(bitrateControlIndex));

		// The quality from the device starts at 1, so it is shifted to start at 0 and clamped into
		// the list. With 6 items, a value of 7 gives 6, which is clamped to 5.
		qualityIndex = encodeChn.stuVideoFormat.emImageQuality - 1;
		qualityIndex = qualityIndex > (qualityItems.size() - 1) ? (qualityItems
				.size() - 1) : qualityIndex;
		qualityIndex = qualityIndex >= 0 ? qualityIndex : 0;
		qualityText.setText(qualityItems.get(qualityIndex));

		// Clamped into the capability range. With a minimum of 32 and a maximum of 4096, a device
		// value of 10 is shown as 32.
		int bitRate = encodeChn.stuVideoFormat.nBitRate;
		int min = capChn.BitRateMin;
		int max_bitRate = capChn.BitRateMax;
		bitRate = bitRate < min ? min : bitRate;
		bitRate = bitRate > max_bitRate ? max_bitRate : bitRate;
		bitrateText.setText(String.valueOf(bitRate));
	}

	private void setQualityLableVisible(boolean visible) {
		if (!visible) {
			qualityLable.setVisibility(View.GONE);
		} else {
			qualityLable.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The current stream's typed name and bit rate are kept before the view flips. A failing
	 * bit-rate check leaves the current stream on screen with its error toast.
	 */
	private void switchStream() {
		if (encodeInfo == null) {
			return;
		}
		channelNames.set(channelIndex, channelNameText.getText().toString()
				.trim());
		if (!checkBitRateInput(mainStream)) {
			return;
		}
		mainStream = !mainStream;
		refreshConfigView(mainStream, channelIndex);
	}

	/**
	 * Only the manager and the button change here; no device request or progress dialog is
	 * involved.
	 */
	private void toggleAudioEnable() {
		if (encodeInfo == null) {
			return;
		}
		boolean isSelected = !audioEnableBtn.isSelected();
		audioEnableBtn.setSelected(isSelected);
		EncodeConfigManager.getInstance().setAudioEnable(mainStream, isSelected);
	}

	/**
	 * Mirrors the rule in refreshConfigView: index 0 hides the quality row and any other index
	 * shows it.
	 */
	private void setBitRateControl(int optionIndex) {
		bitrateControlIndex = optionIndex;
		EncodeConfigManager.getInstance().setBitRateControl(mainStream, optionIndex);
		bitrateControlText.setText(bitrateControlItems.get(optionIndex));
		if (optionIndex == 0) {
			setQualityLableVisible(false);
		} else {
			setQualityLableVisible(true);
		}
	}

	/**
	 * A failed input check sends no request. The progress dialog stays up until onEncodeConfig
	 * hides it, after the device replies with fresh config and capabilities.
	 */
	private void setEncodeMode(int optionIndex) {
		if (!keepTypedInput()) {
			return;
		}
		showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_get_cfg, false);
		String encodeMode = encodeModeItems.get(optionIndex);
		EncodeConfigManager.getInstance().setEncodeMode(device, channelIndex,
				mainStream, encodeMode);
	}

	/**
	 * The device's reply redraws every field, so the typed name is kept in channelNames and the
	 * typed bit rate is checked and written to the manager first, as switchStream does.
	 */
	private boolean keepTypedInput() {
		channelNames.set(channelIndex, channelNameText.getText().toString().trim());
		return checkBitRateInput(mainStream);
	}

	/**
	 * Index i of the picker maps to a frame rate of i+1.
	 */
	private void setFrameRate(int optionIndex) {
		if (!keepTypedInput()) {
			return;
		}
		showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_get_cfg, false);
		int frameRate = framerateItems.get(optionIndex);
		EncodeConfigManager.getInstance().setFrameRate(device, channelIndex,
				mainStream, frameRate);
	}

	/**
	 * Only the manager and the text change; the quality row's visibility is left to
	 * setBitRateControl and refreshConfigView.
	 */
	private void setQuality(int optionIndex) {
		qualityIndex = optionIndex;
		EncodeConfigManager.getInstance().setQuality(mainStream, optionIndex);
		qualityText.setText(qualityItems.get(optionIndex));
	}

	/**
	 * Sends the chosen resolution name as the picker showed it; the new config arrives through
	 * onEncodeConfig.
	 */
	private void setResolution(int optionIndex) {
		if (!keepTypedInput()) {
			return;
		}
		showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_get_cfg, false);
		String resolution = resolutionItems.get(optionIndex);
		EncodeConfigManager.getInstance().setResolution(device, channelIndex,
				mainStream, resolution);
	}

	/**
	 * Turning video off also turns audio off and disables its button; turning video on only
	 * re-enables the button and leaves audio unselected.
	 */
	private void toggleVideoEnable() {
		if (encodeInfo == null) {
			return;
		}
		boolean isSelected = !videoEnableBtn.isSelected();
		videoEnableBtn.setSelected(isSelected);
		if (!isSelected) {
			audioEnableBtn.setSelected(false);
			audioEnableBtn.setEnabled(false);
		} else {
			audioEnableBtn.setEnabled(true);
		}
		EncodeConfigManager.getInstance().setVideoEnable(mainStream, isSelected);
	}

	/**
	 * 检查码率输入值是否合理，合理时写入当前码流配置。
	 * 
	 * @return boolean true:输入值合法 false:输入值非法
	 */
	private boolean checkBitRateInput(Boolean isMainStream) {
		// Empty input is rejected before the null guards. When the bit rate row is hidden, no
		// value is parsed and true is returned.
		if (bitrateText.getText().toString() == null
				|| !(bitrateText.getText().toString().trim().length() > 0)) {
			showToast(getString(com.mm.android.mobilecommon.R.string.remote_chn_bit_rate_not_null),
					Toast.LENGTH_SHORT);
			bitrateText.requestFocus();
			return false;
		}
		if (encodeCapabilities == null) {
			return false;
		}
		if (encodeInfo == null) {
			return false;
		}
		// The range comes from the capabilities of the stream named by the parameter, but the
		// valid value is written with the mainStream field; every caller here passes that same
		// field.
		EncodeCapOption chn;
		if (isMainStream) {
			chn = encodeCapabilities.mainFormat[0];
		} else {
			chn = encodeCapabilities.extraFormat[0];
		}
		if (bitrateLable.getVisibility() == View.GONE) {
			return true;
		}
		int bitRate = -1;
		int min = -1;
		int max = -1;
		try {
			// Non-numeric text such as "12a" throws, and the catch shows a generic message. An
			// out-of-range value shows the range, for example "… 32~4096".
			bitRate = Integer.valueOf(bitrateText.getText().toString().trim());
			min = chn.BitRateMin;
			max = chn.BitRateMax;
			String message = getString(com.mm.android.mobilecommon.R.string.remote_chn_bit_rate_range)
					+ " " + min + "~" + max;
			if (bitRate > max || bitRate < min) {
				showToast(message, Toast.LENGTH_SHORT);
				bitrateText.requestFocus();
				return false;
			}
			EncodeConfigManager.getInstance().setBitRate(mainStream, bitRate);
			return true;
		} catch (Exception e) {
			showToast(ErrorMessages.getMessage(20001, this),
					Toast.LENGTH_SHORT);
			bitrateText.requestFocus();
			return false;
		}
	}

	/**
	 * 检查输入的频道名是否合法
	 * 
	 * @return boolean true:输入值合法 false:输入值非法
	 */
	private boolean checkChannelNameInput() {
		// The name is checked in three steps: it must not be empty, it must pass isValidName on
		// the untrimmed text, and the trimmed text must be at most 64 bytes in UTF-8. For example,
		// 22 CJK characters at 3 bytes each make 66 bytes and are rejected.
		if (channelNameText.getText().toString() == null
				|| !(channelNameText.getText().toString().trim().length() > 0)) {
			showToast(com.mm.android.mobilecommon.R.string.remote_chn_chn_name_null, Toast.LENGTH_SHORT);
			channelNameText.requestFocus();
			return false;
		}

		try {
			if (!ActivityHelper.isValidName(channelNameText
					.getText().toString())) {
				showToast(com.mm.android.mobilecommon.R.string.common_name_invalid, Toast.LENGTH_SHORT);
				channelNameText.requestFocus();
				return false;
			} else if (!(channelNameText.getText().toString().trim()
					.getBytes("utf-8").length <= 64)) {
				showToast(com.mm.android.mobilecommon.R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
				channelNameText.requestFocus();
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * When the activity is finishing, only the dialog is closed. Otherwise both fields take the
	 * reply's values before the result code is checked, and a failure then clears the views, which
	 * sets encodeInfo back to null.
	 */
	@Override
	public void onEncodeConfig(int ret, CFG_ENCODE_INFO encodeInfo2,
			EncodeCapabilities encodeCapabilities2, VideoStandar videoStandar) {
		if (this.isFinishing()) {
			hindProgressDialog();
			return;
		}
		this.encodeInfo = encodeInfo2;
		this.encodeCapabilities = encodeCapabilities2;
		if (ret == 0) {
			refreshConfigView(mainStream, channelIndex);
		} else {
			clearConfigViews();
			showToast(ErrorMessages.getMessage(20003, this), Toast.LENGTH_SHORT);
		}
		hindProgressDialog();
	}

	@Override
	public void onEncodeConfigWithList(int ret, CFG_ENCODE_INFO encodeInfo2,
			EncodeCapabilities encodeCapabilities2, VideoStandar videoStandar,
			ArrayList<String> list) {

	}

	/**
	 * The dialog is closed before the finishing check so it never outlives the save. A success
	 * stores the trimmed name for this channel and rebuilds the labels from it.
	 */
	@Override
	public void onSetResult(int ret) {
		hindProgressDialog();
		if (this.isFinishing()) {
			return;
		}
		if (ret == 0) {
			ChannelManager.instance().updateChannelName(
					channelNameText.getText().toString().trim(), device.getId(),
					channelIndex);
			loadChannelItems();
			showToast(com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success,
					20000);
		} else if (ret == -2147483623) {
			showToast(getString(com.mm.android.mobilecommon.R.string.common_msg_no_permission)
					+ "," + ErrorMessages.getMessage(20003, this),
					Toast.LENGTH_SHORT);
		} else {
			showToast(ErrorMessages.getMessage(20004, this), Toast.LENGTH_SHORT);
		}
		// Reached on every result unless the activity is finishing, which lets Save be pressed
		// again.
		saving = false;
	}
	
	@Override
	public void onGetResult(int ret) {
		
	}

	/**
	 * A new channel reloads the labels from ChannelManager, which drops unsaved typed names. It
	 * then asks the device for that channel's config, and the reply redraws the screen through
	 * onEncodeConfig.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_get_cfg, false);
			channelIndex = data.getIntExtra("channelNum", 0);
			loadChannelItems();
			channelText.setText(channelItems.get(channelIndex));
			channelNameText.setText(channelNames.get(channelIndex));
			EncodeConfigManager.getInstance().loadEncodeConfig(device, channelIndex);
		} else if (requestCode == 118 && resultCode == RESULT_OK) {
			int eventId = data.getIntExtra("eventId", 0);
			ArrayList<Integer> list = data
					.getIntegerArrayListExtra("item_selected_ids");
			// The picker returns one selected index; the eventId that showOptionSpinner sent picks
			// the setter.
			int optionIndex = list.get(0);
			switch (eventId) {
			case 108:
				setEncodeMode(optionIndex);
				break;
			case 110:
				setResolution(optionIndex);
				break;
			case 112:
				setFrameRate(optionIndex);
				break;
			case 114:
				setBitRateControl(optionIndex);
				break;
			case 116:
				setQuality(optionIndex);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// The checks short-circuit: the name is checked only after the bit rate passes, and a
		// valid bit rate has already been written to the manager at that point.
		case com.mm.android.mobilecommon.R.id.title_right_image:
			if (saving) {
				return;
			}
			if (encodeInfo == null) {
				return;
			}

			if (checkBitRateInput(mainStream) && checkChannelNameInput()) {
				saving = true;
				showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_save_cfg, false);
				EncodeConfigManager.getInstance()
						.saveConfig(
								device,
								channelIndex,
								channelNameText.getText().toString().trim(),
								encodeInfo);
				return;
			}
			return;
		case R.id.encode_mode_lable:
		case R.id.resolution_lable:
		case R.id.framerate_lable:
		case R.id.quality_lable:
		case R.id.bitrate_control_lable:
			showOptionSpinner(id);
			break;
		case R.id.channel_lable:
			startChannelChooser();
			break;
		// Both tabs act only when the other stream is currently shown, so tapping the tab already
		// in view does nothing.
		case R.id.tab_main:
			if (!mainStream) {
				switchStream();
			}
			break;
		case R.id.tab_sub:
			if (mainStream) {
				switchStream();
			}
			break;

		case R.id.video_enable_btn:
			toggleVideoEnable();
			break;
		case R.id.audio_enable_btn:
			toggleAudioEnable();
			break;
		case R.id.title_left_image:
			cancelAndExit();
			break;
		default:
			break;
		}
	}

	/**
	 * initData must run before initViews, because the views read device and the name lists;
	 * without a device, the activity ends before any view is bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityHelper.initActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_config);
		initData();
		if (device == null) {
			finish();
			return;
		}

		initViews();
	}

	/**
	 * Routes the hardware back key through cancelAndExit, so the manager is reset just as it is
	 * with the back arrow.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelAndExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EncodeConfigManager.getInstance().setCallback(this);
	}
}
