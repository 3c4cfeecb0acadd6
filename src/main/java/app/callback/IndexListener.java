/*
 * Callback that receives the int index of a selection.
 */
package app.callback;

public interface IndexListener {
    void onIndexSelected(int index);
}
