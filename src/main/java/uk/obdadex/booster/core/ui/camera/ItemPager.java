/*
 * Holds one label of the photo/video switcher. The constructor styles the given TextView with the
 * title, colour and 13sp centred text, and the adapter later uses that same view as the page.
 */
package uk.obdadex.booster.core.ui.camera;

import android.view.Gravity;
import android.widget.TextView;

public class ItemPager {

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Not set by the constructor, so it stays 0 unless setId is called.
     */
    private int id;
    private String title;

    private TextView view;

    public ItemPager(TextView view, String title, int color) {
        this.title = title;
        this.view = view;
        this.view.setText(title);
        this.view.setTextColor(color);

        this.view.setTextSize(13f);
        this.view.setGravity(Gravity.CENTER);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TextView getView() {
        return view;
    }

    public void setView(TextView view) {
        this.view = view;
    }
}
