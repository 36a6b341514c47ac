/*
 * Holds two int values, icon and name, set by the constructor.
 */
package dk.dalnodor.macros.legacy;

public class ListItem {

    public int icon;
    public int name;

    public ListItem(int icon, int name) {
        this.icon = icon;
        this.name = name;
    }

}
