/*
 * Feeds ItemPager labels to a ViewPager, using each item's own TextView as the page, so a page is
 * identified by its view. The adapter keeps the caller's list itself, not a copy.
 */
package uk.obdadex.booster.core.ui.camera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class SwitchPagerAdapter extends PagerAdapter {

    private ArrayList<ItemPager> list = new ArrayList<>();

    private Context context;
    private TextView view;

    public ArrayList<ItemPager> getList() {
        return list;
    }

    public void setList(ArrayList<ItemPager> list) {
        this.list = list;
    }

    public SwitchPagerAdapter(Context context, ArrayList<ItemPager> list) {
        this.context = context;
        this.list = list;
    }

    public TextView selectItem(int position) {
        return list.get(position).getView();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is tagged "title" so that CameraFragment can find it with findViewWithTag.
        // Since a view can have only one parent, destroyItem must remove it before it is added
        // again.
        container.addView(list.get(position).getView());
        list.get(position).getView().setTag("title");
        return list.get(position).getView();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key returned by instantiateItem is the view itself, so an identity check is
        // enough.
        return view == object;
    }
}
