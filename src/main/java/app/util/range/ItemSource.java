package app.util.range;

/**
 * Declares indexed, counted access to items of type T.
 */
public interface ItemSource<T> {
    T getItem(int index);

    int getItemsCount();
}
