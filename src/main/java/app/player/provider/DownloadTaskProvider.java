package app.player.provider;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;

import java.util.List;

/**
 * The only addition here is the RecordInfo-to-DownloadTask conversion. The size and order of the
 * resulting list are left to the implementation.
 */
public interface DownloadTaskProvider extends IBaseProvider {
    /**
     * Convert record files to download task entities
     *
     * @param recordInfoList record file list
     * @return download task entity list
     */
    List<DownloadTask> getDownloadTasks(List<RecordInfo> recordInfoList);
}
