package app.util.range;

/**
 * Exposes the inclusive integer range from start to end as an item source.
 */
public class RangeList implements ItemSource<Integer> {
    private final int start;
    private final int end;

    public RangeList(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public Integer getItem(int index) {
        // Out-of-range indexes return 0; for the range 3 to 5, index 1 gives 4, and index 3 gives
        // 0.
        return index >= 0 && index < this.getItemsCount() ? this.start + index : 0;
    }

    @Override
    public int getItemsCount() {
        return this.end - this.start + 1;
    }
}
