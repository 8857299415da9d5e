/*
 * Holds a list of user strings; the list is stored as given and returned uncopied.
 */
package app.model.holders;

import java.util.ArrayList;

public class UserListHolder {

    private ArrayList<String> users;

    public UserListHolder(ArrayList<String> users) {
        this.users = users;
    }

    public ArrayList<String> getUsers() {
        return users;
    }
}
