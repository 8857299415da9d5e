/*
 * Contract for moving an item between two positions and dismissing the item at one position.
 */
package app.ui.adapter;

public interface ItemTouchCallback {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
