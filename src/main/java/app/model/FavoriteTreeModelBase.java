package app.model;

import android.content.Intent;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;

import java.util.List;

/** Device and channel rows for choosing the channels of a favourite group. */
public interface FavoriteTreeModelBase {

    /** The device rows (cloud devices first, then local ones) of the camera tree. */
    List<ListElement> getTreeData();

    /** Reads "groupId" of the intent and returns the tree rows, the group's channels selected. */
    List<ListElement> parseTreeData(Intent intent);

    void setGroupId(int groupId);

    Group getGroup();

    /** The group's channels as selected rows. */
    List<ListElement> getSelectedElements();

    /** Stores the selected channel rows as the group's channels. */
    void saveSelectedElements(List<ListElement> selected);

    /** Toggles the row at position and returns the rows to show. */
    List<ListElement> expandElements(List<ListElement> rows, int position);
}
