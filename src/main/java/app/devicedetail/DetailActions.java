package app.devicedetail;

/**
 * Interface for detail view actions
 */
public interface DetailActions {
    void loadData();
    void refreshView();
    void showCodeMessage();
    /**
     * Both disable methods only turn controls off; none here turns them back on.
     */
    void disableCloudControls();
    void disableOperationButtons();
}
