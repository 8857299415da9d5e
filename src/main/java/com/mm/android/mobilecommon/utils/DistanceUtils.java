package com.mm.android.mobilecommon.utils;

import com.mm.android.mobilecommon.entity.Point;

import java.util.List;

/** Plane geometry of the detection areas drawn over the video. */
public class DistanceUtils {

    /** How far (px) getOverLinePoint moves a segment's end inward. */
    private static final float INSET = 1f;

    /**
     * The point just inside the segment from `from` toward `to` (moved INSET along it), so that two
     * edges meeting at a vertex do not count as crossing there.
     */
    public static Point getOverLinePoint(Point from, Point to) {
        float dx = to.x - from.x;
        float dy = to.y - from.y;
        double len = Math.sqrt(dx * dx + dy * dy);
        if (len <= INSET * 2) {
            return new Point(from.x, from.y);
        }
        float k = (float) (INSET / len);
        return new Point(from.x + dx * k, from.y + dy * k);
    }

    /** Whether the point lies inside the polygon (even-odd rule). */
    public static boolean containsPoint(Point point, List<Point> polygon) {
        if (point == null || polygon == null || polygon.size() < 3) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            Point a = polygon.get(i);
            Point b = polygon.get(j);
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}
