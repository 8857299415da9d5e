/*
 * Holds a list of serial strings; the getter returns the same list the constructor received.
 */
package app.model.holders;

import java.util.ArrayList;

public class SerialListHolder {

    private ArrayList<String> serials;

    public SerialListHolder(ArrayList<String> serials) {
        this.serials = serials;
    }

    public ArrayList<String> getSerials() {
        return serials;
    }
}
