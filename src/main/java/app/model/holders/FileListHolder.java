/*
 * Holds a list of file strings; the constructor stores the reference and the getter returns it
 * uncopied.
 */
package app.model.holders;

import java.util.ArrayList;

public class FileListHolder {

    private ArrayList<String> files;

    public FileListHolder(ArrayList<String> files) {
        this.files = files;
    }

    public ArrayList<String> getFiles() {
        return files;
    }
}
