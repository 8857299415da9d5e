/*
 * Abstract holder set up with either a Bundle of extras or a name, depending on the constructor;
 * the other field stays null.
 */
package app.bundle;

import android.os.Bundle;

public abstract class ExtraHolder {

    public  Bundle extras;

    public ExtraHolder(Bundle extras) {
        this.extras = extras;
    }

    public ExtraHolder(String name) {
        this.name = name;
    }

    public Bundle getExtras() {
        return extras;
    }

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
