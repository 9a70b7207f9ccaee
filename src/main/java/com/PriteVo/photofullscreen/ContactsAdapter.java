/*
 * Lists contacts for an AdapterView, where each row shows a contact's name and a thumbnail whose
 * file path is looked up by that name in the contactinfo table of the app's private "Contact"
 * SQLite database. The constructor keeps the caller's list as the live list and copies its entries
 * into originalItems, which is the unfiltered source. ContactFilter matches originalItems by
 * case-insensitive name prefix. publishResults then clears and refills the live list in place, so
 * the list object the caller passed in changes with every filter run.
 */
package com.PriteVo.photofullscreen;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactsAdapter extends BaseAdapter implements Filterable {

    /**
     * contacts is the list the adapter shows, and it is the caller's own object. originalItems is
     * filled once, at construction, and filtering reads only from it, so entries cleared from
     * contacts can come back.
     */
    List<Contact> contacts,originalItems = new ArrayList<Contact>();
    Context ctx;
    private ContactFilter filter;
    SQLiteDatabase db;

    public ContactsAdapter(List<Contact> contacts, Context ctx)
    {
        this.contacts=contacts;
        this.ctx=ctx;
        // The database handle stays open for the adapter's lifetime because getView runs one query
        // for each row it builds.
        db = this.ctx.openOrCreateDatabase("Contact", Context.MODE_PRIVATE, null);
        // The copy is needed because publishResults clears contacts. Without a separate list, the
        // first filter would discard every contact that did not match.
        cloneItems(contacts);
    }

    public int getCount() {
        return contacts.size();
    }

    public Object getItem(int pos) {
        return contacts.get(pos);
    }

    public long getItemId(int pos) {
        // The position is used as the id, so ids follow the current filtered order and do not stay
        // fixed to a contact.
        return pos;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {

        final LayoutInflater inflater = (LayoutInflater) this.ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.conatcts_row, null);
        Contact cont =(Contact)getItem(pos);
        TextView txtSummary = (TextView) convertView.findViewById(R.id.ContactName);
        txtSummary.setText(cont.getName());
        // The lookup matches the exact contact name. If several rows share a name, only the first
        // row's path is used.
        Cursor c=db.rawQuery("select image_path from contactinfo where contact_name=?", new String[]{String.valueOf(cont.getName())});
        ImageView imgView = (ImageView) convertView.findViewById(R.id.thumbnail);
        if(c.getCount()>0)
        {
            c.moveToFirst();
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // and passing null to setImageBitmap leaves the view with no image.
            Bitmap bit= BitmapFactory.decodeFile(c.getString(0),null);
            imgView.setImageBitmap(bit);
        }
        else
        {
            // With no stored path, the demo drawable is set as the view's background rather than
            // its image.
            imgView.setBackgroundResource(R.drawable.demo);
        }
        c.close();
        return convertView;
    }


    public Filter getFilter() {
        // The filter is created on first request and the same instance is returned afterwards.
        if (filter==null)
            filter = new ContactFilter();
        return filter;

    }

    protected void cloneItems(List<Contact> items) {
        for ( final Iterator<Contact> iterator = items.iterator();
              iterator.hasNext(); ) {
            final Contact gi = iterator.next();
            originalItems.add(gi);

        }
    }

    private class ContactFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // We implement here the filter logic
            FilterResults results = new FilterResults();
            // A null or empty prefix hands back originalItems itself, so publishResults copies
            // every contact back into the live list.
            if (prefix == null || prefix.length() == 0) {
                // No filter implemented we return all the list
                results.values = originalItems;
                results.count = originalItems.size();
            }
            else {
                // We perform filtering operation
                final String prefixString = prefix.toString().toLowerCase();
                final ArrayList<Contact> filteredItems = new ArrayList<Contact>();

                // Iteration runs over a copy of originalItems, not over the original list.
                final ArrayList<Contact> localItems = new ArrayList<Contact>();
                localItems.addAll(originalItems);
                final int count = localItems.size();

                for ( int i=0; i<count; i++) {
                    final Contact item = localItems.get(i);
                    // Both sides are lowercased before startsWith. For example, prefix "Jo"
                    // becomes "jo", which matches "John" ("john") but not "Ajo".
                    final String itemName = item.getName().toLowerCase();

                    if (itemName.startsWith(prefixString)) {

                        filteredItems.add(item);
                    }
                }

                results.values = filteredItems;
                results.count = filteredItems.size();
                Log.e("Hello","Hello"+results.count);
            }
            return results;
        }




        @SuppressWarnings("unchecked")
        @Override

        protected void publishResults(CharSequence prefix, FilterResults results) {
            // The cast holds because results.values is always either originalItems or
            // filteredItems, and both are ArrayLists.
            ArrayList<Contact> localItems=(ArrayList<Contact>)results.values;
            notifyDataSetChanged();
            // The list is cleared and refilled rather than replaced, so getCount and getItem,
            // which read contacts, see the filtered entries.
            contacts.clear();
            for ( final Iterator<Contact> iterator = localItems.iterator();
                  iterator.hasNext(); ) {
                final Contact gi = iterator.next();
                contacts.add(gi);
            }

        }

    }

}
