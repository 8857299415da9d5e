/*
 * Keeps one shared copy of a device channel's video encode settings so the UI can edit it and send
 * it back through NetSdkManager. Two copies are held. The working copy is what the UI shows. The
 * backup copy is what gets sent. Simple flags and rates are written to both copies at once and are
 * not sent. Encode mode, frame rate and resolution change only the backup and are sent at once
 * with updateEncodeConfig. The listener methods then either refresh both copies from the reported
 * config, or rebuild the backup from the working copy.
 */
package com.mm.android.base.remoteconfig;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.utils.CloneUtils;

import java.util.ArrayList;

import encodeconfig.NetSdkManager;
import encodeconfig.ResolutionParser;
import encodeconfig.VideoFormatNames;

public class EncodeConfigManager implements NetSdkManager.DeviceEventListener
{
	private static EncodeConfigManager instance;
	
	private CFG_ENCODE_INFO workingEncodeInfo; // 用于界面展示，由于有些选项需要全部重新刷新，因此每次都创建新的对象
	private CFG_ENCODE_INFO backupEncodeInfo; // 用于备份，在设置一些单个的参数时使用，设置失败时再用working对象恢复该对象
	
	/**
	 * Capabilities and video standard come only from the last successful load result;
	 * setResolution needs videoStandard to be non-null.
	 */
	private EncodeCapabilities encodeCapabilities;
	private VideoStandar videoStandard;
	
	/**
	 * Every listener method returns at once while this is null, so results that arrive with no
	 * callback set are dropped and the stored copies are not updated.
	 */
	private EncodeCallback callback;
	
	public interface EncodeCallback
	{
		public void onGetResult(int result);
		
		public void onSetResult(int result);
		
		public void onEncodeConfig(int result, CFG_ENCODE_INFO cfg_ENCODE_INFO, EncodeCapabilities encodeCapabilities, VideoStandar videoStandard);
		
		public void onEncodeConfigWithList(int result, CFG_ENCODE_INFO cfg_ENCODE_INFO, EncodeCapabilities encodeCapabilities,
				VideoStandar videoStandard, ArrayList<String> list);
	}
	
	/**
	 * Registration happens in the constructor, so the first getInstance call is what routes
	 * NetSdkManager events here.
	 */
	private EncodeConfigManager()
	{
		NetSdkManager.getInstance().setListener(this);
	}
	
	public static synchronized EncodeConfigManager getInstance()
	{
		if (instance == null)
		{
			instance = new EncodeConfigManager();
		}
		
		return instance;
	}
	
	@Override
	public void onEncodeConfig(int result, CFG_ENCODE_INFO cfg_ENCODE_INFO, EncodeCapabilities encodeCapabilities, VideoStandar videoStandard)
	{
		// On result 0, both copies, the capabilities and the standard are replaced from the
		// report. The callback then gets the working copy, not the argument.
		if (callback == null) return;
		
		if (result == 0)
		{
			workingEncodeInfo = CloneUtils.clone(cfg_ENCODE_INFO);
			backupEncodeInfo = CloneUtils.clone(cfg_ENCODE_INFO);
			this.encodeCapabilities = encodeCapabilities;
			this.videoStandard = videoStandard;
		}
		else
		{
			// On failure the backup is rebuilt from the working copy, discarding the value that was
			// sent.
			backupEncodeInfo = CloneUtils.clone(workingEncodeInfo);
		}
		
		callback.onEncodeConfig(result, workingEncodeInfo, this.encodeCapabilities, this.videoStandard);
	}

	@Override
	public void onEncodeConfigWithList(int result, CFG_ENCODE_INFO cfg_ENCODE_INFO, EncodeCapabilities encodeCapabilities, 
			VideoStandar videoStandard, ArrayList<String> list)
	{
		// Same copy handling as onEncodeConfig; the list is passed to the callback untouched.
		if (callback == null) return;
		
		if (result == 0)
		{
			workingEncodeInfo = CloneUtils.clone(cfg_ENCODE_INFO);
			backupEncodeInfo = CloneUtils.clone(cfg_ENCODE_INFO);
			this.encodeCapabilities = encodeCapabilities;
			this.videoStandard = videoStandard;
		}
		else
		{
			backupEncodeInfo = CloneUtils.clone(workingEncodeInfo);
		}
		
		callback.onEncodeConfigWithList(result, workingEncodeInfo, this.encodeCapabilities, this.videoStandard, list);
	}

	@Override
	public void onGetResult(int result)
	{
		if (callback == null) return;
		
		callback.onGetResult(result);	
	}
	
	@Override
	public void onSetResult(int result)
	{
		if (callback == null) return;
		
		callback.onSetResult(result);
	}
	
	public EncodeCapabilities getEncodeCapabilities()
	{
		return this.encodeCapabilities;
	}
	
	public void loadEncodeConfig(Device device, int channelId)
	{
		NetSdkManager.getInstance().loadEncodeConfig(device, channelId);
	}
	
	public void saveEncodeConfig(Device device, int channelId)
	{
		NetSdkManager.getInstance().saveEncodeConfig(device, channelId);
	}
	
	public CFG_ENCODE_INFO getEncodeInfo()
	{
		return workingEncodeInfo;
	}
	
	public void setCallback(EncodeCallback callback)
	{
		this.callback = callback;
	}
	
	/**
	 * Only element 0 of the main or extra stream array is read or edited.
	 */
	private CFG_VIDEOENC_OPT getVideoEncOpt(boolean isMain, CFG_ENCODE_INFO encodeInfo)
	{
		return isMain ? encodeInfo.stuMainStream[0]:encodeInfo.stuExtraStream[0];
	}
	
	private CFG_VIDEO_FORMAT getVideoFormat(boolean isMain, CFG_ENCODE_INFO encodeInfo)
	{
		return isMain ? encodeInfo.stuMainStream[0].stuVideoFormat:encodeInfo.stuExtraStream[0].stuVideoFormat;
	}
	
	public void saveConfig(Device device, int channelId, String channelName, CFG_ENCODE_INFO encodeInfo)
	{
		NetSdkManager.getInstance().saveConfig(device, channelId, encodeInfo, channelName);
	}
	
	/**
	 *  清除数据
	 */
	public void reset()
	{
		// The callback is cleared as well, so a caller must call setCallback again. The setters
		// need a new successful load first, since they read both copies.
		this.workingEncodeInfo = null;
		this.backupEncodeInfo = null;
		this.encodeCapabilities = null;
		this.videoStandard = null;
		this.callback = null;
	}
	
	/**
	 * Local-only edit: both copies change together and nothing is sent to the device here.
	 */
	public void setAudioEnable(boolean isMain, boolean bAudioEnable)
	{
		CFG_VIDEOENC_OPT opt = getVideoEncOpt(isMain, workingEncodeInfo);
		CFG_VIDEOENC_OPT opt2 = getVideoEncOpt(isMain, backupEncodeInfo);
		
		opt.bAudioEnable = bAudioEnable;
		opt2.bAudioEnable = bAudioEnable;
	}
	
	public void setBitRate(boolean isMain, int nBitRate)
	{
		CFG_VIDEO_FORMAT format = getVideoFormat(isMain, workingEncodeInfo);
		CFG_VIDEO_FORMAT format2 = getVideoFormat(isMain, backupEncodeInfo);
		
		format.nBitRate = nBitRate;
		format2.nBitRate = nBitRate;
	}
	
	public void setBitRateControl(boolean isMain, int emBitRateControl)
	{
		CFG_VIDEO_FORMAT format = getVideoFormat(isMain, workingEncodeInfo);
		CFG_VIDEO_FORMAT format2 = getVideoFormat(isMain, backupEncodeInfo);
		
		format.emBitRateControl = emBitRateControl;
		format2.emBitRateControl = emBitRateControl;
	}
	
	public void setEncodeMode(Device device, int channelId, boolean isMain, String encodeMode)
	{
		// An encodeMode that matches no name leaves the format unchanged, but the update is still
		// sent.
		CFG_VIDEO_FORMAT format2 = getVideoFormat(isMain, backupEncodeInfo);
		
		for (int i = 0; i < VideoFormatNames.compressionNames.length; i++)
		{
			if (VideoFormatNames.compressionNames[i].equals(encodeMode))
			{
				// A compression name maps to its index in compressionNames.
				format2.emCompression = i;
				break;
			}
		}
		
		for (int i = 0; i < VideoFormatNames.profileNames.length; i++)
		{
			if(VideoFormatNames.profileNames[i].equals(encodeMode))
			{
				// A profile name match runs after the compression loop and wins over it. It sets
				// emCompression to 7, turns on abProfile and stores the index plus one, so profile
				// index 0 becomes emProfile 1.
				format2.emCompression = 7;
				format2.abProfile = true;
				format2.emProfile = i + 1;
				break;
			}
		}
		
		// The working copy stays as it was until a success report replaces both copies. A failure
		// rebuilds the backup from the working copy.
		NetSdkManager.getInstance().updateEncodeConfig(device, channelId, backupEncodeInfo);
	}
	
	public void setFrameRate(Device device, int channelId, boolean isMain, int nFrameRate)
	{
		CFG_VIDEO_FORMAT format2 = getVideoFormat(isMain, backupEncodeInfo);
		
		format2.nFrameRate = nFrameRate;
		
		NetSdkManager.getInstance().updateEncodeConfig(device, channelId, backupEncodeInfo);
	}
	
	public void setQuality(boolean isMain, int emImageQuality)
	{
		CFG_VIDEO_FORMAT format = getVideoFormat(isMain, workingEncodeInfo);
		CFG_VIDEO_FORMAT format2 = getVideoFormat(isMain, backupEncodeInfo);
		
		// The stored value is one above the argument, so quality 0 is saved as 1 in both copies.
		format.emImageQuality = emImageQuality + 1;
		format2.emImageQuality = emImageQuality + 1;
	}
	
	public void setResolution(Device device, int channelId, boolean isMain, String resolution)
	{
		CFG_VIDEO_FORMAT format2 = getVideoFormat(isMain, backupEncodeInfo);
		
		// The parse result holds width at index 0 and height at index 1.
		int[] size = ResolutionParser.parse(resolution, videoStandard.videoStandar);
		
		format2.nWidth = size[0];
		format2.nHeight = size[1];
		NetSdkManager.getInstance().updateEncodeConfig(device, channelId, backupEncodeInfo);
	}
	
	public void setVideoEnable(boolean isMain, boolean bVideoEnable)
	{
		CFG_VIDEOENC_OPT opt = getVideoEncOpt(isMain, workingEncodeInfo);
		CFG_VIDEOENC_OPT opt2 = getVideoEncOpt(isMain, backupEncodeInfo);
		
		opt.bVideoEnable = bVideoEnable;
		opt2.bVideoEnable = bVideoEnable;
		
		// Turning video off also forces audio off in both copies; turning video on leaves audio as
		// it was.
		if (!bVideoEnable)
		{
			opt.bAudioEnable = false;
			opt2.bAudioEnable = false;
		}
	}
}
