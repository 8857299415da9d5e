/*
 * View contract with one call that shows a list of Strings.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface TextListView extends IBaseView {
    void showTexts(List<String> texts);
}
