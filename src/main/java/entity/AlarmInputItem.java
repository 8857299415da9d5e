package entity;

/** One row of the channel picker of an alarm type: a channel or alarm input, its name and whether it is ticked. */
public class AlarmInputItem {

    private final int channel;
    private final String name;
    private boolean checked;

    public AlarmInputItem(int channel, String name) {
        this.channel = channel;
        this.name = name;
    }

    public int getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
