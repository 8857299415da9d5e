package entity;

import java.util.ArrayList;
import java.util.List;

/** One alarm type in the alarm subscription list: its id, name, the channels subscribed and whether it is ticked. */
public class AlarmItem {

    private int alarmId;
    private String name;
    private List<Integer> nums = new ArrayList<>();
    private boolean selected;

    public AlarmItem(int alarmId, String name) {
        this.alarmId = alarmId;
        this.name = name;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The channels subscribed to this alarm (-1: the whole device). */
    public List<Integer> getNums() {
        return nums;
    }

    public void setNums(List<Integer> nums) {
        this.nums = nums;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
