/*
 * Couples a NetSDK record file with a long offset and an int index, all fixed at construction;
 * only the file and the offset have getters.
 */
package app.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

public class RecordFileEntry {
    NET_RECORDFILE_INFO recordFile;
    long offset;
    int index;

    public RecordFileEntry(NET_RECORDFILE_INFO rf, long offset, int idx) {
        this.recordFile = rf;
        this.offset = offset;
        this.index = idx;
    }

    public long getOffset() {
        return offset;
    }

    public NET_RECORDFILE_INFO getRecordFile() {
        return recordFile;
    }
}
