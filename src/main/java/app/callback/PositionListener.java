package app.callback;

public interface PositionListener {
    void onPositionChanged(int itemCount, int imgPosition);
}
