/*
 * A touch-editable polygon drawn over its view. setRegion loads the vertices and builds the edge
 * index list. onDraw fills and outlines the closed path and marks each vertex. onTouchEvent clamps
 * every touch 25dp inside the view; it then either drags the vertex found near the finger,
 * refusing moves that its edge-crossing count rejects, or shifts the whole polygon when the finger
 * starts inside it. The owner hears about taps through OnAreaSelectedListener and about every drag
 * step through OnAreaChangedListener.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.mobilecommon.entity.Line;
import com.mm.android.mobilecommon.entity.Point;
import com.mm.android.mobilecommon.entity.PointLine;
import com.mm.android.mobilecommon.entity.SegmentsIntersect;
import com.mm.android.mobilecommon.utils.DistanceUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseArea extends View {

    /**
     * These paints are static, so every ChooseArea instance draws with the same objects; changing
     * one in code would restyle all areas at once.
     */
    private static Paint pointFillPaint;

    private static Paint fillPaint = new Paint();

    private static Paint selectedFillPaint;

    private static Paint linePaint;

    private static Paint pointStrokePaint;
    private int viewWidth;
    private int viewHeight;
    private OnAreaSelectedListener selectedListener;
    private OnAreaChangedListener changedListener;
    public OnFingerUpListener fingerUpListener;
    /**
     * Edge clearance in pixels. onSizeChanged subtracts it from the size to get the far clamping
     * bounds, and the near bounds use the same 25dp value.
     */
    private float inset = dpToPx(25);
    private boolean selected = false;
    /**
     * Stays -1 until the owner calls setAreaIndex. It is reported to the selection listener when a
     * tap lands inside the polygon.
     */
    private int areaIndex = -1;
    /**
     * Anchor of the whole-area drag. It is reset after each applied shift, so every move is
     * measured from the last applied position rather than from the first touch.
     */
    private float downX, downY;
    List<Point> extraPoints = new ArrayList<>();


    /**
     * Index into points of the vertex being dragged, or -1. It is set on ACTION_DOWN and cleared
     * on up, cancel or a second finger.
     */
    private int selectedPointIndex = -1;

    private List<Point> points = new ArrayList<>();
    /**
     * Edge list rebuilt by setRegion. Its size sets the bounds of the crossing test in
     * onTouchEvent, so it must match points.size().
     */
    private List<Line> lines = new ArrayList<>();

    static {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(10); //设置画笔粗细
        fillPaint.setARGB(50, 106, 160, 255);

        selectedFillPaint = new Paint();
        selectedFillPaint.setStyle(Paint.Style.FILL);
        selectedFillPaint.setStrokeWidth(10); //设置画笔粗细
        selectedFillPaint.setARGB(50, 255, 138, 70);


        pointStrokePaint = new Paint();
        pointStrokePaint.setStyle(Paint.Style.STROKE);
        pointStrokePaint.setStrokeWidth(8);
        pointStrokePaint.setAntiAlias(true);
        pointStrokePaint.setColor(Color.rgb(255, 255, 255));


        pointFillPaint = new Paint();
        pointFillPaint.setStyle(Paint.Style.FILL);
        pointFillPaint.setStrokeWidth(8);
        pointFillPaint.setAntiAlias(true);
        pointFillPaint.setColor(Color.rgb(79, 120, 255));

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5); //设置画笔粗细
        linePaint.setColor(Color.rgb(255, 255, 255));
        // The dash pattern has 25px dashes and 8px gaps, with no phase offset.
        PathEffect pathEffect = new DashPathEffect(new float[]{25, 8}, 0); //25和8分别为绘制的线长度，间隔长度
        linePaint.setPathEffect(pathEffect);
    }


    public ChooseArea(Context context) {
        super(context);
    }

    public ChooseArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rewrites the event's coordinates in place, clamping x to [25dp, width] and y to [25dp,
     * height]. For example, with density 2 and a 1000px-wide view, width is 950, so a touch at
     * x=20 becomes 50 and one at 990 becomes 950.
     */
    private void clampEvent(MotionEvent event, int width, int height) {
        float x = event.getX();
        float y = event.getY();
        if (x < dpToPx(25)) {
            x = dpToPx(25);
        } else if (x > width) {
            x = width;
        }
        if (y < dpToPx(25)) {
            y = dpToPx(25);
        } else if (y > height) {
            y = height;
        }
        event.setLocation(x, y);
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Returns the first vertex, in list order, whose centre lies within 80px of (x, y), or -1.
     * When two vertices are close together, the lower index wins.
     */
    private int findPointIndex(float x, float y) {
        if (points.size() == 0)
            return -1;
        for (int i = 0; i < points.size(); i++) {
            // 30 * 8 / 3 is integer arithmetic and equals 80. For a vertex at (100,100) and a
            // touch at (150,160), the distance is sqrt(2500+3600) ≈ 78.1, which is 80 or less, so
            // it counts as a hit. The hit radius is much larger than the 15px dot drawn in onDraw.
            double distancePointCircle = Math.sqrt((points.get(i).x - x) * (points.get(i).x - x) + (points.get(i).y - y) * (points.get(i).y - y)) - 30 * 8 / 3;
            if (distancePointCircle <= 0)
                return i;
        }
        return -1;
    }

    /**
     * Joins the points in order and closes the path back to the first one. An empty list gives an
     * empty path, so nothing is drawn.
     */
    private Path buildPath(List<Point> points) {
        Path path = new Path();
        if (points.size() > 0) {
            path.moveTo(points.get(0).x, points.get(0).y);
            for (int i = 1; i < points.size(); i++) {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
            path.close();
        }
        return path;
    }


    public void setAreaSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    public int getAreaIndex() {
        return areaIndex;
    }


    /**
     * Returns the live list itself, so changes made by the caller alter what is drawn and what is
     * dragged.
     */
    public List<Point> getPointList() {
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = buildPath(points);
        canvas.drawPath(path, selected ? selectedFillPaint : fillPaint);
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < points.size(); i++) {
            // The white ring is drawn first and the blue fill on top at the same radius, so only
            // the outer half of the 8px stroke shows as a border.
            canvas.drawCircle(points.get(i).x, points.get(i).y, 15, pointStrokePaint);
            canvas.drawCircle(points.get(i).x, points.get(i).y, 15, pointFillPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Far clamping bounds for touches and shifted points; the 25dp inset is taken off the
        // width and height.
        viewWidth = (int) (w - 1.0f * inset);
        viewHeight = (int) (h - 1.0f * inset);

        LogUtil.e("ChooseArea", "w: " + w + ",h: " + h + ",oldw: " + oldw + ",oldh: " + oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getX();
        float rawY = event.getY();
        // The raw coordinates are saved before clamping so the down event can be put back as it
        // arrived when this view declines it.
        clampEvent(event, viewWidth, viewHeight);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Vertex hits are checked before polygon containment, so a touch near a vertex
                // always starts a vertex drag rather than a whole-area drag.
                int index = findPointIndex(event.getX(), event.getY());
                if (index == -1) {
                    //判断是否选中内部区域，选中则移动整块区域的位置
                    boolean IsPointInPolygon = DistanceUtils.containsPoint(new Point(event.getX(), event.getY()), points);
                    if (selectedListener != null) {
                        selectedListener.onAreaSelected(IsPointInPolygon ? areaIndex : -1);
                        LogUtil.e("32752", "onTouchEvent ACTION_DOWN + areaIndex" + areaIndex);
                    }
                    if (!IsPointInPolygon) {
                        // Restores the unclamped position before returning false, so whatever
                        // handles the event next does not see the clamped coordinates.
                        event.setLocation(rawX, rawY);
                    }
                    // Returning false here declines the gesture, so a tap outside both the
                    // vertices and the polygon only reports -1 as the selection.
                    return IsPointInPolygon;
                } else {
                    selectedPointIndex = index;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //判断是否选中内部区域，选中则移动整块区域的位置
                boolean IsPointInPolygon = DistanceUtils.containsPoint(new Point(event.getX(), event.getY()), points);
                if (changedListener != null) {
                    changedListener.onAreaChanged();
                }

                if (selectedPointIndex != -1 || !IsPointInPolygon) {
                    float x = FileUtils.getDoubleDigitFloat(event.getX());
                    float y = FileUtils.getDoubleDigitFloat(event.getY());
                    LogUtil.e("32752 ChooseArea", "acton move -> X:+" + x + " Y:" + y);

                    // 被选中 检测是否重叠
                    //线条重新定义

                    int left, right;
                    // Finds the neighbouring vertices with wrap-around. For 6 points, vertex 0 has
                    // left 5 and right 1, and vertex 5 has left 4 and right 0.
                    if (selectedPointIndex == 0) {
                        left = points.size() - 1;
                        right = selectedPointIndex + 1;
                    } else if (selectedPointIndex == points.size() - 1) {
                        left = selectedPointIndex - 1;
                        right = 0;
                    } else {
                        right = selectedPointIndex + 1;
                        left = selectedPointIndex - 1;
                    }

                    // With no vertex held, selectedPointIndex is -1, so left works out to -2 and
                    // the move is dropped here with false.
                    if (left < 0 || right < 0 || selectedPointIndex < 0) {
                        return false;
                    }

                    Point point = new Point(x, y);

                    // Builds a trial edge set in which the two edges touching the dragged vertex
                    // use the new position. Edge i runs from vertex i to i+1, and the last edge
                    // runs back to vertex 0. Each endpoint goes through
                    // DistanceUtils.getOverLinePoint.
                    List<PointLine> testLines = new ArrayList<>();

                    for (int i = 0; i < points.size(); i++) {
                        int m = i == points.size() - 1 ? 0 : i + 1;
                        int n = i == points.size() - 1 ? points.size() - 1 : i;
                        PointLine line = new PointLine();
                        line.setNumber(i);
                        if (i == selectedPointIndex) {
                            line.setStart(DistanceUtils.getOverLinePoint(points.get(m), point));
                            line.setEnd(DistanceUtils.getOverLinePoint(point, points.get(m)));
                        } else if (i == left) {
                            line.setEnd(DistanceUtils.getOverLinePoint(points.get(n), point));
                            line.setStart(DistanceUtils.getOverLinePoint(point, points.get(n)));
                        } else {
                            line.setStart(DistanceUtils.getOverLinePoint(points.get(m), points.get(n)));
                            line.setEnd(DistanceUtils.getOverLinePoint(points.get(n), points.get(m)));
                        }
                        testLines.add(line);
                    }

                    int flag = 0;
                    // Counts every intersecting pair among the trial edges. The loop is bounded by
                    // lines.size() but indexes testLines, which relies on setRegion having made
                    // the two lists the same length.
                    for (int i = 0; i < lines.size(); i++) {
                        for (int j = i + 1; j < lines.size(); j++) {
                            SegmentsIntersect segmentsIntersect = new SegmentsIntersect(testLines.get(i), testLines.get(j));
                            if (segmentsIntersect.isSegmentsIntersect()) {
                                flag++;
                            }
                        }
                    }

                    // The move is refused only when more than 6 pairs intersect: a count of 7
                    // blocks the drag, while 6 lets it through.
                    boolean isCross = (flag - 6 > 0);


                    // 如果有重叠 禁止移动 并进入下次循环
                    if (!isCross) {
                        //没有重叠移动区域
                        points.get(selectedPointIndex).x = FileUtils.getDoubleDigitFloat(event.getX());
                        points.get(selectedPointIndex).y = FileUtils.getDoubleDigitFloat(event.getY());
                        invalidate();
                    }
                } else {
                    // Whole-area drag: applies the finger's displacement since the last applied
                    // shift to every vertex.
                    float xDistance = event.getX() - downX;
                    float yDistance = event.getY() - downY;
                    LogUtil.e("32752", "onTouchEvent + ACTION_MOVE xDistance->" + xDistance + " yDistance->" + yDistance);
                    // Moves of 5px or less on both axes are ignored, which keeps a still finger
                    // from jittering the area.
                    if (Math.abs(xDistance) > 5 || Math.abs(yDistance) > 5) {
                        List<Point> listPoint = new ArrayList<>();
                        for (Point point : points
                        ) {
                            float x = point.getX() + xDistance;
                            float y = point.getY() + yDistance;
                            // Each shifted vertex is clamped on its own. A vertex that hits a
                            // bound stops while the others keep moving, so the shape can change at
                            // the edges.
                            if (x < dpToPx(25)) {
                                x = dpToPx(25);
                            } else if (x > viewWidth) {
                                x = viewWidth;
                            }
                            if (y < dpToPx(25)) {
                                y = dpToPx(25);
                            } else if (y > viewHeight) {
                                y = viewHeight;
                            }
                            LogUtil.e("32752", "newX->" + x + " newY->" + y);
                            Point point1 = new Point(x, y);
                            listPoint.add(point1);
                        }
                        points.clear();
                        points.addAll(listPoint);
                        invalidate();
                        // Moves the anchor to the current position so the next shift is relative
                        // to this one.
                        downX = event.getX();
                        downY = event.getY();
                    }
                    // Returns false after a whole-area shift; points has already been replaced and
                    // a redraw requested.
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger going down or up ends any vertex drag, so later moves fall back
                // to the containment test.
                selectedPointIndex = -1;
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                selectedPointIndex = -1;
                break;
            default:
                return false;
        }
        return true;
    }


    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public void setMotionAreaChangedListener(OnAreaChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    public void setMotionAreaSelectedListener(OnAreaSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setOnFingerUpListener(OnFingerUpListener fingerUpListener) {
        this.fingerUpListener = fingerUpListener;
    }


    public interface OnFingerUpListener {

    }


    public interface OnAreaSelectedListener {
        void onAreaSelected(int areaIndex);
    }

    public interface OnAreaChangedListener {
        void onAreaChanged();
    }


    /**
     * A null region leaves the current polygon untouched. Each point is copied into a new Point,
     * so later edits here do not reach the caller's list.
     */
    public void setRegion(List<Point> region) {
        if (region == null)
            return;

        //顶点重新赋值
        points.clear();
        for (int i = 0; i < region.size(); i++) {
            Point point = new Point();
            point.setX(region.get(i).getX());
            point.setY(region.get(i).getY());
            LogUtil.e("wwww", "points.get(i).getX()" + region.get(i).getX() + "," + "points.get(i).getY()" + region.get(i).getY());
            points.add(point);
        }
        //重新设定线条
        lines.clear();
        // Edge i stores the vertex indices (i, i+1), and the last edge stores (size-1, 0). An
        // empty region leaves both points and lines empty.
        for (int i = 0; i < points.size(); i++) {
            int m = i == points.size() - 1 ? 0 : i + 1;
            int n = i == points.size() - 1 ? points.size() - 1 : i;
            Line line = new Line();
            line.setNumber(i);
            line.setStart(n);
            line.setEnd(m);
            lines.add(line);
        }

        invalidate();
    }


}
