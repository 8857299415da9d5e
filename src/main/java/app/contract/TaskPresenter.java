/*
 * Presenter contract that runs a task by int index and signals that a task has started.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface TaskPresenter extends IBasePresenter {
    void runTask(int taskIndex);
    void onTaskStart();
}
