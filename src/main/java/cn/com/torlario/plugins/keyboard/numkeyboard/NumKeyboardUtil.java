/*
 * Builds a popup numeric keypad in code and keeps the typed digits inside the object. Each digit
 * key appends its digit to realpsw and a "*" to hidepsw, and the EditText only ever shows hidepsw.
 * The constructor reads the screen size, builds and labels the twelve keys, and hooks touch and
 * focus on the field to reopen the popup. openKeyBoard clears both buffers and shows the popup at
 * the bottom of the screen. getOutput0, getOutput1 and getOutput2 turn realpsw into 3DES,
 * Base64-then-PGX or MD5 output. The first two use keySpc, so setKeyspc has to run before them to
 * supply a key.
 */
package cn.com.torlario.plugins.keyboard.numkeyboard;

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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.torlario.plugins.MResource;
import cn.com.torlario.plugins.keyboard.MyKeyBoardConfig;
import cn.com.torlario.plugins.keyboard.ocx.PGX;
import cn.com.torlario.util.crypt.MD5;
import cn.com.torlario.util.crypt.ThreeDES;

import java.util.ArrayList;
import java.util.Random;

public class NumKeyboardUtil {

    /**
     * Public because NumKeyboard reaches in directly to clear focus and set the input type.
     */
    public EditText edittext;
    private OnInputListener inputListener;

    private Activity ctx;
    private MyKeyBoardConfig config;

    private PopupWindow popupWindow;

    private View keyboardView,keyboardViewNum;
    /**
     * Screen size in pixels, read once in the constructor. Every key and title size scales from it
     * against a 720x1280 layout.
     */
    private int height,width;

    // 记录数字键盘随机的0~9数字
    private int[] Num={1,2,3,4,5,6,7,8,9,0};

    /**
     * Keys in row order: indexes 0–8 are digits, 9 is a blank filler, 10 is the last digit and 11
     * is backspace.
     */
    private Button btnNumId[]=new Button[12];

    /**
     * hidepsw and realpsw always change together, both starting empty, so they keep the same
     * length.
     */
    private String hidepsw="";
    private String realpsw="";//没有更改之前的psw
    private String keySpc= null; // 密钥只来自键盘许可

    public NumKeyboardUtil(){

    }

    /**
     * width and height must be set before initPopupWindow, because drawNumKeyboard sizes every
     * view from them.
     */
    public NumKeyboardUtil(final Activity ctx,final  EditText edittext, MyKeyBoardConfig config) {
        this.ctx = ctx;
        this.edittext = edittext;
        this.config = config;

        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);

        height = dm.heightPixels;
        width = dm.widthPixels;

        keyboardView = initPopupWindow();
        popupWindow = new PopupWindow(keyboardView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        edittext.setInputType(InputType.TYPE_NULL);

        // Gaining focus reopens the popup, which also clears any digits typed so far.
        edittext.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    openKeyBoard();
                }

            }
        });

        // Returns false so the EditText still handles the touch itself. Each touch reopens the
        // popup and starts a fresh entry.
        edittext.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                openKeyBoard();
                return false;
            }
        });
    }

    /**
     * 为数字键设置显示文字和点击响应
     */
    public void showNumKeyboard(){

        // NumKeyboard sets random to false before building, so in that flow the keys keep the
        // order 1..9, 0.
        if (config.isRandom()){
            Num = randomNum(Num);
        }

        // j walks Num in step with i for keys 0–8. At i=9 it is pulled back to 8, and i=10 raises
        // it to 9, so key 10 shows Num[9] (0 by default). At i=11 it rises to 10 and drops back to
        // 9.
        int j=-1;

        for(int i=0; i < btnNumId.length; i++){
            j++;
            // The filler key gets empty text and no click listener, so pressing it does nothing.
            if (i==9) {
                j=i-1;
                btnNumId[i].setText("");
            } else if (i==10) {
                btnNumId[i].setText(""+Num[j]);
                btnNumId[i].setOnClickListener(new OnNumBtnClickListener(j));
            } else if (i==11) {
                j=j-1;
                btnNumId[i].setText("←");
                btnNumId[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // An empty entry ends here. Otherwise one character is cut from each
                            // of hidepsw, realpsw and the field, which keeps all three the same
                            // length.
                            if (hidepsw.equals(""))
                                return;
                            hidepsw = hidepsw.substring(0,hidepsw.length()-1);
                            realpsw = realpsw.substring(0,realpsw.length()-1);
                            edittext.setText(edittext.getText().toString().substring(0,edittext.getText().toString().length()-1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                btnNumId[i].setText(""+Num[j]);
                btnNumId[i].setOnClickListener(new OnNumBtnClickListener(j));
            }
        }

    }

    private View initPopupWindow() {

        keyboardViewNum= drawNumKeyboard();

        RelativeLayout rl = new RelativeLayout(ctx);
        rl.addView(keyboardViewNum);

        return rl;
    }

    private  View drawNumKeyboard(){

        LinearLayout ll_outside = new LinearLayout(ctx);//总layout
        ll_outside.setOrientation(LinearLayout.VERTICAL);
        ll_outside.setBackgroundColor(Color.rgb(85, 85, 85));

        RelativeLayout ll0 = new RelativeLayout(ctx);
        // The title row is full width and 72/1280 of the height: a 1080x1920 screen gives 1080 by
        // 108 px.
        RelativeLayout.LayoutParams ll_title_param=new RelativeLayout.LayoutParams(width * 720/720, height * 72/1280);
        TextView iv_title = new TextView(ctx);
        iv_title.setText("安  全  输  入");
        iv_title.setTextSize(18);
        iv_title.setTextColor(Color.WHITE);
        iv_title.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams ll_title_back_param=new RelativeLayout.LayoutParams(width * 94/720, height * 72/1280);
        ll_title_back_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView iv_back = new ImageView(ctx);
        // The id lets the divider line be placed with a LEFT_OF rule against this view.
        iv_back.setId(1);
        RelativeLayout.LayoutParams ll_line_param=new RelativeLayout.LayoutParams(width * 1/720, height * 72/1280);
        ll_line_param.addRule(RelativeLayout.LEFT_OF, iv_back.getId());
        ImageView iv_line = new ImageView(ctx);
        ll0.addView(iv_title, ll_title_param);
        ll0.addView(iv_line, ll_line_param);

        LinearLayout.LayoutParams ll_outside_param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout ll1 = new LinearLayout(ctx);//存放数字键横向一排
        ll1.setOrientation(LinearLayout.HORIZONTAL);
        // Each key is one third of the width and 115/1280 of the height. On 1080x1920 that is 360
        // by 172 px, because integer division drops the .5. Weight 1 splits each row evenly among
        // its three keys.
        LinearLayout.LayoutParams ll_ll1_param=new LinearLayout.LayoutParams(width * 240/720, height * 115/1280);
        ll_ll1_param.weight=1;
        ll_ll1_param.setMargins(5, 10, 5, 10);
        LinearLayout.LayoutParams ll_ll11_param=new LinearLayout.LayoutParams(width * 240/720, height * 115/1280);
        ll_ll11_param.weight=1;
        ll_ll11_param.setMargins(5, 10, 5, 10);

        for(int i=0; i<3; i++){
            Button keyboard_btn = new Button(ctx);
            keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
            keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx, "drawable", "key_keyboard_num_press"));
            if (i==0)
                ll1.addView(keyboard_btn,ll_ll1_param);
            else
                ll1.addView(keyboard_btn,ll_ll11_param);
            btnNumId[i]=keyboard_btn;
        }

        LinearLayout ll2 = new LinearLayout(ctx);//存放数字键横向一排
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ll_ll2_param=new LinearLayout.LayoutParams(width * 240/720, height * 115/1280);
        ll_ll2_param.weight=1;
        ll_ll2_param.setMargins(5, 10, 5, 10);
        LinearLayout.LayoutParams ll_ll22_param=new LinearLayout.LayoutParams(width * 240/720, height * 115/1280);
        ll_ll22_param.weight=1;
        ll_ll22_param.setMargins(5, 10, 5, 10);

        for(int i=3; i<6; i++){
            Button keyboard_btn = new Button(ctx);
            keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
            keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx, "drawable", "key_keyboard_num_press"));
            if (i==3)
                ll2.addView(keyboard_btn,ll_ll2_param);
            else
                ll2.addView(keyboard_btn,ll_ll22_param);
            btnNumId[i]=keyboard_btn;
        }

        LinearLayout ll3 = new LinearLayout(ctx);//存放数字键横向一排
        ll3.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ll_ll3_param=new LinearLayout.LayoutParams(width * 240/720, height * 115/1280);
        ll_ll3_param.weight=1;
        ll_ll3_param.setMargins(5, 10, 5, 10);
        LinearLayout.LayoutParams ll_ll33_param=new LinearLayout.LayoutParams(width * 240/720, height * 115/1280);
        ll_ll33_param.weight=1;
        ll_ll33_param.setMargins(5, 10, 5, 10);

        for(int i=6; i<9; i++){
            Button keyboard_btn = new Button(ctx);
            keyboard_btn.setTextColor(Color.rgb(255, 255, 255));
            keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx, "drawable", "key_keyboard_num_press"));
            if (i==6)
                ll3.addView(keyboard_btn,ll_ll3_param);
            else
                ll3.addView(keyboard_btn,ll_ll33_param);
            btnNumId[i]=keyboard_btn;
        }

        LinearLayout ll4 = new LinearLayout(ctx);//存放数字键横向一排
        ll4.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ll_ll4_param=new LinearLayout.LayoutParams(width * 240/720, height * 115/1280);
        ll_ll4_param.weight=1;
        ll_ll4_param.setMargins(5, 10, 5, 10);
        LinearLayout.LayoutParams ll_ll44_param=new LinearLayout.LayoutParams(width * 240/720, height * 115/1280);
        ll_ll44_param.weight=1;
        ll_ll44_param.setMargins(5, 10, 5, 10);

        for(int i=9; i<12; i++){
            Button keyboard_btn = new Button(ctx);
            keyboard_btn.setTextColor(Color.rgb(255, 255, 255));

            // The two non-digit keys in the bottom row get the "conf" background, and the middle
            // digit key gets the normal one.
            if (i==9) {
                keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx, "drawable", "key_keyboard_conf_press"));
                ll4.addView(keyboard_btn,ll_ll4_param);
            } else if (i==10) {
                keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx, "drawable", "key_keyboard_num_press"));
                ll4.addView(keyboard_btn,ll_ll44_param);
            } else if (i==11) {
                keyboard_btn.setBackgroundResource(MResource.getIdByName(ctx, "drawable", "key_keyboard_conf_press"));
                ll4.addView(keyboard_btn,ll_ll44_param);
            }

            btnNumId[i]=keyboard_btn;
        }

        ll_outside.addView(ll0,ll_outside_param);
        ll_outside.addView(ll1,ll_outside_param);
        ll_outside.addView(ll2,ll_outside_param);
        ll_outside.addView(ll3,ll_outside_param);
        ll_outside.addView(ll4,ll_outside_param);

        // Labels and listeners are applied only now, after all twelve buttons exist, because
        // showNumKeyboard touches every btnNumId entry.
        showNumKeyboard();
        return ll_outside;
    }

    /**
     * id is an index into Num that is read at click time. The digit appended is whatever Num holds
     * there on the press, which is the digit showNumKeyboard put on the label.
     */
    class OnNumBtnClickListener implements OnClickListener{
        private int id;
        public OnNumBtnClickListener(int id){
            this.id=id;
        }
        @Override
        public void onClick(View v) {
            realpsw+=Num[id];

            hidepsw +="*";
            // Pressing 4 then 7 leaves realpsw "47" and the field "**".
            edittext.setText(hidepsw);
        }
    }

    /**
     * Clears both buffers and the field before showing, so each opening starts an empty entry.
     */
    public void openKeyBoard() {
        realpsw = "";//重置密码缓存
        hidepsw = "";//重启隐藏密码缓存
        edittext.setText("");
        // Gives the popup a background drawable, which PopupWindow needs to react to outside
        // touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAtLocation(ctx.getWindow().getDecorView().getRootView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Focusable and outside-touch changes made after showAtLocation take effect only through
        // the update() call below.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Returning false means the interceptor consumes no touch, so keys and outside taps behave
        // normally.
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        popupWindow.update();

    }

    public void closeKeyBoard() {
        popupWindow.dismiss();
    }

    /**
     * Returns a shuffled copy and leaves the input array as it is. Each pass draws a random
     * element from the remaining list and removes it, so every value appears exactly once.
     */
    public int[] randomNum(int[] Num) {

        int temp[] = new int[Num.length];
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < Num.length; i++) {
            int tempNum = Num[i];
            list.add(tempNum);
        }
        Random rand = new Random();
        int listlen = Num.length;
        for (int i = 0; i < temp.length; i++) {
            // The bound shrinks with the list: the first draw picks from 10 slots and the last
            // from 1, so the index always stays in range.
            int index = rand.nextInt(listlen--);
            temp[i] = list.get(index);
            list.remove(index);
        }
        return temp;
    }

    /**
     * 取得密钥
     * @return 密钥
     * */
    public String getKeyspc() {
        return keySpc;
    }

    /**
     * 设置密钥
     * @param keySpc 密钥
     * */
    public void setKeyspc(String keySpc) {
        this.keySpc = keySpc;
    }

    /**
     * 取得加密后结果
     * @return 结果
     * */
    public String getOutput0(){
        try {
            String result=null;
            // An empty or null entry returns "" without calling ThreeDES. Any exception returns
            // null.
            if(realpsw!=null && !"".equals(realpsw))
            {
                result=ThreeDES.encryptThreeDESECB(keySpc, realpsw);
            }else result="";
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same empty-entry and exception rules as getOutput0, but hashes with MD5 and needs no key.
     */
    public String getOutput2(){
        try {
            String result=null;
            if(realpsw!=null && !"".equals(realpsw))
            {
                result= MD5.encrypt(realpsw);
            }else result="";
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike the other outputs, an empty entry is still processed. The digits are Base64-encoded
     * with the DEFAULT flag, which adds a trailing newline, and that text is passed to
     * PGX.setChiper with keySpc.
     */
    public   String getOutput1(){
        try{
            String result=null;
            if(realpsw!=null)
            {
                byte[] encBys =realpsw.getBytes();
                String temp = Base64.encodeToString(encBys, Base64.DEFAULT);
                result = PGX.setChiper(keySpc, temp);
            }
            return result;

        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public void setOnInputListener(OnInputListener listener) {

        inputListener = listener;
    }

    public interface OnInputListener {
        /**
         * 获取输入
         * @param keySpc
         * 输入的内容
         * */
         void OnGetInput(String keySpc);
    }


}
