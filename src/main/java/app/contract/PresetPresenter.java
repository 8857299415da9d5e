/*
 * Presenter contract over presets: an index and a count, each with a setter and a getter; a
 * maximum; name and title lists; initialisation from a Context; and save, delete and clear.
 */
package app.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface PresetPresenter extends IBasePresenter {
   void setPresetIndex(int index);

   void savePreset();

   int getPresetIndex();

   void clearPresets();

   void setPresetCount(int index);

   void initPresets(Context context);

   ArrayList<String> getPresetNames();

   int getPresetCount();

   int getMaxPresets();

   void deletePreset(int mode);

   ArrayList<String> getPresetTitles();
}
