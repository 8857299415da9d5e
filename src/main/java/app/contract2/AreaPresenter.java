package app.contract2;

import com.mm.android.mobilecommon.entity.arc.CalvaZaBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

/**
 * Presenter contract; select takes an CalvaZaBean and getRooms returns an ArrayList.
 */
public interface AreaPresenter extends IBasePresenter {
    void refresh();

    void select(CalvaZaBean calvaZaBean);

    void search(String keyword);

    ArrayList<CalvaZaBean> getRooms();
}
