/*
 * Predicate on an int index; true means the index is accepted.
 */
package app.callback;

public interface IndexFilter {
    boolean accepts(int index);
}
