/*
 * View contract with one call that shows an ArrayList of Strings.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface StringListView extends IBaseView {
    void showStrings(ArrayList<String> strings);
}
