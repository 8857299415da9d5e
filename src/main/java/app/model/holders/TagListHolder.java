/*
 * Wraps a list of tag strings; the constructor keeps the reference and getTags returns it.
 */
package app.model.holders;

import java.util.ArrayList;

public class TagListHolder {

    private ArrayList<String> tags;

    public TagListHolder(ArrayList<String> tags) {
        this.tags = tags;
    }

    public ArrayList<String> getTags() {
        return tags;
    }
}
