package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

/**
 * move takes horizontal, vertical and zoom as ints; uninit is declared here alongside reset.
 */
public interface PtzPresenter extends IBasePresenter {
   ArrayList<String> getStartOptions();

   int getStartIndex();

   ArrayList<String> getEndOptions();

   int getEndIndex();

   void move(int horizontal, int vertical, int zoom);

   int getSpeed();

   void setStartIndex(int index);

   void setEndIndex(int index);

   void setName(String name);

   void save();

   void reset();

   int getMode();

   int getCount();

   void uninit();
}
