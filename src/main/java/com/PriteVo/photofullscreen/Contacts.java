/*
 * Lists each distinct contact display name, sorted without regard to case and filtered by a search
 * box, so the user can pick a contact to attach a picture to. Tapping a row offers to select or
 * capture an image and passes the name and the choice to SmartCaller; the list is redrawn when it
 * returns. onCreate also sizes the header and its two buttons from the screen size and creates the
 * image folder on external storage.
 */
package com.PriteVo.photofullscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Contacts extends Activity implements AdapterView.OnItemClickListener{
	String contactName;
	  /**
	   * Names collected from the phone rows; one name may appear once only, even when the contact
	   * has several numbers.
	   */
	  ArrayList<String> list = new ArrayList<String>();
      ArrayList<Contact> lists;
      ContactsAdapter adapter;
      /**
       * Request code for SmartCaller; onActivityResult refreshes the list without checking it.
       */
      public final int request=1111;
      ListView listView; 
      final int CAMERA_REQUEST = 2222;
      
	@Override
	@SuppressLint("SdCardPath")
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.contacts_list);
		listView=(ListView)findViewById(R.id.ListView);
		contactName="";
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		
		RelativeLayout r = (RelativeLayout) this.findViewById(R.id.header);
		
		// The header takes a tenth of the height and the full width: 192 px on a 1920-pixel-high
		// screen.
		r.getLayoutParams().height = (int) (height * 0.1);
        r.getLayoutParams().width = width;
        Display d1 = getWindowManager().getDefaultDisplay(); //in Activity
        // Each header button gets 19% of the width: 1080*19/100 = 205 px with integer division.
        int w = ((d1.getWidth() * 19)/100); 
     ImageButton ib = (ImageButton)this.findViewById(R.id.mail);
	 ib.getLayoutParams().width = w;
	 ImageButton share=(ImageButton) this.findViewById(R.id.share);
	   share.getLayoutParams().width = w;
       Cursor phones=getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
       while(phones.moveToNext())
       {
    	   String name=phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
    	   // The provider returns one row per phone number, so this check drops repeats of the
    	   // same name; names that differ only in case are both kept.
    	   if(!(list.contains(name)))list.add(name);
       }
       phones.close();
       lists=new ArrayList<Contact>();
       for(String s:list)
       {
           lists.add(new Contact(null,s,""));
       }
       // The sort ignores case, so "alice" and "Bob" sort before "carl".
       Collections.sort(lists, new Comparator<Contact>() {
       	public int compare(Contact lhs, Contact rhs) {
       		return lhs.Name.compareToIgnoreCase(rhs.Name);
       	}
       });
       adapter=new ContactsAdapter(lists,getApplicationContext());
       listView.setAdapter(adapter);
       listView.setOnItemClickListener(this);
       File f=new File("/sdcard/Android/data/HDCallerId/.images/");
       f.mkdirs();
       EditText edt=(EditText)findViewById(R.id.search);
       TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				 // Each change passes the whole search text to the adapter's filter, which works
				 // out the rows to show.
				 adapter.getFilter().filter(s.toString());
		    	    adapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
	     edt.addTextChangedListener(textWatcher);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setItems(new CharSequence[]{"Select Image","Capture Image"}, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
            // which is 0 for "Select Image" and 1 for "Capture Image"; SmartCaller receives it as
            // "task" together with the contact name.
            Intent i=new Intent(Contacts.this, SmartCaller.class);
            i.putExtra("name", lists.get(position).getName());
            i.putExtra("task", which);
			startActivityForResult(i, request);	
		}
	});
	builder.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is redrawn after any return from SmartCaller, whatever the result code.
		adapter.notifyDataSetChanged();
	}
}
