/*
 * Small view helpers: sizing a ListView to fit all of its items, showing red Snackbars and Toasts,
 * and hiding the soft keyboard. Every method is static and works only on the views and context
 * passed in, so it holds no state between calls.
 */
package uk.obdadex.booster.core.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import uk.obdadex.booster.R;

public class UIUtils {



    /**
     * @param listView forAdjustment
     * @return true if the list has an adapter and was resized
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        // Without an adapter nothing is measured, and the method returns false with the list
        // unchanged.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Passing a null convertView inflates a fresh view for every row, so the cost
                // grows with the item count.
                View item = listAdapter.getView(itemPos, null, listView);
                // Rows are measured at up to 300dp wide; at density 2.0 that is 600 px.
                float px = 300 * (listView.getResources().getDisplayMetrics().density);
                item.measure(View.MeasureSpec.makeMeasureSpec((int) px, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            // An empty list has no dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    Math.max(numberOfItems - 1, 0);

            // Get padding
            int totalPadding = listView.getPaddingTop() + listView.getPaddingBottom();

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Requires the ListView to already have layout params. For example, 3 rows of 40 px, a
            // 2 px divider and 8+8 padding give 120+4+16 = 140 px.
            params.height = totalItemsHeight + totalDividersHeight + totalPadding;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }




    /**
     * Shows a long Snackbar on a red background, with white, centred text found through Material's
     * snackbar_text id.
     */
    public static void showSnackbar(Context context, View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message,Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(context.getResources().getColor(android.R.color.holo_red_light));
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.textColorWhite));
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }


    public static void showToast(Context context, String text)
    {
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }



    public static void showBottomToast(Context context, String text)
    {
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, text, duration);
        // The y offset of 50 is in pixels, measured up from the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,50);
        toast.show();
    }

    /**
     * @param activityObj current activity
     */

    public static void hideKeyboard(Activity activityObj) {

        InputMethodManager inputManager = (InputMethodManager) activityObj
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // When nothing has focus, a new View that is not attached to a window is used instead, so
        // the call always has a view to read a token from.
        View view = activityObj.getCurrentFocus();

        if (view == null) {

            view = new View(activityObj);

        }
        inputManager.hideSoftInputFromWindow(view
                .getWindowToken(), 0);

    }
}
