/*
 * Presenter contract offering startPtz, stopPtz and uninit; controlPtz with horizontal, vertical
 * and zoom ints; speed, preset and preset-name setters; and getters for preset and tour names and
 * indexes, zoom and focus.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface PtzPresenter extends IBasePresenter {
   ArrayList<String> getPresetNames();

   int getPresetIndex();

   ArrayList<String> getTourNames();

   int getTourIndex();

   void controlPtz(int horizontal, int vertical, int zoom);

   int getSpeed();

   void setPreset(int index);

   void setSpeed(int index);

   void setPresetName(String name);

   void startPtz();

   void stopPtz();

   int getZoom();

   int getFocus();

   void uninit();
}
