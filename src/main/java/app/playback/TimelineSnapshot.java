/*
 * Bean recording a timeline view: its TimeSegment items, zoom level, scroll offset, date and a
 * count.
 */
package app.playback;

import app.playback.timeline.TimeSegment;

import java.util.ArrayList;
import java.util.Date;

/**
 * No constructor sets defaults, so items and date start null and the numeric fields start at zero.
 */
public class TimelineSnapshot {
    private int count;
    private Date date;
    private ArrayList<TimeSegment> items;
    private float scrollOffset;
    private float zoomLevel;

    public ArrayList<TimeSegment> getItems() {
        return items;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public float getScrollOffset() {
        return scrollOffset;
    }

    public Date getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }

    public void setItems(ArrayList<TimeSegment> items) {
        this.items = items;
    }

    public void setZoomLevel(float level) {
        this.zoomLevel = level;
    }

    public void setScrollOffset(float offset) {
        this.scrollOffset = offset;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * count is set separately from items and is not kept equal to items.size().
     */
    public void setCount(int count) {
        this.count = count;
    }
}
