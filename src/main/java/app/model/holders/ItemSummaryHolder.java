/*
 * Carries an item's position and title, plus an optional list of integer indexes. The two-argument
 * constructor leaves indexes null, so getIndexes returns null unless the three-argument
 * constructor was used; the list is stored uncopied.
 */
package app.model.holders;

import java.util.List;

public class ItemSummaryHolder {

    private int position;
    private String title;
    private List<Integer> indexes;

    public ItemSummaryHolder(int position, String title){
        this.position = position;
        this.title = title;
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

    public ItemSummaryHolder(int position, String title, List<Integer> indexes){
        this.position = position;
        this.title = title;
        this.indexes = indexes;
    }

}
