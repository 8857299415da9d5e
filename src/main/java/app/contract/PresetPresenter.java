package app.contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

/**
 * Start and end are set as int indices, next to string option lists; initialize takes a Context.
 */
public interface PresetPresenter extends IBasePresenter {
   void setStartIndex(int index);

   void save();

   int getStartIndex();

   void reset();

   void setEndIndex(int index);

   void initialize(Context context);

   ArrayList<String> getStartOptions();

   int getEndIndex();

   int getMode();

   void setMode(int mode);

   ArrayList<String> getEndOptions();
}
