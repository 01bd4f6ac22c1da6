/*
 * Feeds an adapter-backed list widget from a replaceable list of Address entries, using the
 * platform two-line row layout; submitList swaps the whole list and asks for a redraw, and every
 * other method reads whichever list was last submitted.
 */
package dorronia.app.android.utils.autocomplete;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dorronia.app.android.utils.autocomplete.entities.Address;

/**
 * Rows of the address search list: the address's first line over its second.
 */
public class AddressAutocompleteAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before the first submitList.
     */
    private List<Address> addresses = new ArrayList<>();

    /**
     * Replaces the shown rows.
     */
    public void submitList(List<Address> addresses) {
        // The caller's list is kept as is; passing null makes the next getCount throw
        // NullPointerException.
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Address getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so ids do not stay with an address across submitList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Address address = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(address.getLine1());
        ((TextView) view.findViewById(android.R.id.text2)).setText(address.getLine2());
        return view;
    }
}
