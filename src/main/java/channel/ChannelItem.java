package channel;

/** One selectable row of a picker list (e.g. a week day): its name, its index in the list and whether it is ticked. */
public class ChannelItem {

    private String name;
    private int index;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
