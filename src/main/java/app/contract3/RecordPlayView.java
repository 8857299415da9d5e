/*
 * Record view that can also be told which record index plays.
 */
package app.contract3;

public interface RecordPlayView extends RecordView {

    void setRecordPlayIndex(int index);

}
