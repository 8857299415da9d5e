/*
 * Wraps a list of name strings; the constructor keeps the given reference and getNames returns it
 * unchanged.
 */
package app.model.holders;

import java.util.ArrayList;

public class NameListHolder {

    private ArrayList<String> names;

    public NameListHolder(ArrayList<String> names) {
        this.names = names;
    }

    public ArrayList<String> getNames() {
        return names;
    }

}
