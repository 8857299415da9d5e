package wheel;

import java.util.ArrayList;
import java.util.List;

import app.util.range.ItemSource;

/**
 * The items of one picker wheel, taken from a list in its order.
 */
public class WheelAdapter<T> implements ItemSource<T> {

    private final List<T> items;

    public WheelAdapter(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public T getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
