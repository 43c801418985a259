/*
 * Shows a string-array resource as numbered rows. Each row gets its one-based position in one
 * TextView and the array entry in another. The row count comes from the array loaded here, not
 * from the superclass's own list, which is given no objects.
 */
package uk.obdadex.booster.core.ui.provision.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import uk.obdadex.booster.R;

public class CustomListViewAdapter  extends ArrayAdapter<CharSequence> {

    Context context;
    String[] items;

    public CustomListViewAdapter(Context context, int arrayResourceId)
    {
        super(context, arrayResourceId);

        this.context = context;
        // The array is read once, at construction, so positions in getView index into this
        // snapshot.
        items = context.getResources().getStringArray(arrayResourceId);

    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // A new row is inflated on every call and convertView is not used, so no state carries
        // over between rows.
        View row = LayoutInflater.from(context).inflate(R.layout.layout_custom_listview, parent, false);

        TextView id = row.findViewById(R.id.id);

        TextView text = row.findViewById(R.id.text);


        // Numbering is one-based for display: position 0 shows "1", position 4 shows "5".
        int positionId = position +1;

        id.setText(String.valueOf(positionId));

        String stringText = items[position];

        text.setText(stringText);



        return row;
    }

    @Override
    public int getCount()
    {
        // The ListView asks only for positions 0 to items.length - 1, which keeps items[position]
        // in range.
        return items.length;
    }




}
