/*
 * View contract for area editing, with paired show and hide editing calls and outcome callbacks.
 * Both flag setters take a boxed Boolean, so null is a legal argument.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AreaEditView extends IBaseView {
    void showAreaEditing();

    void hideAreaEditing();

    void setAreaFlag(Boolean hasBoolean);

    void showAreaSaved();

    void onAreaEditError();

    void showAreaDetail(AreaRoomBean areaRoomBean);

    void setAreaEnabled(Boolean value);
}
