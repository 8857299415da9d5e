/*
 * A container that shows up to three ChooseArea polygons and recycles removed ones through a
 * queue. It acts as each child's selection and change listener: it highlights only the selected
 * child, forwards events to its own listeners and marks the layout as changed on any drag. New
 * areas get a default region placed in the middle of the measured size, optionally nudged by
 * getOffset. getConfigPointList turns the children's pixel vertices into values on a 0–8191 scale
 * across the area inside the margins.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.mm.android.mobilecommon.entity.Point;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ChooseAreaFrameLayout extends FrameLayout implements ChooseArea.OnAreaChangedListener, ChooseArea.OnAreaSelectedListener {
    private OnAreaSelectedListener selectedListener;

    private OnMotionAreaChangedListener motionChangedListener;
    private int selectedIndex = -1;
    private int areaWidth;
    private int areaHeight;
    //边缘留白
    private float margin = dpToPx(25);
    private boolean changed = false;
    List<Point> points = new ArrayList<>();
    /**
     * Upper limit on shown areas, enforced by addArea; getOffset also divides by it.
     */
    private static int maxAreaCount = 3;
    private List<ChooseArea> areas = new ArrayList<>();
    /**
     * Holds areas taken off screen, so getAreaView can reuse them instead of creating new views. A
     * reused area keeps its old areaIndex and listeners.
     */
    private ConcurrentLinkedQueue<ChooseArea> cachedAreas = new ConcurrentLinkedQueue<>();

    public ChooseAreaFrameLayout(Context context) {
        super(context);
    }

    public ChooseAreaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseAreaFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Builds six default vertices down the left and right edges, each inset by margin, for
     * resetAreas to use. It depends on the measured size, so it is called from onSizeChanged.
     */
    private void initPoints() {
        //创造默认顶点坐标
        points = new ArrayList<>();
        Point Point0 = new Point(margin, margin);
        points.add(Point0);
        Point Point1 = new Point(margin, getMeasuredHeight() / 2);
        points.add(Point1);
        Point Point2 = new Point(margin, getMeasuredHeight() - margin);
        points.add(Point2);
        Point Point3 = new Point(getMeasuredWidth() - margin, getMeasuredHeight() - margin);
        points.add(Point3);
        Point Point4 = new Point(getMeasuredWidth() - margin, getMeasuredHeight() / 2);
        points.add(Point4);
        Point Point5 = new Point(getMeasuredWidth() - margin, margin);
        points.add(Point5);

        //设定区域大小
        areaWidth = (int) (getMeasuredWidth() - 2 * margin);
        areaHeight = (int) (getMeasuredHeight() - 2 * margin);
    }

    /**
     * Takes a cached area or creates one, gives it the default middle region and records it in
     * areas. The caller still has to add it to the layout with addView.
     */
    private ChooseArea getAreaView() {
        LogUtil.d("ChooseAreaFrameLayout", "getView start cacheSize:" + cachedAreas.size() + ", showView:" + areas.size());
        ChooseArea area = null;
        if (!cachedAreas.isEmpty()) {
            area = cachedAreas.poll();
        }
        if (area == null) {
            area = new ChooseArea(getContext());
            // A new area's index is the number of areas shown at that moment, so the first area
            // gets 0 and the second gets 1.
            area.setAreaIndex(areas.size());
            area.setClickable(true);
            area.setFocusable(true);
            area.setMotionAreaChangedListener(ChooseAreaFrameLayout.this);
            area.setMotionAreaSelectedListener(ChooseAreaFrameLayout.this);
        }
        area.setRegion(getNewPointList());
        areas.add(area);
        LogUtil.d("ChooseAreaFrameLayout", "getView end cacheSize:" + cachedAreas.size() + ", showView:" + areas.size());
        return area;
    }

    /**
     * Places six points on the left and right quarter lines. For an 800x400 view with a 50px
     * margin and no offset, x is 250 or 650 and y is 150, 250 or 350. Integer division applies to
     * getMeasuredWidth()/4 and similar terms.
     */
    private List<Point> getNewPointList() {
        float margin = this.margin + getOffset();
        List<Point> points = new ArrayList<>();
        Point point0 = new Point(margin + getMeasuredWidth() / 4, margin + getMeasuredHeight() / 4);
        points.add(point0);
        Point point1 = new Point(margin + getMeasuredWidth() / 4, margin + getMeasuredHeight() / 2);
        points.add(point1);
        Point point2 = new Point(margin + getMeasuredWidth() / 4, margin + getMeasuredHeight() * 3 / 4);
        points.add(point2);
        Point point3 = new Point(margin + getMeasuredWidth() * 3 / 4, margin + getMeasuredHeight() * 3 / 4);
        points.add(point3);
        Point point4 = new Point(margin + getMeasuredWidth() * 3 / 4, margin + getMeasuredHeight() / 2);
        points.add(point4);
        Point point5 = new Point(margin + getMeasuredWidth() * 3 / 4, margin + getMeasuredHeight() / 4);
        points.add(point5);
        return points;
    }

    private boolean ifOffset = false;

    public void setIfOffset(boolean ifOffset) {
        this.ifOffset = ifOffset;
    }

    /**
     * 5 / maxAreaCount is integer division and gives 1. With density 2, dpToPx(-2.5f) is -5, so
     * the offset is -5 with no areas shown and -3 with two shown. The cast to int truncates toward
     * zero.
     */
    private int getOffset() {
        if (!ifOffset) {
            return 0;
        }
        int countPerOffset = 5 / maxAreaCount;
        int y = (int) dpToPx(-2.5f) + countPerOffset * getShowingViewSize();
        return y;
    }

    @Override
    public void onAreaSelected(int areaIndex) {
        selectedIndex = areaIndex;
        for (ChooseArea area : areas) {
            area.setAreaSelected(areaIndex == area.getAreaIndex());
        }
        if (selectedListener != null) {
            selectedListener.onAreaSelected(areaIndex);
        }
    }

    /**
     * Silently ignored once three areas are shown. The default region from getAreaView is then
     * replaced by PointList.
     */
    public void addArea(List<Point> PointList) {
        if (areas.size() < maxAreaCount) {
            ChooseArea area = getAreaView();
            area.setRegion(PointList);
            addView(area);
        }
    }

    /**
     * The contains check stops an area from being queued twice. Without it, the cache could hand
     * the same view out twice.
     */
    public void clearAreas() {
        synchronized (areas) {
            LogUtil.d("ChooseAreaFrameLayout", "clean start cacheSize:" + cachedAreas.size() + ", showView:" + areas.size());
            for (ChooseArea area : areas) {
                removeView(area);
                if (!cachedAreas.contains(area)) {
                    cachedAreas.add(area);
                }
            }
            areas.clear();
            LogUtil.d("ChooseAreaFrameLayout", "clean end cacheSize:" + cachedAreas.size() + ", showView:" + areas.size());
        }
    }

    public boolean isAreaChanged() {
        return changed;
    }

    /**
     * Removes the first area with the matching index and queues it for reuse. -1 is ignored.
     */
    public void removeArea(int areaIndex) {
        if (areaIndex == -1) {
            return;
        }
        LogUtil.d("ChooseAreaFrameLayout", "removeView start cacheSize:" + cachedAreas.size() + ", showView:" + areas.size());
        for (ChooseArea area : areas) {
            if (area.getAreaIndex() == areaIndex) {
                removeView(area);
                areas.remove(area);
                cachedAreas.add(area);
                // The break is needed because areas was just modified. Continuing the for-each
                // would throw ConcurrentModificationException.
                break;
            }
        }
        LogUtil.d("ChooseAreaFrameLayout", "removeView end cacheSize:" + cachedAreas.size() + ", showView:" + areas.size());
    }


    public int getAreaHeight() {
        return areaHeight;
    }

    public void setAreaHeight(int areaHeight) {
        this.areaHeight = areaHeight;
    }

    public int getAreaWidth() {
        return areaWidth;
    }

    public void setAreaWidth(int areaWidth) {
        this.areaWidth = areaWidth;
    }

    /**
     * Scales each vertex from the margin-inset pixel area onto 0–8191. For width 800 and margin
     * 50, x=400 gives 350/700*8191 ≈ 4095.5, which is then passed through getDoubleDigitFloat.
     */
    public List<List<Point>> getConfigPointList() {
        List<List<Point>> gridArr = new ArrayList<>();
        for (int i = 0; i < areas.size(); i++) {
            List<Point> pointList = new ArrayList<>();
            for (Point point : areas.get(i).getPointList()) {
                float pointX = FileUtils.getDoubleDigitFloat((point.getX() - margin * 1.0f) / (getMeasuredWidth() - margin * 2) * 8191);
                float pointY = FileUtils.getDoubleDigitFloat((point.getY() - margin * 1.0f) / (getMeasuredHeight() - margin * 2) * 8191);
                LogUtil.e("wwww", "pointX" + pointX + "," + "pointY" + pointY);
                Point point1 = new Point(pointX, pointY);
                pointList.add(point1);
            }
            gridArr.add(pointList);
        }
        return gridArr;
    }

    public void setMotionAreaChangedListener(OnMotionAreaChangedListener motionChangedListener) {
        this.motionChangedListener = motionChangedListener;
    }

    public void setSelectedListener(OnAreaSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public OnAreaSelectedListener getSelectedListener() {
        return selectedListener;
    }

    public int getShowingViewSize() {
        return areas.size();
    }


    @Override
    public void onAreaChanged() {
        changed = true;
        if (motionChangedListener != null) {
            motionChangedListener.onAreaChanged();
        }
    }

    public interface OnAreaSelectedListener {
        void onAreaSelected(int areaIndex);
    }

    public interface OnMotionAreaChangedListener {
        void onAreaChanged();
    }

    /**
     * Clears all shown areas into the cache, then shows one area with the full-size defaults from
     * initPoints. Before the first size change, points is empty, so that area has no vertices.
     */
    public void resetAreas() {
        clearAreas();
        if (areas.size() > 0) {
            areas.clear();
        }
        ChooseArea area = getAreaView();
        addView(area);
        // setRegion copies each point, so dragging this area leaves the stored defaults unchanged.
        area.setRegion(points);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initPoints();
    }

}
