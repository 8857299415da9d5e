package app.provider;

import android.content.Context;

import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.player.provider.ServerListProvider;

/**
 * The server list (type, ip, port of the cloud's log, trace, P2P... servers) as last fetched from
 * the cloud, kept in the app's preferences so that it outlives the process.
 */
public class ServerListProviderImpl implements ServerListProvider {

    private static final String KEY_SERVER_LIST = "server_info_list";

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    /** The stored list; empty when none was saved. */
    @Override
    public synchronized List<ServerInfo> getServerList() {
        ServerInfo[] stored = PreferencesHelper.getInstance(context).getObject(KEY_SERVER_LIST, (ServerInfo[]) null);
        return stored == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(stored));
    }

    /** The servers of the last list saved, as getServerList gives them. */
    @Override
    public List<ServerInfo> getRecentServers() {
        return getServerList();
    }

    @Override
    public synchronized void saveServerList(List<ServerInfo> serverInfoList) {
        PreferencesHelper.getInstance(context).setObject(KEY_SERVER_LIST,
                serverInfoList == null ? null : serverInfoList.toArray(new ServerInfo[0]));
    }
}
