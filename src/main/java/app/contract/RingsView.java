/*
 * View contract showing a RingsInfo list, one ring name or an ArrayList of names, and a loading
 * state.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface RingsView extends IBaseView {
   void showRings(List<RingsInfo> rings);

   void showLoading();

   void showRingName(String name);

   void showRingNames(ArrayList<String> names);
}
