package com.mm.android.mobilecommon.entity;

/**
 * Whether two edges cross: each one's ends lie on different sides of the other (or on it), tested
 * with cross products. Edges that only touch at an end count as crossing.
 */
public class SegmentsIntersect {
    private final PointLine first;
    private final PointLine second;

    public SegmentsIntersect(PointLine first, PointLine second) {
        this.first = first;
        this.second = second;
    }

    public boolean isSegmentsIntersect() {
        Point a = first.getStart(), b = first.getEnd();
        Point c = second.getStart(), d = second.getEnd();
        if (a == null || b == null || c == null || d == null) {
            return false;
        }
        // Quick rejection: the bounding boxes must overlap.
        if (Math.max(a.x, b.x) < Math.min(c.x, d.x) || Math.max(c.x, d.x) < Math.min(a.x, b.x)
                || Math.max(a.y, b.y) < Math.min(c.y, d.y) || Math.max(c.y, d.y) < Math.min(a.y, b.y)) {
            return false;
        }
        double d1 = cross(a, b, c);
        double d2 = cross(a, b, d);
        double d3 = cross(c, d, a);
        double d4 = cross(c, d, b);
        return d1 * d2 <= 0 && d3 * d4 <= 0;
    }

    /** Cross product of (q - p) and (r - p): its sign tells on which side of p->q the point r lies. */
    private static double cross(Point p, Point q, Point r) {
        return (double) (q.x - p.x) * (r.y - p.y) - (double) (q.y - p.y) * (r.x - p.x);
    }
}
