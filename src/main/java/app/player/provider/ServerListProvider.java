package app.player.provider;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.ServerInfo;

import java.util.List;

public interface ServerListProvider extends IBaseProvider {
    List<ServerInfo> getServerList();

    List<ServerInfo> getRecentServers();

    /**
     * Keeps the list that getServerList returns. getRecentServers has no setter here.
     */
    void saveServerList(List<ServerInfo> serverInfoList);
}
