package contract;

import java.util.ArrayList;

import media.RecentFile;

/**
 * The Me tab as its presenter sees it: the local pictures and videos found, and the mixed list
 * of recent files (newest name first).
 */
public interface SettingView {

    void showMediaFiles(ArrayList<String> imagePathList, ArrayList<String> videoPathList,
                        ArrayList<RecentFile> filePathList);
}
