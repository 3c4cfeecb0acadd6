/*
 * Load states: in progress, failed, or no more data available.
 */
package app.callback;

public enum LoadState {
    LOADING,
    FAIL,
    NO_MORE_DATA
}
