package com.mm.android.mobilecommon.mm.commonconfig;

import com.company.NetSDK.INetSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import netsdk.JsonRpc;

/**
 * Named device configs and user rights over an open device SDK login. A config is read as text
 * (GetNewDevConfig) and parsed into the caller's struct, or packed from the struct and written
 * (SetNewDevConfig). Rights come from the device's user info: a user of the admin group holds
 * every right. Failures leave the SDK error in the out parameter's nErrorCode.
 */
public class CommonConfigServer {

    private static final int BUFFER_SIZE = 64 * 1024;
    private static final int WAIT_TIME = 5000;
    /** nErrorCode when the device can't be asked for the user's rights. */
    public static final int ERR_RIGHTS_QUERY = -7777;

    private static CommonConfigServer sInstance;

    public static synchronized CommonConfigServer instance() {
        if (sInstance == null) {
            sInstance = new CommonConfigServer();
        }
        return sInstance;
    }

    /** Reads the config named in.nStrCommand of channel in.nChannelID into out.outData. */
    public boolean getNewDevConfig(long loginHandle, IN_GetNewDevConfig in, OUT_GetNewDevConfig out) {
        char[] buffer = new char[BUFFER_SIZE];
        Integer error = 0;
        if (!INetSDK.GetNewDevConfig(loginHandle, in.nStrCommand, in.nChannelID, buffer, BUFFER_SIZE, error, WAIT_TIME)
                || !INetSDK.ParseData(in.nStrCommand, buffer, out.outData, null)) {
            out.nErrorCode = INetSDK.GetLastError();
            return false;
        }
        out.nErrorCode = 0;
        return true;
    }

    /** Writes in.nCommandObject as the config named in.nCommand of channel in.nChannelID. */
    public boolean setNewDevConfig(long loginHandle, IN_SetNewDevConfig in, OUT_SetNewDevConfig out) {
        char[] buffer = new char[BUFFER_SIZE];
        if (!INetSDK.PacketData(in.nCommand, in.nCommandObject, buffer, BUFFER_SIZE)
                || !INetSDK.SetNewDevConfig(loginHandle, in.nCommand, in.nChannelID, buffer, BUFFER_SIZE, 0, 0, WAIT_TIME)) {
            out.nErrorCode = INetSDK.GetLastError();
            return false;
        }
        out.nErrorCode = 0;
        return true;
    }

    /** Whether in.nUserName holds the right in.right (and every right of in.rights, if given). */
    public boolean queryRights(long loginHandle, IN_QueryRights in, OUT_QueryRights out) {
        Set<String> authorities = new HashSet<>();
        Boolean admin = queryUser(loginHandle, in.nUserName, authorities, out);
        if (admin == null) {
            return false;
        }
        if (admin) {
            return true;
        }
        if (in.right != null && !authorities.contains(in.right)) {
            return false;
        }
        return in.rights == null || authorities.containsAll(Arrays.asList(in.rights));
    }

    /** Whether in.nUserName holds any of in.rights (names differ between firmware versions). */
    public boolean queryRightList(long loginHandle, IN_QueryRights in, OUT_QueryRights out) {
        Set<String> authorities = new HashSet<>();
        Boolean admin = queryUser(loginHandle, in.nUserName, authorities, out);
        if (admin == null) {
            return false;
        }
        if (admin) {
            return true;
        }
        if (in.rights != null) {
            for (String right : in.rights) {
                if (authorities.contains(right)) {
                    return true;
                }
            }
        }
        return in.right != null && authorities.contains(in.right);
    }

    /**
     * Asks the device for the user's group and authority list (userManager.getUserInfo). null
     * when the device can't be asked (out.nErrorCode = ERR_RIGHTS_QUERY), else whether the user
     * is an administrator; the authorities are added to the set. A device that names no group
     * counts its built-in "admin" user as the administrator.
     */
    private Boolean queryUser(long loginHandle, String userName, Set<String> authorities, OUT_QueryRights out) {
        JsonObject params = new JsonObject();
        params.addProperty("name", userName);
        String reply = JsonRpc.send(loginHandle, "userManager.getUserInfo", params, BUFFER_SIZE, WAIT_TIME);
        if (reply == null) {
            out.nErrorCode = ERR_RIGHTS_QUERY;
            return null;
        }
        out.nErrorCode = 0;
        String group = null;
        try {
            JsonObject root = JsonRpc.object(reply);
            JsonObject p = root != null && root.has("params") ? root.getAsJsonObject("params") : new JsonObject();
            JsonObject user = p.has("user") && p.get("user").isJsonObject() ? p.getAsJsonObject("user") : p;
            if (user.has("Group")) {
                group = user.get("Group").getAsString();
            }
            if (user.has("AuthorityList") && user.get("AuthorityList").isJsonArray()) {
                JsonArray list = user.getAsJsonArray("AuthorityList");
                for (JsonElement e : list) {
                    authorities.add(e.getAsString());
                }
            }
        } catch (RuntimeException e) {
            // An unreadable reply names no rights.
        }
        if (group == null) {
            return "admin".equals(userName);
        }
        return "admin".equalsIgnoreCase(group);
    }
}
