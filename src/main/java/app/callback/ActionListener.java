/*
 * Single no-argument callback, fired when an action is triggered.
 */
package app.callback;

public interface ActionListener {
    void onTrigger();
}
