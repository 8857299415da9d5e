package entity;

import java.util.ArrayList;
import java.util.List;

/** One row of the top-level alarm subscription list: the alarm type, its name, the channels subscribed and whether it is ticked. */
public class AlarmSubscribeItem {

    private final int alarmType;
    private String name;
    private List<Integer> channels = new ArrayList<>();
    private boolean checked;

    public AlarmSubscribeItem(int alarmType, String name) {
        this.alarmType = alarmType;
        this.name = name;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The channels subscribed to this type (-1: the whole device). */
    public List<Integer> getChannels() {
        return channels;
    }

    public void setChannels(List<Integer> channels) {
        this.channels = channels;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
