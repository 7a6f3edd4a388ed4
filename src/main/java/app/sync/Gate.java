/*
 * Holder whose open flag every constructor sets to true, each instance owning its own new Monitor.
 */
package app.sync;

public final class Gate {

    public final boolean open;

    public final Monitor monitor = new Monitor();

    public Gate() {
        this.open = true;
    }
}
