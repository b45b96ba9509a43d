/*
 * Thread base class whose subclasses must also provide restore.
 */
package lanvirex.db;

public abstract class GUIThread extends Thread {
    public abstract void restore();
}
