package uk.obdadex.booster.core.ui;

/**
 * Taps on an entry of a list of tasks and on the task itself.
 */
public interface ListClickListener {
    void onListClick(int position, String id);

    void onTaskClick(int position, String id);
}
