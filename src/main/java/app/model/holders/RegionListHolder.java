/*
 * Wraps a list of region strings; the list reference is stored as given and returned uncopied.
 */
package app.model.holders;

import java.util.ArrayList;

public class RegionListHolder {

    private ArrayList<String> regions;

    public RegionListHolder(ArrayList<String> regions) {
        this.regions = regions;
    }

    public ArrayList<String> getRegions() {
        return regions;
    }
}
