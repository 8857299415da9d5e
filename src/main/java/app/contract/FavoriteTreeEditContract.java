package app.contract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

/** Editing the channels of a favourite group (FavoriteTreeActivity). */
public interface FavoriteTreeEditContract extends IBasePresenter {

    /** The channels of the group as tree rows, already selected. */
    List<ListElement> getChannels();

    /** Stores the selected channel rows as the group's channels; the view gets onSaveResult. */
    void saveSelection(List<ListElement> selected);

    /** Toggles the row at position (a device row opens or closes its channels) and returns the rows to show. */
    List<ListElement> toggleSelection(List<ListElement> rows, int position);

    /** The group being edited. */
    Group getDevice();
}
