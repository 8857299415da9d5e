/*
 * Play view that lists named detection regions and exchanges a two-dimensional byte mask with its
 * presenter.
 */
package app.contract3;

import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.Point;

import java.util.List;

public interface DetectRegionView extends PlayView {

    void clearRegions();

    byte[][] getMaskData();

    void addRegion(String name, DetectRegion region);

    void setRegionEnabled(boolean isEnabled);

    void setRegionVisible(boolean isVisable);

    /**
     * The mask arrives with a flag for defence, and getMaskData hands the current mask back.
     */
    void setMaskData(byte[][] maskData, boolean isDefence);

    void setRegionEditable(boolean isEditable);


    List<List<Point>> getRegionLists();

}
