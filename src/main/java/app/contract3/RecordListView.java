/*
 * View that shows a list of RecordFileInfo. It also sets the list's visibility, loading state and
 * count, and shows a time, end time and selected index.
 */
package app.contract3;

import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface RecordListView extends IBaseView {

    void setRecordListVisible(boolean isVisable);

    void setRecordLoading(boolean isLoading);

    void setRecordCount(int count);

    void showRecordFiles(List<RecordFileInfo> fileList);

    void showRecordInfo(String time, String endTime, int selectedIndex);
}
