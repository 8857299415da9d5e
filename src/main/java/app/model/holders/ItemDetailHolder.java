/*
 * Bundles an item's position, title and list of integer indexes; all three are set once in the
 * constructor, no setters exist, and the list is returned as passed, not copied.
 */
package app.model.holders;

import java.util.List;

public class ItemDetailHolder {

    private int position;
    private String title;
    private List<Integer> indexes;

    public ItemDetailHolder(int position, String title, List<Integer> indexes){
        this.position = position;
        this.title = title;
        this.indexes = indexes;
    }

    public int getPosition(){
        return position;
    }

    public List<Integer> getIndexes(){
        return indexes;
    }

    public String getTitle() {
        return title;
    }
}
