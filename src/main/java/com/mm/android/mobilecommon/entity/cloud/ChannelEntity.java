/*
 * Holds one channel of a device both as a row of the CloudChannels table, through ORMLite
 * annotations, and as a Parcelable/Serializable value passed between Android components. A
 * channel's identity is deviceSN plus num: equals and hashCode use only those two, and compareTo
 * orders by num. The comma-separated ability string is split on demand into a cached list, while
 * share functions are matched by substring on the raw string. Alarm types are kept both as a list
 * and as a bracketed string, and only the string is a table column. toChannel wraps the entity in
 * a Channel whose id is offset by CLOUD_CHANNEL_BASE.
 */
package com.mm.android.mobilecommon.entity.cloud;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.utils.CommonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DatabaseTable(tableName = ChannelEntity.TAB_NAME)
public class ChannelEntity implements Serializable, Comparable<ChannelEntity>, Parcelable {

	/**
	 * Assigned by ORMLite on insert and stays 0 on an unsaved instance, which toChannel still
	 * offsets.
	 */
	@DatabaseField(columnName = ChannelEntity.COL_ID, generatedId = true)
	private int id;

	/**
	 * Declared non-null in the table; equals dereferences it directly, so it must be set before
	 * instances are compared.
	 */
	@DatabaseField(columnName = ChannelEntity.COL_DSN, canBeNull = false)
	private String deviceSN;

	@DatabaseField(columnName = ChannelEntity.COL_NUM, canBeNull = false)
	private int num;

	@DatabaseField(columnName = ChannelEntity.COL_NAME)
	private String name;

	@DatabaseField(columnName = COL_CLOUD_STATE)
	private int cloudState;

	@DatabaseField(columnName = ChannelEntity.COL_ELECTRIC)
	private int electric;

	@DatabaseField(columnName = ChannelEntity.COL_WIFI_LINK_ENABLE)
	private int wifiLinkEnable;

	@DatabaseField(columnName = ChannelEntity.COL_WIFI_SSID)
	private String wifiSSID;

	@DatabaseField(columnName = ChannelEntity.COL_WIFI_INTENSITY)
	private int wifiIntensity;

	@DatabaseField(columnName = ChannelEntity.COL_ONLINE_STATUS)
	private int onlineStatus;

	/**
	 * Starting values 3 and 2 apply only to instances made by the no-arg constructor; the Parcel
	 * constructor and ORMLite loading overwrite them.
	 */
	@DatabaseField(columnName = ChannelEntity.COL_PREVIEW_STREAM)
	private int previewStream = 3;

	@DatabaseField(columnName = ChannelEntity.COL_PLAYBACK_STREAM)
	private int playbackStream = 2;

	@DatabaseField(columnName = ChannelEntity.COL_TRACK_FOLLOW_STATUS)
	private String trackFollowStatus;

	@DatabaseField(columnName = COL_VIDEOPLAYSTREAM_SIZE)
	private int videoPlayStreamSize = 0;

	@DatabaseField(columnName = ChannelEntity.COL_SHARE_FUNCTIONS)
	private String shareFunctions;//该channel的分享功能

	/**
	 * chanCoverPath, alarmTypes, abilityArray and isSelected have no DatabaseField, so they are
	 * not stored in the table; all but abilityArray are carried through the Parcel.
	 */
	private String chanCoverPath;

	@DatabaseField(columnName = ChannelEntity.COL_ALARM_TYPES)
	private String alarmTypeString;

	@DatabaseField(columnName = COL_ABILITY)
	private String ability;

	/**
	 * Nothing in this class parses alarmTypeString back into this list, so after a database load
	 * it stays null until setAlarmTypes is called.
	 */
	private List<String> alarmTypes;

	/**
	 * Cache of ability split on commas, filled by getAbilityArray.
	 */
	private List<String> abilityArray;

	private boolean isSelected;

	public static final String TAB_NAME = "CloudChannels";

	public static final String COL_ID = "id";
	public static final String COL_DSN = "deviceSn";
	public static final String COL_NUM = "num";
	public static final String COL_NAME = "name";
	public static final String COL_CLOUD_STATE = "cloud_state";
	public static final String COL_ELECTRIC = "electric";
	public static final String COL_WIFI_LINK_ENABLE = "wifiLinkEnable";
	public static final String COL_WIFI_SSID = "wifiSSID";
	public static final String COL_WIFI_INTENSITY = "wifiIntensity";
	public static final String COL_ONLINE_STATUS = "onlineStatus";
	public static final String COL_PREVIEW_STREAM = "previewStream";
	public static final String COL_PLAYBACK_STREAM = "playbackStream";
	public static final String COL_TRACK_FOLLOW_STATUS = "trackFollowStatus";
	public static final String COL_VIDEOPLAYSTREAM_SIZE = "videoPlayStreamSize";
	public static final String COL_ALARM_TYPES = "alarmTypes";
	public static final String COL_SHARE_FUNCTIONS = "shareFunctions";
	public static final String COL_ABILITY = "ability";
	public static final String TRACK_FOLLOW_STATUS_ON = "on";

	/**
	 * Added to id in toChannel; for example id 5 becomes 1000005.
	 */
	public final static int CLOUD_CHANNEL_BASE = 1000000;

	public static int CHANNEL_ON_LINE_STATUS;

	public ChannelEntity() {
	}

	/**
	 * Null or empty input gives an empty list, not null. String.split drops trailing empty pieces
	 * and does not trim, so "a,b," gives [a, b] and "a, b" gives [a, " b"].
	 */
	private List<String> transferAbilityArrayByStr(String str) {
		List<String> list = new ArrayList<>();
		if (TextUtils.isEmpty(str)) {
			return list;
		}
		Collections.addAll(list, str.split(","));
		return list;
	}

	/**
	 * Only deviceSN and num decide equality; id, name and all state fields are ignored, matching
	 * hashCode. Two rows with different ids but the same device and number are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || (getClass() != obj.getClass()))
			return false;
		ChannelEntity other = (ChannelEntity) obj;
		if (num != other.num)
			return false;

		if (!deviceSN.equals(other.deviceSN))
			return false;

		return true;
	}

	public String getAbility() {
		return ability;
	}

	/**
	 * Built from ability on the first call, then the same list is returned on later calls until
	 * setAbility is called.
	 */
	public List<String> getAbilityArray() {
		if (abilityArray == null){
			abilityArray = transferAbilityArrayByStr(ability);
		}
		return abilityArray;
	}

	public String getAlarmTypeString() {
		return alarmTypeString;
	}

	public List<String> getAlarmTypes() {
		return alarmTypes;
	}

	public String getChanCoverPath() {
		return chanCoverPath;
	}

	public int getCloudState() {
		return cloudState;
	}

	public String getDeviceSN() {
		return deviceSN;
	}

	public int getElectric() {
		return electric;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns "" instead of null; toChannel reads the field directly and can pass null on.
	 */
	public String getName() {
		if (name == null)
			return "";
		return name;
	}

	public int getNum() {
		return num;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public int getPlaybackStream() {
		return playbackStream;
	}

	public int getPreviewStream() {
		return previewStream;
	}

	public String getShareFunctions() {
		return shareFunctions;
	}

	public String getTrackFollowStatus() {
		return trackFollowStatus;
	}

	public int getVideoPlayStreamSize() {
		return videoPlayStreamSize;
	}

	public int getWifiIntensity() {
		return wifiIntensity;
	}

	public int getWifiLinkEnable() {
		return wifiLinkEnable;
	}

	public String getWifiSSID() {
		return wifiSSID;
	}

	/**
	 * Matches whole comma-separated entries through getAbilityArray, so "Play" does not match an
	 * entry "PlayBack"; a null or empty query returns false.
	 */
	public boolean hasAbility(String ability) {

		if (TextUtils.isEmpty(ability)
				|| !getAbilityArray().contains(ability)) {
			return false;
		}

		return true;
	}

	/**
	 * Unlike hasAbility, this searches the raw shareFunctions text with String.contains, so any
	 * substring matches: with "alarm,video" the query "vid" returns true. Null or empty on either
	 * side returns false.
	 */
	public boolean hasFunction(String function) {
		if (TextUtils.isEmpty(function)
				|| TextUtils.isEmpty(shareFunctions)
				|| !shareFunctions.contains(function))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal entities hash alike.
		int hashCode = CommonHelper.strToHash(deviceSN);
		return hashCode * 31 + num;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setAbility(String ability) {
		this.ability = ability;
		this.abilityArray = null;
	}

	/**
	 * Stores the list reference and rewrites alarmTypeString as "[a,b]"; a null or empty list
	 * leaves the previous string untouched.
	 */
	public void setAlarmTypes(List<String> alarmTypes) {
		this.alarmTypes = alarmTypes;
		if (alarmTypes != null && alarmTypes.size() != 0) {
			StringBuilder sb = new StringBuilder("[");
			for (String type : alarmTypes) {
				sb.append(type);
				sb.append(",");
			}
			if (sb.length() != 0) {
				// Drops the comma after the last type: ["x","y"] builds "[x,y," then "[x,y" before
				// the closing bracket is added.
				sb.deleteCharAt(sb.length() - 1);
			}
			sb.append("]");
			alarmTypeString = sb.toString();
		}
	}

	/**
	 * Sets only the string form; alarmTypes is left as it was, so the two can disagree.
	 */
	public void setAlarmTypesString(String alarmTypeString) {
		this.alarmTypeString = alarmTypeString;
	}

	public void setChanCoverPath(String chanCoverPath) {
		this.chanCoverPath = chanCoverPath;
	}

	public void setCloudState(int cloudState) {
		this.cloudState = cloudState;
	}

	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}

	public void setElectric(int electric) {
		this.electric = electric;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public void setPlaybackStream(int playbackStream) {
		this.playbackStream = playbackStream;
	}

	public void setPreviewStream(int previewStream) {
		this.previewStream = previewStream;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setShareFunctions(String shareFunctions) {
		this.shareFunctions = shareFunctions;
	}

	public void setTrackFollowStatus(String trackFollowStatus) {
		this.trackFollowStatus = trackFollowStatus;
	}

	public void setVideoPlayStreamSize(int videoPlayStreamSize) {
		this.videoPlayStreamSize = videoPlayStreamSize;
	}

	public void setWifiIntensity(int wifiIntensity) {
		this.wifiIntensity = wifiIntensity;
	}

	public void setWifiLinkEnable(int wifiLinkEnable) {
		this.wifiLinkEnable = wifiLinkEnable;
	}

	public void setWifiSSID(String wifiSSID) {
		this.wifiSSID = wifiSSID;
	}

	/**
	 * Copies the offset id, num and the raw name field, and passes this entity itself to
	 * setChannelEntity rather than copying its other fields.
	 */
	public Channel toChannel() {
		Channel channel = new Channel();
		channel.setId(this.id + CLOUD_CHANNEL_BASE);
		channel.setNum(this.num);
		channel.setName(this.name);
		channel.setChannelEntity(this);

		return channel;
	}

	/**
	 * Write order must match the Parcel constructor exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.deviceSN);
		dest.writeInt(this.num);
		dest.writeString(this.name);
		// isSelected is written as byte 1 or 0 and read back as true for any nonzero byte.
		dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
		dest.writeInt(this.cloudState);
		dest.writeInt(this.electric);
		dest.writeInt(this.wifiLinkEnable);
		dest.writeString(this.wifiSSID);
		dest.writeInt(this.wifiIntensity);
		dest.writeInt(this.onlineStatus);
		dest.writeString(this.chanCoverPath);
		dest.writeString(this.alarmTypeString);
		dest.writeString(this.ability);
		// writeStringList accepts null and createStringArrayList then returns null, so a missing
		// list round-trips as null. abilityArray is not written and is rebuilt from ability on
		// first use.
		dest.writeStringList(this.alarmTypes);
		dest.writeInt(this.previewStream);
		dest.writeInt(this.playbackStream);
		dest.writeString(this.trackFollowStatus);
		dest.writeInt(this.videoPlayStreamSize);
		dest.writeString(this.shareFunctions);
	}

	/**
	 * Android uses this to rebuild instances and arrays from a Parcel; it delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ChannelEntity> CREATOR = new Parcelable.Creator<ChannelEntity>() {
		public ChannelEntity createFromParcel(Parcel source) {
			return new ChannelEntity(source);
		}

		public ChannelEntity[] newArray(int size) {
			return new ChannelEntity[size];
		}
	};

	@Override
	public int compareTo(ChannelEntity another) {
		int selfMum = this.num;
		int anoterNum = another.num;
		if (selfMum == anoterNum) {
			return 0;
		} else if (selfMum > anoterNum) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; any mismatch would shift every
	 * later value.
	 */
	protected ChannelEntity(Parcel in) {
		this.id = in.readInt();
		this.deviceSN = in.readString();
		this.num = in.readInt();
		this.name = in.readString();
		this.isSelected = in.readByte() != 0;
		this.cloudState = in.readInt();
		this.electric = in.readInt();
		this.wifiLinkEnable = in.readInt();
		this.wifiSSID = in.readString();
		this.wifiIntensity = in.readInt();
		this.onlineStatus = in.readInt();
		this.chanCoverPath = in.readString();
		this.alarmTypeString = in.readString();
		this.ability = in.readString();
		this.alarmTypes = in.createStringArrayList();
		this.previewStream = in.readInt();
		this.playbackStream = in.readInt();
		this.trackFollowStatus = in.readString();
		this.videoPlayStreamSize = in.readInt();
		this.shareFunctions = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
