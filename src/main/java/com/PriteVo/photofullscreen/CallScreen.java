/*
 * Shows a full-screen incoming-call screen over the lock screen for the number in the launching
 * intent. Its background is a stored per-contact image or the saved theme's picture. onCreate
 * resolves the caller's name from the contacts provider, looks up an image path in the local
 * "Contact" database, then places the accept and reject buttons for the saved theme. Accept
 * answers through the hidden ITelephony interface reached by reflection, falls back to simulated
 * headset broadcasts, and then opens OutgoingHandler; reject ends the call through the same
 * interface. Static flags on MyPhoneStateListener carry state between the two, and the keyguard
 * lock taken in onCreate is given back in onDestroy.
 */
package com.PriteVo.photofullscreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public class CallScreen extends Activity {

	ImageView receive;
	ImageView reject;
	String number;
	SQLiteDatabase db;
	ITelephony telephonyService;
	/**
	 * Taken in onCreate with the keyguard disabled; onDestroy must re-enable it, so every path
	 * that closes this screen leads there.
	 */
	KeyguardManager.KeyguardLock lock;
	/**
	 * Saved "theme" preference, default 0; it indexes the ten-entry background array, so only
	 * values 0 to 9 are valid.
	 */
	int theme;
	SharedPreferences prefs;
	static boolean rejected;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callscreen);
		Log.e("LOG", "call screen oncreate");
		// With setFlags, each flag is both value and mask, so the second call keeps the first
		// flag; together they show this window above the lock screen and dismiss the keyguard.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		KeyguardManager mKeyGuardManager = (KeyguardManager) getSystemService( KEYGUARD_SERVICE);
		lock = mKeyGuardManager.newKeyguardLock("keyguard");
		// The flags alone act on this window; this also turns the keyguard off until onDestroy
		// calls reenableKeyguard.
		lock.disableKeyguard();
		rejected=false;
		prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// screenShown is set true here and cleared when the call is accepted or the phone goes idle.
		// Both listener fields are reset on each creation so a previous call's state does not carry
		// over.
		MyPhoneStateListener.screenShown=true;
		MyPhoneStateListener.rejected=false;
		number = getIntent().getStringExtra("number");
		String name = getContactName(number);
		TextView tv = (TextView) findViewById(R.id.Name);
		boolean close=getIntent().getExtras().getBoolean("close");
		int screenheight=getWindowManager().getDefaultDisplay().getHeight();
		int screenWidth=getWindowManager().getDefaultDisplay().getWidth();
		// finish only schedules the close, so the setup below still runs for a screen that is
		// about to go away.
		if(close)
		{
			Log.e("close","close called");
			// A screen opened only to close is no call screen, so the next ring may show its own.
			MyPhoneStateListener.screenShown=false;
			finish();
		}
			theme=prefs.getInt("theme",0);
			// Theme 5 builds its own name and number views further down, so the layout's views are
			// filled for every other theme.
			if(theme!=5){
			if (!TextUtils.isEmpty(name) && !name.equals("")) {
				tv.setText(name);

			} else {
				tv.setText("Unknown Number");
			}
			TextView numberView = (TextView) findViewById(R.id.number);
			numberView.setText(number);
			}
		int back[] = { R.drawable.th1, R.drawable.th2, R.drawable.th3,
				R.drawable.th4, R.drawable.th5, R.drawable.th6, R.drawable.th7,
				R.drawable.th8, R.drawable.th9, R.drawable.th10 };
		// Table contactinfo maps a contact_name to an image_path; a match on the resolved name
		// gives that contact's picture as the background.
		db = this.openOrCreateDatabase("Contact", MODE_PRIVATE, null);
		Cursor c = db.rawQuery(
				"select image_path from contactinfo where contact_name=?",
				new String[] { String.valueOf(name) });
		c.moveToFirst();
		RelativeLayout rel = (RelativeLayout) findViewById(R.id.main);
	   LinearLayout strip=(LinearLayout) findViewById(R.id.group);
		// With no stored image, the theme picks the picture: theme 3 uses th4, for example.
		if (c.getCount() > 0) {
			Bitmap bit = BitmapFactory.decodeFile(c.getString(0));
			Drawable d = new BitmapDrawable(getResources(), bit);
			rel.setBackgroundDrawable(d);
		} else {
			rel.setBackgroundResource(back[theme]);
		}
		c.close();
		db.close();
		final TelephonyManager telephony = (TelephonyManager) 
				getSystemService(Context.TELEPHONY_SERVICE);
		receive = (ImageView) findViewById(R.id.btn1);
		// Accept answers the call, clears screenShown so a later ring can show a screen again,
		// then hands the number to OutgoingHandler.
		receive.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			public void onClick(View view) {
				
				Log.e("OncLick","OnClick");
				handleClick();
				MyPhoneStateListener.screenShown=false;
				Intent i = new Intent(getApplicationContext(),OutgoingHandler.class);
				i.putExtra("number", number);
				startActivity(i);
				finish();
			  
				
				
			}
		});
		reject = (ImageView) findViewById(R.id.btn2);
		reject.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// The finally block runs even after the catch returns, so the rejected flag and
				// the delayed finish happen whether or not endCall succeeded.
				try {
					// Get the getITelephony() method
					Class<?> c =
					Class.forName(telephony.getClass().getName());
					Method m = c.getDeclaredMethod("getITelephony");
					m.setAccessible(true);
					// Get the telephony
					telephonyService = (ITelephony) m.invoke(telephony);
					// end the call
					telephonyService.endCall();

				} catch (Exception e) {
				e.printStackTrace();
				return;
				}
				finally{
				
				MyPhoneStateListener.rejected=true;
				Log.e("finishing",""+MyPhoneStateListener.rejected);
				Handler hand=new Handler();
				// The screen closes 500 ms after the tap rather than at once, posted on a Handler
				// made on the UI thread.
				hand.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
						
					}
				}, 500);
				
				
				}
				
			}
		});
		// For theme 0 both buttons get a tenth of the screen height: on a 1920-pixel-high display,
		// 1920*10/100 = 192 px.
		if(theme==0)
		{
			receive.setBackgroundResource(R.drawable.upcall);
			reject.setBackgroundResource(R.drawable.downcall);
			receive.getLayoutParams().height=(screenheight*10)/100;
			reject.getLayoutParams().height=(screenheight*10)/100;
			receive.getLayoutParams().width=LayoutParams.WRAP_CONTENT;
			reject.getLayoutParams().width=LayoutParams.WRAP_CONTENT;
		}
		else if(theme==1)
		{
			receive.setBackgroundResource(R.drawable.grbtn);
			reject.setBackgroundResource(R.drawable.redbtn);
			strip.setBackgroundResource(R.drawable.yellowstrip);
		}
		else if(theme==2)
		{
			receive.setBackgroundResource(R.drawable.gr2);
			reject.setBackgroundResource(R.drawable.red1);
			strip.setBackgroundResource(R.drawable.yellowstrip);
			// Copying the strip's current params keeps its size; ALIGN_PARENT_TOP with a 15 px
			// margin moves it to the top of the screen.
			LayoutParams p = new RelativeLayout.LayoutParams(strip.getLayoutParams());
			p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			p.topMargin=15;
			strip.setLayoutParams(p);
		}
		else if(theme==3)
		{
			receive.setBackgroundResource(R.drawable.hello2);
			reject.setBackgroundResource(R.drawable.hel1);
		}
		else if(theme==4)
		{
			receive.setBackgroundResource(R.drawable.theme5btn);
			reject.setBackgroundResource(R.drawable.theme5btncancel);
			strip.setBackgroundResource(R.drawable.theme5strip);
			LayoutParams p = new RelativeLayout.LayoutParams(strip.getLayoutParams());
			p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			p.topMargin=15;
			strip.setLayoutParams(p);
			
		}
		else if(theme==5)
		{
			RelativeLayout rel2=new RelativeLayout(this);
			
			rel2.setBackgroundResource(R.drawable.upnameholi);
			
			// A view can have only one parent, so both buttons must leave rel before addView puts
			// them into rel2.
			rel.removeView(receive);
			rel.removeView(reject);
			LayoutParams p = new RelativeLayout.LayoutParams(receive.getLayoutParams());
			// Each button is 30% of the width: 1080*30/100 = 324 px on a 1080-pixel-wide screen;
			// reject is pinned to the right edge and receive stays at the left.
			p.width = (screenWidth*30)/100;
			p.height = (screenheight*10)/100;
			p.topMargin=30;
			p.leftMargin=20;
			receive.setLayoutParams(p);
			LayoutParams p1 = new RelativeLayout.LayoutParams(reject.getLayoutParams());
			p1.width = (screenWidth*30)/100	;
			p1.height = (screenheight*10)/100;
			p1.topMargin=30;
			p1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			p1.rightMargin=20;
			p1.leftMargin=10;
			reject.setLayoutParams(p1);
			rel2.addView(receive);
			rel2.addView(reject);
			rel.addView(rel2);
			receive.setBackgroundResource(R.drawable.acceptholi);
			reject.setBackgroundResource(R.drawable.rejectholi);	
			rel.removeView(strip);
			RelativeLayout rel3=new RelativeLayout(this);
			// A view made in code has no id, and rel4's ABOVE rule needs one to refer to rel3.
			rel3.setId(1242);
			rel3.setBackgroundResource(R.drawable.nohili);
			RelativeLayout.LayoutParams p2=new RelativeLayout.LayoutParams((int)(screenWidth*0.5), (int)(screenheight*0.1));
			p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			p2.bottomMargin=10;
			rel3.setLayoutParams(p2);
			RelativeLayout rel4=new RelativeLayout(this);
			rel4.setBackgroundResource(R.drawable.holiname);
			RelativeLayout.LayoutParams p3=new RelativeLayout.LayoutParams((int)(screenWidth*0.6), (int)(screenheight*0.1));
			p3.addRule(RelativeLayout.ABOVE,rel3.getId());
			p3.bottomMargin=10;
			p3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rel4.setLayoutParams(p3);
			// Despite the names, name1 shows the number in the bottom-right box and no shows the
			// contact name in the box above it.
			TextView name1,no;
			name1=new TextView(this);
			rel3.addView(name1);
			no=new TextView(this);
			rel4.addView(no);
			LayoutParams p4=new LayoutParams(no.getLayoutParams());
			p4.addRule(RelativeLayout.CENTER_HORIZONTAL);
			p4.addRule(RelativeLayout.CENTER_VERTICAL);
			LayoutParams p5=new LayoutParams(name1.getLayoutParams());
			p5.addRule(RelativeLayout.CENTER_HORIZONTAL);
			p5.addRule(RelativeLayout.CENTER_VERTICAL);
			no.setLayoutParams(p4);
			name1.setLayoutParams(p5);
			if(name.equals("")&& TextUtils.isEmpty(name))
			{
				no.setText("Unknown Number");	
			}
			else
			{
			no.setText(name);
			}
			no.setTextSize(25);
			name1.setText(number);
			name1.setTextSize(20);
			rel.addView(rel3);
			rel.addView(rel4);
			
		}
		
		else if(theme==6)
		{
			receive.setBackgroundResource(R.drawable.theme7accept);
			reject.setBackgroundResource(R.drawable.theme7reject);
			strip.setBackgroundResource(R.drawable.th7strip);
			LayoutParams p = new RelativeLayout.LayoutParams(strip.getLayoutParams());
			p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			strip.setLayoutParams(p);
		}
		else if(theme==7)
		{
			receive.setBackgroundResource(R.drawable.th8receive);
			reject.setBackgroundResource(R.drawable.th8reject);
			strip.setBackgroundResource(R.drawable.th8stri);
			LayoutParams p = new RelativeLayout.LayoutParams(strip.getLayoutParams());
			p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// The strip is inset 15% of the width on each side: 162 px on a 1080-pixel-wide
			// screen.
			p.leftMargin=((screenWidth*15)/100);
			p.rightMargin=((screenWidth*15)/100);
			strip.setLayoutParams(p);
			// Both buttons sit on the bottom edge and share the width: receive covers 0 to 540 and
			// reject starts at 540 on a 1080-pixel-wide screen.
			LayoutParams p1 = new RelativeLayout.LayoutParams(receive.getLayoutParams());
			p1.width = (screenWidth*50)/100;
			p1.height = (screenheight*12)/100;
			p1.leftMargin = 0;
			p1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			receive.setLayoutParams(p1);
			LayoutParams p2 = new RelativeLayout.LayoutParams(reject.getLayoutParams());
			p2.width = (screenWidth/2);
			p2.height = (screenheight*12)/100;
			p2.leftMargin = (screenWidth/2);
			p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			reject.setLayoutParams(p2);
		}
       else if(theme==8)
       {
    	   receive.setBackgroundResource(R.drawable.blkgreen);
    	   reject.setBackgroundResource(R.drawable.blkred);
    	   strip.setBackgroundResource(R.drawable.th9strip);
    	   LayoutParams p = new RelativeLayout.LayoutParams(strip.getLayoutParams());
			p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			p.bottomMargin=30;
			strip.setLayoutParams(p);
			// Same half-and-half bottom row as theme 7, at 10% of the height, with the strip
			// lifted 30 px from the bottom.
			LayoutParams p1 = new RelativeLayout.LayoutParams(receive.getLayoutParams());
			p1.width = (screenWidth*50)/100;
			p1.height = (screenheight*10)/100;
			p1.leftMargin = 0;
			p1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			receive.setLayoutParams(p1);
			LayoutParams p2 = new RelativeLayout.LayoutParams(reject.getLayoutParams());
			p2.width = (screenWidth/2);
			p2.height = (screenheight*10)/100;
			p2.leftMargin = (screenWidth/2);
			p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			reject.setLayoutParams(p2);
       }
		
       // A separate if rather than else-if; theme holds one value, so at most one branch runs
       // either way.
       if(theme==9)
       {
    	  
    	   	strip.setBackgroundResource(R.drawable.theme1strip);
    	   	LayoutParams p = new RelativeLayout.LayoutParams(strip.getLayoutParams());
			p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			strip.setLayoutParams(p);
			strip.setGravity(Gravity.NO_GRAVITY);
			TextView nameView = (TextView) findViewById(R.id.Name);
			LinearLayout.LayoutParams p1 =new LinearLayout.LayoutParams(nameView.getLayoutParams());
			p1.leftMargin=10;
			p1.topMargin=10;
			nameView.setLayoutParams(p1);
			TextView numberView = (TextView) findViewById(R.id.number);
			LinearLayout.LayoutParams p2 =new LinearLayout.LayoutParams(numberView.getLayoutParams());
			// Places the number just past the middle of the strip, width/2 + 10 = 550 px on a
			// 1080-pixel-wide screen, while the name keeps a 10 px left margin.
			p2.leftMargin=(screenWidth/2)+10;
			numberView.setLayoutParams(p2);
			
       }
	       
	    
	}
	private void setSlide() {
		receive.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});

	}

	/**
	 * Looks the number up through the filter URI and returns the first row's display name, or
	 * "Unknown" when no row matches; that string is then shown and matched against contactinfo.
	 */
	public String getContactName(final String phoneNumber) {
		Uri uri;
		String[] projection;
		Uri mBaseUri = android.provider.Contacts.Phones.CONTENT_FILTER_URL;
		projection = new String[] { android.provider.Contacts.People.NAME };

		// Prefer the ContactsContract lookup when it is available
		try {
			// ContactsContract.PhoneLookup is loaded by reflection; if that fails, the exception
			// is ignored and the query uses the older Contacts.Phones URI with People.NAME.
			Class<?> c =
					Class.forName("android.provider.ContactsContract$PhoneLookup");
					mBaseUri = (Uri) c.getField("CONTENT_FILTER_URI").get(
					mBaseUri);
					projection = new String[] { "display_name" };
			} catch (Exception e) {
			}

			// The number is URI-encoded because it becomes a path segment of the filter URI.
			uri = Uri.withAppendedPath(mBaseUri, Uri.encode(phoneNumber));
			Cursor cursor = getContentResolver().query(uri, projection, null,
			null, null);

			String contactName = "Unknown";
			if (cursor.moveToFirst()) {
			contactName = cursor.getString(0);
			}
			cursor.close();

			return contactName;
		
	}
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onBackPressed() {
		
	}


	/**
	 * Tries the telephony interface first; any exception from it, including a missing hidden
	 * method, switches to the headset simulation.
	 */
	public void handleClick ()
	{
		try {
			answerPhoneAidl(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("AutoAnswer", "Error trying to answer using telephony service.  Falling back to headset.");
			answerPhoneHeadsethook(getApplicationContext ());
		}
	}

	/**
	 * Sends four ordered broadcasts in order: headset plugged, hook key down, hook key up, headset
	 * unplugged, so the hook press arrives while a headset appears connected.
	 */
	private void answerPhoneHeadsethook(Context context) {
		// Simulate plugging in a headset
		try
		{
		   Intent headSetPluggedintent = new Intent(Intent.ACTION_HEADSET_PLUG);
		   headSetPluggedintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		   headSetPluggedintent.putExtra("state", 1);
		   headSetPluggedintent.putExtra("name", "Headset");
		   sendOrderedBroadcast(headSetPluggedintent, null);
		}
		catch(Exception e)
		{
		e.printStackTrace();
		}
		// Simulate a press of the headset button to pick up the call
		try
		{
		Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
		buttonDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		sendOrderedBroadcast(buttonDown, "android.permission.CALL_PRIVILEGED");
		}
		catch(Exception e)
		{
		e.printStackTrace();
		}
		// Unlike the other three broadcasts, this one is outside any try, so a failure here passes
		// up through handleClick to the click listener.
		Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
		buttonUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
		// Simulate unplugging the headset
		try
		{
		   Intent headSetUnPluggedintent = new Intent(Intent.ACTION_HEADSET_PLUG);
		   headSetUnPluggedintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		   headSetUnPluggedintent.putExtra("state", 0);
		   headSetUnPluggedintent.putExtra("name", "Headset");
		   sendOrderedBroadcast(headSetUnPluggedintent, null);
		}
		catch(Exception e)
		{
		e.printStackTrace();
		}
		}
	/**
	 * getITelephony is a hidden method of TelephonyManager's runtime class; setAccessible allows
	 * the call, and any reflection or service failure is thrown to handleClick.
	 */
	private void answerPhoneAidl(Context context) throws Exception  {
        // Set up communication with the telephony service
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> c = Class.forName(tm.getClass().getName());
        Method m = c.getDeclaredMethod("getITelephony");
        m.setAccessible(true);
        ITelephony telephonyService = (ITelephony) m.invoke(tm);
        // Silence the ringer and answer the call!
        telephonyService.silenceRinger();
        telephonyService.answerRingingCall();
	}
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    boolean close=intent.getExtras().getBoolean("close");
		if(close)
		{
			Log.e("close","close called");
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		// Gives back the keyguard disabled in onCreate, so the lock screen works again once this
		// screen is gone.
		lock.reenableKeyguard();
		lock = null;
		super.onDestroy();
	}
	
}
