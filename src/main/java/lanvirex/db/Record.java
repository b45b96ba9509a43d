/*
 * Base type for list entries whose display flag sets their colour.
 */
package lanvirex.db;

public abstract class Record {

    public abstract boolean getDisplay();

    public abstract void setDisplay(boolean b);


}
