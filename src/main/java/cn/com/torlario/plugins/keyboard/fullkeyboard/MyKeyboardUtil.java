/*
 * Builds an on-screen keyboard for one EditText and shows it in a popup window. A digit layout and
 * a letter layout sit stacked in one container, and changeKeyBoard shows one of them according to
 * the shared config. The constructor measures the screen, draws both layouts, wraps them in a
 * PopupWindow, blocks the system keyboard and opens the popup when the field is touched or gains
 * focus. Each draw method fills its button array first and then labels and wires the keys. Key
 * listeners append to two parallel strings: the typed text, and a mask of one asterisk per
 * character. Only the mask reaches the EditText, and the getOutput methods turn the typed text
 * into 3DES, PGX or MD5 strings.
 */
package cn.com.torlario.plugins.keyboard.fullkeyboard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.torlario.plugins.MResource;
import cn.com.torlario.plugins.keyboard.MyKeyBoardConfig;
import cn.com.torlario.plugins.keyboard.ocx.PGX;
import cn.com.torlario.util.crypt.MD5;
import cn.com.torlario.util.crypt.ThreeDES;

import java.util.ArrayList;
import java.util.Random;

/**
 * 键盘的工具类
 */
public class MyKeyboardUtil {

    /**
     * Letters in their current key order and case. Letter listeners index this array when clicked,
     * and the shift key rewrites its entries in place.
     */
    private String[] Qwe;

    /**
     * The 31 letter-layout buttons in row order: 0-9 first row, 10-18 second, 19-27 third (shift
     * at 19, backspace at 27), then 28 switch to digits, 29 space and 30 confirm.
     */
    private Button[] btnQweId;
    
    /**
     * Digits in their current key order. randomNum replaces this with a shuffled copy when the
     * config asks for random keys.
     */
    private int [] Num;

    /**
     * The 12 digit-layout buttons: 0-8 and 10 carry digits, 9 switches to letters and 11 is
     * backspace.
     */
    private Button  [] btnNumId;

    private Activity ctx;
    
    private MyKeyBoardConfig config;
    
    /**
     * The field shows only the mask. Every key handler keeps its text equal to hidepsw.
     */
    public EditText edittext;
    
    /**
     * The popup content and the two layouts stacked inside it. changeKeyBoard toggles the
     * visibility of keyboardViewNum and keyboardViewQwe.
     */
    private View keyboardView,keyboardViewQwe,keyboardViewNum;
    
    private PopupWindow popupWindow;
    
    /**
     * Screen size in pixels. Every key and title size is scaled from a 720 by 1280 reference using
     * these values.
     */
    private int height,width;
    
    /**
     * One asterisk per typed character, shown in the EditText.
     */
    private String hidepsw;
    
    /**
     * The characters actually typed. Every getOutput method reads from this string.
     */
    private String realpsw;
    
    /**
     * Key passed to the 3DES and PGX outputs. It stays null until setKeyspc is called.
     */
    private String keySpc;
    
    /**
     * Sets only the key arrays and empty entry strings. No views, popup, context, config or field
     * are attached to an instance made this way.
     */
    public MyKeyboardUtil() {
    	Num = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };
    	Qwe = new String[]{"q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d" , "f", "g",
    			"h", "j", "k", "l", "z", "x", "c", "v", "b", "n", "m" };
    	btnNumId = new Button[12];
    	btnQweId = new Button[31];
    	hidepsw ="";
    	realpsw ="";
    	keySpc = null; // 密钥只来自键盘许可
    }
    
    /**
     * Binds the keyboard to one Activity and EditText. config supplies random ordering, the
     * starting layout and the case state.
     */
    public MyKeyboardUtil(Activity context, EditText editText, MyKeyBoardConfig config) {
    	Num = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };
    	Qwe = new String[]{"q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d" , "f", "g",
    			"h", "j", "k", "l", "z", "x", "c", "v", "b", "n", "m" };
    	btnNumId = new Button[12];
    	btnQweId = new Button[31];
    	hidepsw ="";
    	realpsw ="";
    	keySpc = null; // 密钥只来自键盘许可
    	
    	ctx = context;
    	edittext = editText;
    	this.config =  config;
    	// Width and height must be known before initPopupWindow runs, because every layout param
    	// there is computed from them.
    	DisplayMetrics metric = new DisplayMetrics();
    	context.getWindowManager().getDefaultDisplay().getMetrics(metric);
    	
		height = metric.heightPixels;
		width = metric.widthPixels;
		
		
		// initPopupWindow draws and labels both layouts and applies changeKeyBoard, so the content
		// is complete before it goes into the popup.
		keyboardView = initPopupWindow();
		// Full screen width, height of the content.
		popupWindow = new PopupWindow(keyboardView,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		//禁止使用系统键盘
		editText.setInputType(InputType.TYPE_NULL);
		
		// Gaining focus opens the keyboard; losing focus does nothing.
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
					openKeyBoard();
			}
		});
		
		// Every touch event, down and up alike, calls openKeyBoard, which clears the current
		// entry. Returning false lets the EditText handle the touch too.
		editText.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
				openKeyBoard();
				return false;
			}
		});
		
    }
    
    /**
     * Labels and wires the digit keys, with j tracking the digit index apart from the button index
     * i. Buttons 0-8 get Num[0..8]. At i=9, j is pinned to 8 for the ABC key, so i=10 gets j=9,
     * the last digit. At i=11, j goes up to 10 and straight back to 9. With the default order the
     * bottom row reads ABC, 0, ←.
     */
    public void showNumKeyboard() {
    	
    	// The shuffle replaces Num before any label is set, so labels and listeners use the same
    	// order.
    	if(config.isRandom()) {
    			Num = randomNum(Num);
    	}
    	int j = -1;
		for (int i = 0; i < btnNumId.length; i++) {
			j += 1;
			if(i==9) {
				j = i-1;
				btnNumId[i].setText("ABC");
				// Sets the config flag first, because changeKeyBoard decides which layout to show
				// from that flag.
				btnNumId[i].setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						config.setNum(false);
						changeKeyBoard();
					}
				});
			}else if(i==10) {
				btnNumId[i].setText(""+Num[j]);
				// The listener keeps the index, not the digit, and reads Num when the key is
				// clicked.
				btnNumId[i].setOnClickListener(new OnNumBtnClickListener(j));
			}else if (i == 11) {
				j -= 1;
				btnNumId[i].setText("←");
				btnNumId[i].setOnClickListener(new OnClickListener(){
					public void onClick(View paramView) {
						// Drops the last character from the mask, the typed text and the field
						// together. An empty entry is ignored, and any exception is only printed.
						try {
							if(hidepsw.equals(""))
								return;
							hidepsw = hidepsw.substring(0,hidepsw.length()-1);
							realpsw = realpsw.substring(0,realpsw.length()-1);
							edittext.setText(edittext.getText().toString().substring(0,edittext.getText().toString().length()-1));						
						} catch (Exception e) {
							e.printStackTrace();
						}
					}});
			}
			else {
				btnNumId[i].setText(""+Num[j]);
				btnNumId[i].setOnClickListener(new OnNumBtnClickListener(j));
			}		
		}
    }
    
    /**
     * Labels and wires the letter keys with the same two-index walk as the digit layout. Buttons
     * 0-18 get Qwe[0..18]. At 19, j is pinned to 18 for shift, so buttons 20-26 get Qwe[19..25].
     * At each of 27-30, j is stepped back so it stays at 25 for the control keys.
     */
    public void showQweKeyboard() {
    	
    	if(config.isRandom()) {
    			// Shuffles the 26 letters before labelling; the control keys at 19 and 27-30 keep
    			// their places.
    			Qwe = randomQwe(Qwe);
    	}
    	int j = -1;
		for (int i = 0; i < btnQweId.length; i++) {
			j += 1;
			if(i==19){//大小写切换
				j = i - 1;
				// Shift toggles the case of every entry in Qwe and the config flag together.
				// Existing letter listeners read Qwe at click time, so they type the new case
				// without being rebuilt.
				btnQweId[i].setOnClickListener(new OnClickListener() {
					public void onClick(View paramView) {
						if(config.isUpperCase()) {
							for (int i = 0; i < Qwe.length; i++) {
								Qwe[i] = Qwe[i].toLowerCase();
							}
							config.setUpperCase(false);
							Toast.makeText(ctx,"切换成小写", Toast.LENGTH_SHORT).show();
						}else {
							for (int i = 0; i < Qwe.length; i++) {
								Qwe[i] = Qwe[i].toUpperCase();
							}
							config.setUpperCase(true);
							Toast.makeText(ctx,"切换成大写", Toast.LENGTH_SHORT).show();
						}
						// Relabels the letter buttons with the same walk as showQweKeyboard. m is
						// pinned at 19 and held at 27-30, so button 20 gets Qwe[19] and no control
						// key is relabelled.
						int m = -1;
						for (int j = 0; j < btnQweId.length; j++) {
							m = m+1;
							if(j==19) {
								m = j - 1;
								continue;
							}else if(j==27) {
								m = m - 1;
								continue;
							}else if(j==28) {
								m = m - 1;	
								continue;
							}else if(j==29) {
								m = m - 1;
								continue;
							}else if(j==30) {
								m = m - 1;	
								continue;
							}

							btnQweId[j].setText(Qwe[m]);
						}	
						
					}});
			}else if (i == 27) {//退格
				j -= 1;
				btnQweId[i].setOnClickListener(new OnClickListener(){
					public void onClick(View paramView) {
						try {
							if(hidepsw.equals(""))
								return;
							hidepsw = hidepsw.substring(0,hidepsw.length()-1);
							realpsw = realpsw.substring(0,realpsw.length()-1);
							edittext.setText(edittext.getText().toString().substring(0,edittext.getText().toString().length()-1));						
						} catch (Exception e) {
							e.printStackTrace();
						}
					}});
			}else if (i == 28) {//切换到数字键盘
				j -= 1;
				btnQweId[i].setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						config.setNum(true);
						changeKeyBoard();
					}
				});
			}			
			else if (i == 29) {//空格
				j -= 1;
				btnQweId[i].setOnClickListener(new OnClickListener(){
					public void onClick(View paramView) {
						// Space appends a real space to the typed text and an asterisk to the
						// mask, like a letter key.
						realpsw += " ";
						hidepsw += "*";
						edittext.setText(hidepsw);
					}});
			}else if (i == 30) {//确定
				j -= 1;
				btnQweId[i].setOnClickListener(new OnClickListener(){
					 public void onClick(View paramView) {
						 // Confirm only closes the popup. The typed text is kept for the getOutput
						 // methods.
						 popupWindow.dismiss();
					 }
				});
			}			
			else {
				btnQweId[i].setText(Qwe[j]);
				btnQweId[i].setOnClickListener(new OnQweBtnClickListener(j));
			}		
		}
    }

    /**
     * 产生数字键盘和字母键盘
     */
    private View initPopupWindow() {
    	// Both layouts must exist before changeKeyBoard, which sets the visibility of each.
    	keyboardViewNum = drawNumKeyboard();
    	keyboardViewQwe = drawQweKeyboard();
    	
        changeKeyBoard();
        
        // Both layouts sit at the same position in one RelativeLayout. INVISIBLE keeps the hidden
        // layout's size, so the popup height does not change on a switch.
        RelativeLayout rl = new RelativeLayout(ctx);
        rl.addView(keyboardViewNum);
        rl.addView(keyboardViewQwe);
		return  rl;
    }

    
    /**
     * Builds a title bar and four rows of three keys, storing each button in btnNumId in row
     * order. showNumKeyboard is called last, because it labels all twelve entries.
     */
    private View drawNumKeyboard() {
    	
        LinearLayout ll_outside = new LinearLayout(ctx);
        ll_outside.setOrientation(LinearLayout.VERTICAL);
        ll_outside.setBackgroundColor(Color.rgb(85, 85, 85));
        
        RelativeLayout ll0 = new RelativeLayout(ctx);  
        // On a 1080 by 1920 screen the title bar is 1080 by 108 pixels (1920*72/1280).
        LayoutParams ll_title_param = new LayoutParams(width*720/720, height*72/1280);
        TextView iv_title = new TextView(ctx);
        iv_title.setText("安  全  输  入");
        iv_title.setTextSize(18);
        iv_title.setTextColor(Color.WHITE);
        iv_title.setGravity(Gravity.CENTER);
        LayoutParams ll_back_param = new LayoutParams(width*94/720, height*72/1280);
        ll_back_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView iv_back = new ImageView(ctx);
        iv_back.setId(1);
        LayoutParams ll_line_param = new LayoutParams(width*1/720, height*72/1280);
        ll_line_param.addRule(RelativeLayout.LEFT_OF,iv_back.getId());
        ImageView iv_line = new ImageView(ctx);
        iv_line.setBackgroundResource(MResource.getIdByName(ctx,
				"drawable", "keyboard_title_line"));
        ll0.addView(iv_title,ll_title_param);
        ll0.addView(iv_line,ll_line_param);
        
        LinearLayout.LayoutParams  ll_outside_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
       
        /**
         * 设置第1行 1 2 3
         */
        LinearLayout ll1 = new LinearLayout(ctx);
        ll1.setOrientation(LinearLayout.HORIZONTAL);
        
        // Each key asks for 240/720 of the width and 115/1280 of the height, 360 by 172 pixels at
        // 1080 by 1920. Weight 1 then shares leftover row space equally.
        LinearLayout.LayoutParams ll_ll1_param = new LinearLayout.LayoutParams(width*240/720, height*115/1280);
        ll_ll1_param.weight =1;
		ll_ll1_param.leftMargin =5;
		ll_ll1_param.rightMargin =5;
		ll_ll1_param.bottomMargin =10;
		ll_ll1_param.topMargin =10;
        LinearLayout.LayoutParams ll_ll11_param = new LinearLayout.LayoutParams(width*240/720, height*115/1280);
        ll_ll11_param.weight =1;
        ll_ll11_param.leftMargin =5;
        ll_ll11_param.rightMargin =5;
        ll_ll11_param.bottomMargin =10;
        ll_ll11_param.topMargin =10;
		
        
        for (int i = 0; i < 3; i++) {

			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255,255,255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if(i==0)
				ll1.addView(keyboard_btn,ll_ll1_param);
			else
				ll1.addView(keyboard_btn,ll_ll11_param);
			
			btnNumId[i] = keyboard_btn;
			
		}
        
        //添加第2行 4 5 6
        LinearLayout ll2 = new LinearLayout(ctx);
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        
        LinearLayout.LayoutParams ll_ll2_param = new LinearLayout.LayoutParams(width*240/720, height*115/1280);
        ll_ll2_param.weight =1;
        ll_ll2_param.topMargin =10;
        ll_ll2_param.leftMargin =5;
        ll_ll2_param.bottomMargin =10;
        ll_ll2_param.rightMargin =5;
        LinearLayout.LayoutParams ll_ll22_param = new LinearLayout.LayoutParams(width*240/720, height*115/1280);
        ll_ll22_param.weight =1;
        ll_ll22_param.topMargin =10;
        ll_ll22_param.leftMargin =5;
        ll_ll22_param.bottomMargin =10;
        ll_ll22_param.rightMargin =5;
        
        for (int i = 3; i < 6; i++) {

			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255,255,255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			
			if(i==3)
				ll2.addView(keyboard_btn,ll_ll2_param);
			else
				ll2.addView(keyboard_btn,ll_ll22_param);
			btnNumId[i] = keyboard_btn;
		}
        
        //添加第3行 7 8 9 
        LinearLayout ll3 = new LinearLayout(ctx);
        ll3.setOrientation(LinearLayout.HORIZONTAL);
        
        LinearLayout.LayoutParams ll_ll3_param = new LinearLayout.LayoutParams(width*240/720, height*115/1280);
        ll_ll3_param.weight =1;
        ll_ll3_param.topMargin =10;
        ll_ll3_param.leftMargin =5;
        ll_ll3_param.bottomMargin =10;
        ll_ll3_param.rightMargin =5;
        LinearLayout.LayoutParams ll_ll33_param = new LinearLayout.LayoutParams(width*240/720, height*115/1280);
        ll_ll33_param.weight =1;
        ll_ll33_param.topMargin =10;
        ll_ll33_param.leftMargin =5;
        ll_ll33_param.bottomMargin =10;
        ll_ll33_param.rightMargin =5;
        
		for (int i = 6; i < 9; i++) {

			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255,255,255));
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));		
			if(i==6)
				ll3.addView(keyboard_btn,ll_ll3_param);
			else
				ll3.addView(keyboard_btn,ll_ll33_param);
			btnNumId[i] = keyboard_btn;
		}
        
        //添加第4行   切换，0，退格
        LinearLayout ll4 = new LinearLayout(ctx);
        ll4.setOrientation(LinearLayout.HORIZONTAL);
        
        LinearLayout.LayoutParams ll_ll4_param = new LinearLayout.LayoutParams(width*240/720, height*115/1280);
        ll_ll4_param.weight =1;
        ll_ll4_param.topMargin =10;
        ll_ll4_param.bottomMargin =10;
        ll_ll4_param.rightMargin =5;
        ll_ll4_param.leftMargin =5;
        
        LinearLayout.LayoutParams ll_ll44_param = new LinearLayout.LayoutParams(width*240/720, height*115/1280);
        ll_ll44_param.weight =1;
        ll_ll44_param.topMargin =10;
        ll_ll44_param.leftMargin =5;
        ll_ll44_param.bottomMargin =10;
        ll_ll44_param.rightMargin =5;
        
        // Buttons 9 and 11 use the control-key background and button 10 the digit background. All
        // three get their labels later in showNumKeyboard.
        for (int i = 9; i < 12; i++) {

			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255,255,255));
			if(i==9) {
				keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_conf_press"));
				ll4.addView(keyboard_btn,ll_ll4_param);
			}else if(i==10) {
				keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
						"drawable", "key_keyboard_num_press"));
				ll4.addView(keyboard_btn,ll_ll44_param);
			}else if (i==11) {
				keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
						"drawable", "key_keyboard_conf_press"));
				ll4.addView(keyboard_btn,ll_ll44_param);
			}
			btnNumId[i] = keyboard_btn;
		}
        
        ll_outside.addView(ll0, ll_outside_param);
        ll_outside.addView(ll1, ll_outside_param);
        ll_outside.addView(ll2, ll_outside_param);
        ll_outside.addView(ll3, ll_outside_param);
        ll_outside.addView(ll4, ll_outside_param);
        
        showNumKeyboard();
        
        return ll_outside;
    }
    
    /**
     * Builds the title bar and four letter rows, storing buttons in btnQweId in row order.
     * showQweKeyboard is called last to label the letter keys and wire all 31.
     */
    private View drawQweKeyboard() {

        LinearLayout ll_outside = new LinearLayout(ctx);
        ll_outside.setOrientation(LinearLayout.VERTICAL);
        ll_outside.setBackgroundColor(Color.rgb(85, 85, 85));
        
        RelativeLayout ll0 = new RelativeLayout(ctx);
        LayoutParams ll_title_param = new LayoutParams(width*720/720, height*72/1280);
        TextView iv_title = new TextView(ctx);
        iv_title.setText("安  全  输  入");
        iv_title.setTextSize(18);
        iv_title.setTextColor(Color.WHITE);
        iv_title.setGravity(Gravity.CENTER);
        LayoutParams ll_back_param = new LayoutParams(width*94/720, height*72/1280);
        ll_back_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView iv_back = new ImageView(ctx);
        iv_back.setId(1);
        LayoutParams ll_line_param = new LayoutParams(width*1/720, height*72/1280);
        ll_line_param.addRule(RelativeLayout.LEFT_OF,iv_back.getId());
        ImageView iv_line = new ImageView(ctx);
        iv_line.setBackgroundResource(MResource.getIdByName(ctx,
				"drawable", "keyboard_title_line"));
        ll0.addView(iv_title,ll_title_param);
        ll0.addView(iv_line,ll_line_param);
        
        LinearLayout.LayoutParams  ll_outside_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
       /*
         * 设置第1行 q w e r t y u i o p*/

        LinearLayout ll1 = new LinearLayout(ctx);
        ll1.setOrientation(LinearLayout.HORIZONTAL);
        // Ten keys at 72/720 of the width each, 108 pixels on a 1080-wide screen, with weight 1
        // spreading any remainder.
        LinearLayout.LayoutParams  ll_ll1_param = new LinearLayout.LayoutParams(width*72/720, height*115/1280);
        ll_ll1_param.weight =1;
		ll_ll1_param.leftMargin =5;
		ll_ll1_param.rightMargin =5;
		ll_ll1_param.bottomMargin =10;
		ll_ll1_param.topMargin =10;
        LinearLayout.LayoutParams ll_ll11_param = new LinearLayout.LayoutParams(width*72/720, height*115/1280);
        ll_ll11_param.weight =1;
        ll_ll11_param.leftMargin =5;
        ll_ll11_param.rightMargin =5;
        ll_ll11_param.bottomMargin =10;
        ll_ll11_param.topMargin =10;
		
        for (int i = 0; i < 10; i++) {

			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255,255,255));
			keyboard_btn.setTextSize(14);
			// Turning off all-caps keeps the letter case exactly as set, so a lower-case label
			// shows as lower case until shift is pressed.
			keyboard_btn.setAllCaps(false);
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			keyboard_btn.setPadding(0, 0, 0, 0);
			if(i==0)
				ll1.addView(keyboard_btn,ll_ll1_param);
			else
				ll1.addView(keyboard_btn,ll_ll11_param);
			btnQweId[i] = keyboard_btn;
			
		}
        
        /**
         * 设置第2行 a s d f g h j k l 
         */
        LinearLayout ll2 = new LinearLayout(ctx);
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ll_ll2_param = new LinearLayout.LayoutParams(width*72/720, height*115/1280);
        ll_ll2_param.weight =1;
        ll_ll2_param.topMargin =10;
        // The 35-pixel left margin on the first key and the 35-pixel right margin on the last key
        // (ll_ll23_param) indent this nine-key row.
        ll_ll2_param.leftMargin =35;
        ll_ll2_param.bottomMargin =10;
        ll_ll2_param.rightMargin =5;
        LinearLayout.LayoutParams ll_ll22_param = new LinearLayout.LayoutParams(width*72/720, height*115/1280);
        ll_ll22_param.weight =1;
        ll_ll22_param.topMargin =10;
        ll_ll22_param.leftMargin =5;
        ll_ll22_param.bottomMargin =10;
        ll_ll22_param.rightMargin =5;
        LinearLayout.LayoutParams ll_ll23_param = new LinearLayout.LayoutParams(width*72/720, height*115/1280);
        ll_ll23_param.weight =1;
        ll_ll23_param.topMargin =10;
        ll_ll23_param.leftMargin =5;
        ll_ll23_param.bottomMargin =10;
        ll_ll23_param.rightMargin =35;
        
        
        for (int i = 10; i < 19; i++) {

			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255,255,255));
			keyboard_btn.setAllCaps(false);
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));
			if(i==10)
				ll2.addView(keyboard_btn,ll_ll2_param);
			else if((i==18))
				ll2.addView(keyboard_btn,ll_ll23_param);
			else
				ll2.addView(keyboard_btn,ll_ll22_param);
			btnQweId[i] = keyboard_btn;
		}
        
        
        
        /**
         * 添加第3行  z ，x，c，v，b，n，m
         */
        LinearLayout ll3 = new LinearLayout(ctx);
        ll3.setOrientation(LinearLayout.HORIZONTAL);
        
        LinearLayout.LayoutParams  ll_ll3_param = new LinearLayout.LayoutParams(width*72/720, height*115/1280);
        ll_ll3_param.weight =1;
        ll_ll3_param.topMargin =10;
        ll_ll3_param.leftMargin =5;
        ll_ll3_param.bottomMargin =10;
        ll_ll3_param.rightMargin =5;
        LinearLayout.LayoutParams  ll_ll33_param = new LinearLayout.LayoutParams(width*72/720, height*115/1280);
        ll_ll33_param.weight =1;
        ll_ll33_param.topMargin =10;
        ll_ll33_param.leftMargin =5;
        ll_ll33_param.bottomMargin =10;
        ll_ll33_param.rightMargin =5;
        
		for (int i = 19; i < 28; i++) {

			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255,255,255));
			keyboard_btn.setAllCaps(false);
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,
					"drawable", "key_keyboard_num_press"));			
			// Shift and backspace are labelled here, because showQweKeyboard sets text only on the
			// letter keys.
			if(i==19) {
				keyboard_btn.setText("↑");
				ll3.addView(keyboard_btn,ll_ll3_param);
			}
			else if(i==27) {
				keyboard_btn.setText("←");
				ll3.addView(keyboard_btn,ll_ll33_param);
			}	
			else
				ll3.addView(keyboard_btn,ll_ll33_param);
			btnQweId[i] = keyboard_btn;
		}
        
        
        /*
        //添加第4行    切换，空格，确定
         */
        LinearLayout ll4 = new LinearLayout(ctx);
        ll4.setOrientation(LinearLayout.HORIZONTAL);
        
        // Bottom-row params have no weight, so widths are fixed at 144/720, 432/720 and 144/720 of
        // the screen: 216, 648 and 216 pixels at width 1080, plus margins.
        LinearLayout.LayoutParams ll_ll4_param = new LinearLayout.LayoutParams(width*2*72/720, height*115/1280);
        ll_ll4_param.topMargin =10;
        ll_ll4_param.leftMargin =5;
        ll_ll4_param.bottomMargin =10;
        ll_ll4_param.rightMargin =5;
        
        LinearLayout.LayoutParams ll_ll44_param = new LinearLayout.LayoutParams(width*432/720, height*115/1280);
        ll_ll44_param.topMargin =10;
        ll_ll44_param.leftMargin =5;
        ll_ll44_param.bottomMargin =10;
        ll_ll44_param.rightMargin =5;
        
        LinearLayout.LayoutParams ll_ll444_param = new LinearLayout.LayoutParams(width*2*72/720, height*115/1280);
        ll_ll444_param.topMargin =10;
        ll_ll444_param.leftMargin =5;
        ll_ll444_param.rightMargin =5;
        ll_ll444_param.bottomMargin =10;

        for (int i = 28; i < 31; i++) {

			Button keyboard_btn = new Button(ctx);
			keyboard_btn.setTextColor(Color.rgb(255,255,255));		
			// Labels for the three bottom-row keys are set here, since their listeners are added
			// later without text.
			keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx,"drawable", "key_keyboard_num_press"));				if(i==28) {
				
				keyboard_btn.setText("123");
				ll4.addView(keyboard_btn,ll_ll4_param);
			}else if (i==29) {
				keyboard_btn.setText("空格");	
				ll4.addView(keyboard_btn,ll_ll44_param);
			}else if (i==30) {
				keyboard_btn.setText("确定");	
				ll4.addView(keyboard_btn,ll_ll444_param);
			}
				
			btnQweId[i] = keyboard_btn;
		}
        
        ll_outside.addView(ll0, ll_outside_param);
        ll_outside.addView(ll1, ll_outside_param);
        ll_outside.addView(ll2, ll_outside_param);
        ll_outside.addView(ll3, ll_outside_param);
        ll_outside.addView(ll4, ll_outside_param);
        
        // Must run after btnQweId is fully filled, since it labels and wires every entry.
        showQweKeyboard();
        
        return ll_outside;
    }    
	
    /**
	 * 打开键盘
	 */
	public void openKeyBoard() {
				
		// Every open discards the earlier entry, including opens triggered by repeated touches on
		// the field.
		realpsw = "";
		hidepsw = "";
		edittext.setText("");
		
		// A PopupWindow needs a background drawable to react to outside touches and be dismissed
		// by them; an empty BitmapDrawable serves.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		popupWindow.showAtLocation(ctx.getWindow().getDecorView().getRootView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// These settings change the popup after it is shown, so update() is called at the end to
		// apply them.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The interceptor returns false, so touches reach the popup's keys normally.
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			public boolean onTouch(View paramView,
					MotionEvent paramMotionEvent) {
				return false;
			}
		});

		popupWindow.update();
	}


	/**
	 * Shows exactly one layout according to config.isNum(). The ABC and 123 keys set that flag
	 * before calling this.
	 */
	public void changeKeyBoard() {
		if(config.isNum()) {
			keyboardViewQwe.setVisibility(View.INVISIBLE);
			keyboardViewNum.setVisibility(View.VISIBLE);
			
		}else {
			keyboardViewQwe.setVisibility(View.VISIBLE);
			keyboardViewNum.setVisibility(View.INVISIBLE);
		}
		
		
	}
    
    
    /**
     * Only hides the popup; the typed text and mask are kept.
     */
    public void  closeKeyBoard(){
		this.popupWindow.dismiss();
	}
    
    /**
     * Appends Num[id] as read at click time, so it follows whatever order Num holds then, plus one
     * asterisk to the mask.
     */
    class OnNumBtnClickListener implements OnClickListener {
  		private int id;
  		public OnNumBtnClickListener(int i ) {
  			this.id = i;
  		}
  		public void onClick(View v) {
  			realpsw+=Num[id];
  			hidepsw+="*";
  			edittext.setText(hidepsw);
  		}
  	}
    
  	/**
  	 * Appends Qwe[id] at click time, so the current case set by shift is what gets typed.
  	 */
  	class OnQweBtnClickListener implements OnClickListener {
  		private int id;
  		public OnQweBtnClickListener( int i ) {
  			this.id = i;
  		}
  		public void onClick(View view) {
  			realpsw+=Qwe[id];
  			hidepsw+="*";
  			edittext.setText(hidepsw);
  		}
  	}

  	/**
  	 * Returns a new shuffled copy and leaves the input unchanged. Each step draws a random index
  	 * from the remaining list and removes it, so every element is used exactly once. Example: from
  	 * {1,2,3}, drawing index 1 gives 2, leaving {1,3}; index 0 gives 1; then 3, yielding {2,1,3}.
  	 * An empty input yields an empty array.
  	 */
  	public int[] randomNum(int[] num) {  	
  		int []temp =new  int[num.length];
  		int len = num.length;
  		ArrayList<Integer> list=new ArrayList<Integer>();
  		for(int i=0;i<len;i++)
  			list.add(num[i]);
  	
  		Random r =new Random();
  		for(int i=0;i<len;i++) {
  			int n = r.nextInt(list.size());
  			temp[i] = list.get(n);//随机添加，生成一个数组
  			list.remove(n);
  		}  		    	
  		return temp;
  	}
  	
  	/**
  	 * The same draw-without-replacement shuffle as randomNum, applied to the letter strings; a new
  	 * array is returned.
  	 */
  	public String[] randomQwe(String[] qwe) {
  		
  		String []temp =new  String[qwe.length];
  		int len = qwe.length;
  		
  		ArrayList<String> list=new ArrayList<String>();
  		for(int i=0;i<len;i++)
  			list.add(qwe[i]);
  		
  		Random r =new Random();
  		for(int i=0;i<len;i++) {
  			int n = r.nextInt(list.size());
  			temp[i] = list.get(n);//随机添加，生成一个数组
  			list.remove(n);
  		}  		 
  		return temp;  		
  	}



	public String getKeyspc() {
		return keySpc;
	}



	/**
	 * getOutput0 and getOutput1 use whatever key is set here, null by default.
	 */
	public void setKeyspc(String keyspc) {
		this.keySpc = keyspc;
	}

	
	/**
	 * Encrypts the typed text with ThreeDES in ECB mode under keySpc. An empty entry returns an
	 * empty string without encrypting; a thrown exception is printed and null is returned.
	 */
	public String getOutput0() {
		String output = null;
		try {
			if(realpsw!=null && !"".equals(realpsw)) {
				output = ThreeDES.encryptThreeDESECB(keySpc, realpsw);
			}else {
				output = "";
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}
	
	

	/**
	 * MD5 of the typed text. An empty entry gives an empty string, and a failure gives null.
	 */
	public String getOutput2() {
		String output3 = null;
		try {
			if(realpsw!=null && !"".equals(realpsw)) {
				output3 = MD5.encrypt(realpsw);
			}else {
				output3="";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output3;
	}

	/**
	 * Encodes the typed text's bytes in the platform default charset with Base64.DEFAULT, whose
	 * output ends in a line break. The result goes to PGX.setChiper with keySpc. Unlike the other
	 * outputs, an empty entry is still passed through; null comes back if the call throws.
	 */
	public String getOutput1() {
		String output1 = null;
		try {
			//密码不为null时，先Base64编码，再PGX加密
			if(realpsw!=null) {
				output1 = PGX.setChiper(keySpc,Base64.encodeToString(realpsw.getBytes(),Base64.DEFAULT));	
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output1;
	}


	/**
	 * 输入监听器
	 */
	private OnInputListener inputListener;

	/**
	 * Stores the callback for this instance, replacing any earlier one.
	 */
	public void setOnInputListener(OnInputListener inputListener) {
		this.inputListener = inputListener;
	}

	/**
	 * Callback type that receives a single result string.
	 */
	public interface OnInputListener {
		public void OnGetInput(String result);		
	}

	
}
