/*
 * Builds an on-screen numeric keypad in a PopupWindow placed at the bottom of an anchor view, with
 * the ten digit keys in random positions each time a layout is built. The constructor loads the
 * background and key images into drawable fields. On the first call, show() builds the popup,
 * choosing the three-row layout unless BitmapLoader.debugMode selects the two-row one, and later
 * calls reuse it. All keys share one click listener and one touch listener; only the delete key
 * gets the long-click listener. Digit keys carry tag 0, delete carries 1 and hide carries 2.
 */
package mm.purchasesdk.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

public final class NumberKeypad{
	
	/**
	 * Popup holding the keypad view; null until the first show().
	 */
	PopupWindow  pw;
	/**
	 * Anchor from the latest show() call, used to place the popup.
	 */
	View anchorView;
	View hiddenView;
	private Context mContext;
	/**
	 * Chooses the three-row layout when true. show() overwrites it from BitmapLoader.debugMode
	 * before reading it, so the constructor argument does not decide the layout.
	 */
	private  Boolean is_large = true;
	
	
	//some bitmaps and drawables
	
	private Drawable background;
	
	/**
	 * Key backgrounds loaded by the constructor; a load failure leaves that drawable and every one
	 * loaded after it null.
	 */
	Drawable digitButtonBackground;
	Drawable deleteButtonBackground;
	Drawable hideButtonBackground;
	Drawable digitButtonPressBackground;
	Drawable deleteButtonPressBackground;
	Drawable hideButtonPressBackground;
	
	/**
	 * touch listener
	 */
	private OnTouchListener touchListener = new KeyTouchListener(this);
	
	/**
	 * button click listener
	 */
	private  OnClickListener clickListener = new ButtonClickListener(this);
	
	/**
	 * long click listener of the delete button
	 */
	private OnLongClickListener longClickListener = new ClearLongClickListener(this);
	
	/**
	 * key name to key code map, built on first use
	 */
	HashMap keyCodeMap = null;
	
	/**
	 * Images load in a fixed order: background, digit, delete, hide, digit press, hide press,
	 * delete press. The first failure jumps to the catch, which only prints the stack trace. The
	 * keypad is still constructed, and keys whose drawable stayed null show no background.
	 */
	public  NumberKeypad (Context mContext,View view,Boolean is_large){
		this.is_large = is_large;
		this.hiddenView = view;
		try {
			this.mContext = mContext;
			if( background==null){
				// The keypad background goes through BitmapLoader directly; the other images go
				// through loadBitmap, which itself throws when an image is missing.
				Bitmap  bitMap = BitmapLoader.loadBitmap(mContext,"mmiap/image/vertical/keyboard_bg.png");
				
				if(bitMap ==null){
					throw  new Exception("error!mmiap/image/vertical/keyboard_bg.pngread failed!");
				}
				
				background = new BitmapDrawable(bitMap);
			}
			
			if(digitButtonBackground==null){
				
				Bitmap  bitMap = loadBitmap("mmiap/image/vertical/keyboard_button.png");
				
				if(bitMap ==null){
					throw  new Exception("error!mmiap/image/vertical/keyboard_button.pngread failed!");
				}
				
				digitButtonBackground = new BitmapDrawable(bitMap);
			}
			
			if(deleteButtonBackground==null){
				
				Bitmap  bitMap = loadBitmap("mmiap/image/vertical/keyboard_button_delete.png");
				
				if(bitMap ==null){
					throw  new Exception("error!mmiap/image/vertical/keyboard_button_delete.pngread failed!");
				}
				
				deleteButtonBackground = new BitmapDrawable(bitMap);
			}
			
            if(hideButtonBackground==null){
				
				Bitmap  bitMap = loadBitmap("mmiap/image/vertical/keyboard_button_hide.png");
				
				if(bitMap ==null){
					throw  new Exception("error!mmiap/image/vertical/keyboard_button_hide.pngread failed!");
				}
				
				hideButtonBackground = new BitmapDrawable(bitMap);
			}

			if(digitButtonPressBackground==null){
				
				Bitmap  bitMap = loadBitmap("mmiap/image/vertical/keyboard_button_press.png");
				
				if(bitMap ==null){
					throw  new Exception("error!mmiap/image/vertical/keyboard_button_press.pngread failed!");
				}
				
				digitButtonPressBackground = new BitmapDrawable(bitMap);
			}
			
            if(hideButtonPressBackground==null){
				
				Bitmap  bitMap = loadBitmap("mmiap/image/vertical/keyboard_button_hide_press.png");
				
				if(bitMap ==null){
					throw  new Exception("error!mmiap/image/vertical/keyboard_button_hide_press.pngread failed!");
				}
				
				hideButtonPressBackground = new BitmapDrawable(bitMap);
			}
			
            if(deleteButtonPressBackground==null){
				
				Bitmap  bitMap = loadBitmap("mmiap/image/vertical/keyboard_button_delete_press.png");
				
				if(bitMap ==null){
					throw  new Exception("error!mmiap/image/vertical/keyboard_button_delete_press.pngread failed!");
				}
				
				deleteButtonPressBackground = new BitmapDrawable(bitMap);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * show keyboard
	 * @param anchorView anchorView window's parent view
	 */
	 public void show(View anchorView){
		 
		 this.anchorView = anchorView;
		 
		 // Not being in debugMode selects the full layout; this value matters only while pw is
		 // still null.
		 is_large  = (!BitmapLoader.debugMode);
		 
		 // Built only on the first show(); later calls reuse it, so a later change to debugMode
		 // does not change the layout.
		 if(pw==null){
			 
			 View  contentView = null;
			 
			 if(is_large){
				 
				 contentView  = createFullKeyboard(mContext);
				 
			 }else{
				 contentView  = createCompactKeyboard(mContext);
			 }
			 
			 pw = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		 }
		 
		
		 // A call while the popup is already visible does nothing. Otherwise the popup goes to the
		 // bottom of the anchor's window with no offset.
		 if(!pw.isShowing()){
			 pw.showAtLocation(this.anchorView,Gravity.BOTTOM, 0, 0);
		 }
		
	 }
		
	/**
	 * Three rows of equal weight: three digits then delete, four digits, then three digits then
	 * hide. All ten digit buttons are made first and drawn from a list without repeats, so each
	 * digit appears exactly once in a random position.
	 */
	private  View createFullKeyboard(Context mContext) {
			
		LinearLayout rootView = new LinearLayout(mContext);
		
		LinearLayout.LayoutParams linearlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		rootView.setOrientation(LinearLayout.VERTICAL);
		
		rootView.setLayoutParams(linearlayoutParams);
		
		rootView.setBackgroundDrawable(background);
		
		rootView.setPadding(5, 5, 5, 5);
		
		LinearLayout layout = null;
		
		Button keypadBtn;
		
		LinkedList buttonPopList = new LinkedList();
		
		// Digit keys carry tag 0 and show their own digit as text.
		for (int k = 0; k < 10; k++) {
            keypadBtn = new Button(mContext);
            keypadBtn.setPadding(1, 1, 1, 1);
            keypadBtn.setBackgroundDrawable(digitButtonBackground);
            keypadBtn.setText(String.valueOf(k));
            keypadBtn.setTextSize(25);
            keypadBtn.setOnClickListener(this.clickListener);
            keypadBtn.setOnTouchListener(this.touchListener);
            keypadBtn.setTag(0);
            buttonPopList.add(keypadBtn);
		}
		
		Random random = new Random();
		
		layout = new LinearLayout(mContext);
		
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,1.0f));
		
		layout.setBackgroundColor(Color.TRANSPARENT);
		
		for(int i=0;i<3;i++){
			
			// i runs on from row to row (0-2, 3-6, 7-9), and the list loses one button per
			// removal, so 10 - i always equals its current size. For example, the first pick
			// chooses among 10 and the last, at i = 9, can only take index 0.
			keypadBtn = (Button) buttonPopList.remove(random.nextInt(10 - i));
			
			// Width 0 with weight 1 makes every key in a row equally wide; the 5-pixel margins
			// space the keys apart.
			LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT,1.0f);
			
			keyParams.rightMargin  = 5;
			
			keyParams.bottomMargin  = 5;
			
			keypadBtn.setLayoutParams(keyParams);
			
			layout.addView(keypadBtn);
		}
		
		keypadBtn = new Button(mContext);
		
		LinearLayout.LayoutParams linearlayoutparam = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT,1.0f);
		
		linearlayoutparam.bottomMargin  = 5;
		
		keypadBtn.setLayoutParams(linearlayoutparam);
		
		keypadBtn.setBackgroundDrawable(deleteButtonBackground);
		
		// Tag 1 marks the delete key; it alone also gets the long-click listener.
		keypadBtn.setTag(1);
		
		keypadBtn.setOnTouchListener(touchListener);
	
		keypadBtn.setOnLongClickListener(longClickListener);
		
		keypadBtn.setOnClickListener(clickListener);
		
		layout.addView(keypadBtn);
		
		rootView.addView(layout);
		
		layout = new LinearLayout(mContext);
			
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,1.0f));
		
		layout.setBackgroundColor(Color.TRANSPARENT);
		
		for(int i=3;i<7;i++){
			
			keypadBtn = (Button) buttonPopList.remove(random.nextInt(10 - i));
			
			LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT,1.0f);
			
			// The last key of this row has no right margin because no delete or hide key follows
			// it.
			if(i!=6)
			   keyParams.rightMargin  = 5;
			
			keyParams.bottomMargin  = 5;
			
			keypadBtn.setLayoutParams(keyParams);
			
			layout.addView(keypadBtn);
		}
		
		rootView.addView(layout);
		
		layout = new LinearLayout(mContext);
		
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,1.0f));
		
		layout.setBackgroundColor(Color.TRANSPARENT);
		
		for(int i=7;i<10;i++){
			
			keypadBtn = (Button) buttonPopList.remove(random.nextInt(10 - i));
			
			LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT,1.0f);
			
			keyParams.rightMargin  = 5;
			
			keyParams.bottomMargin  = 5;
			
			keypadBtn.setLayoutParams(keyParams);
			
			layout.addView(keypadBtn);
		}
		
		keypadBtn = new Button(mContext);
		
		LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT,1.0f);
		
		keyParams.bottomMargin  = 5;
		
		keypadBtn.setLayoutParams(keyParams);
		
		keypadBtn.setBackgroundDrawable(hideButtonBackground);
		
		// Tag 2 marks the hide key.
		keypadBtn.setTag(2);
		
		keypadBtn.setOnTouchListener(touchListener);
		
		keypadBtn.setOnClickListener(clickListener);
		
		layout.addView(keypadBtn);
		
		rootView.addView(layout);
		
		return rootView;
	}
	
	/**
	 * Two rows of equal weight: five digits then delete, and five digits then hide, shuffled the
	 * same way as the full layout. Each digit key gets a new BitmapDrawable over one freshly
	 * loaded bitmap instead of the shared digitButtonBackground.
	 */
	private  View createCompactKeyboard(Context mContext) {
		
		LinearLayout rootView = new LinearLayout(mContext);
		
		LinearLayout.LayoutParams linearlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setLayoutParams(linearlayoutParams);
		
		rootView.setBackgroundDrawable(background);
		rootView.setPadding(5, 5, 5, 5);
		
		LinearLayout layout = null;
		Button keypadBtn;

		// loadBitmap throws for a missing image, so a failure here propagates out of show() and
		// leaves pw null.
		Bitmap bitMap = loadBitmap("mmiap/image/vertical/keyboard_button.png");

		LinkedList buttonPopList = new LinkedList();
		for (int k = 0; k < 10; k++) {
            keypadBtn = new Button(mContext);
            keypadBtn.setPadding(1, 1, 1, 1);
            
            if(bitMap!=null)
               keypadBtn.setBackgroundDrawable(new BitmapDrawable(bitMap));
            
            keypadBtn.setText(String.valueOf(k));
            keypadBtn.setTextSize(25);
            keypadBtn.setOnClickListener(this.clickListener);
            keypadBtn.setOnTouchListener(this.touchListener);
            keypadBtn.setTag(0);
            buttonPopList.add(keypadBtn);
		}
		
		Random random = new Random();
		layout = new LinearLayout(mContext);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,1.0f));
		layout.setBackgroundColor(Color.TRANSPARENT);
		
		for(int i=0;i<5;i++){
			
			keypadBtn = (Button) buttonPopList.remove(random.nextInt(10 - i));
			
			LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT,1.0f);
			
			keyParams.rightMargin  = 5;
			
			keyParams.bottomMargin  = 5;
			
			keypadBtn.setLayoutParams(keyParams);
			
			layout.addView(keypadBtn);
		}
		
		keypadBtn = new Button(mContext);
		
		LinearLayout.LayoutParams linearlayoutparam = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT,1.0f);
		
		linearlayoutparam.bottomMargin  = 5;
		
		keypadBtn.setLayoutParams(linearlayoutparam);
		
		keypadBtn.setBackgroundDrawable(deleteButtonBackground);
		
		keypadBtn.setTag(1);
	    
		
		keypadBtn.setOnLongClickListener(this.longClickListener);
	    
		keypadBtn.setOnTouchListener(this.touchListener);
		
		keypadBtn.setOnClickListener(this.clickListener);
		
		layout.addView(keypadBtn);
		
		rootView.addView(layout);
		
		layout = new LinearLayout(mContext);
			
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,1.0f));
		
		layout.setBackgroundColor(Color.TRANSPARENT);
		
		for(int i=5;i<10;i++){
			
			// 10 - i runs from 5 down to 1, matching the five buttons left after the first row
			// took five.
			keypadBtn = (Button) buttonPopList.remove(random.nextInt(10 - i));
			
			LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT,1.0f);
			
			keyParams.rightMargin  = 5;
			
			keyParams.bottomMargin  = 5;
			
			keypadBtn.setLayoutParams(keyParams);
			
			layout.addView(keypadBtn);
		}
		
		keypadBtn = new Button(mContext);
		
		LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.FILL_PARENT,1.0f);
		
		keyParams.bottomMargin  = 5;
		
		keypadBtn.setLayoutParams(keyParams);
		
		keypadBtn.setBackgroundDrawable(hideButtonBackground);
		
		keypadBtn.setTag(2);
		
		keypadBtn.setOnTouchListener(touchListener);
		
		keypadBtn.setOnClickListener(clickListener);
		
		layout.addView(keypadBtn);
		
		rootView.addView(layout);
		
		return rootView;
	}
	
	
	/**
	 * Returns the bitmap or throws. A missing image becomes a plain Exception, and it or any
	 * Throwable from the loader is rethrown unchanged through sneakyThrow, so callers need no
	 * throws clause.
	 */
	private  Bitmap  loadBitmap(String path){
		
		try {
			
			Bitmap  bitMap = BitmapLoader.loadBitmap(mContext,path);

			if(bitMap ==null){
				throw  new Exception("error,"+path+" is not exist!");
			}
			
			return bitMap;
			
		} catch (Throwable e) {
			throw NumberKeypad.<RuntimeException>sneakyThrow(e);
		}
	}
	
	/**
	 * maps a key name to its Android key code, 0 when the name is unknown
	 */
	int getKeyCode(String key){
		// The map is built on the first call and reused. A null or unknown key gets 0.
		if(keyCodeMap == null){
			keyCodeMap = new HashMap();
			// The KEYCODE constants are autoboxed into the raw map, and the cast below unboxes
			// them again.
			keyCodeMap.put("0", KeyEvent.KEYCODE_0);
			keyCodeMap.put("1", KeyEvent.KEYCODE_1);
			keyCodeMap.put("2", KeyEvent.KEYCODE_2);
			keyCodeMap.put("3", KeyEvent.KEYCODE_3);
			keyCodeMap.put("4", KeyEvent.KEYCODE_4);
			keyCodeMap.put("5", KeyEvent.KEYCODE_5);
			keyCodeMap.put("6", KeyEvent.KEYCODE_6);
			keyCodeMap.put("7", KeyEvent.KEYCODE_7);
			keyCodeMap.put("8", KeyEvent.KEYCODE_8);
			keyCodeMap.put("9", KeyEvent.KEYCODE_9);
			keyCodeMap.put("back", KeyEvent.KEYCODE_BACK);
			keyCodeMap.put("clear", KeyEvent.KEYCODE_CLEAR);
			keyCodeMap.put("delete", KeyEvent.KEYCODE_DEL);
		}
		if(keyCodeMap.get(key) != null){
			return (Integer) keyCodeMap.get(key);
		}
		return 0;
	}
	
	/**
	 * rethrows any throwable unchanged without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so javac sees no checked exception.
		// The cast is erased, so the original throwable is thrown as it is, whatever its type. The
		// declared return is never reached; it only lets callers write throw.
		throw (T) thrown;
	}
}
