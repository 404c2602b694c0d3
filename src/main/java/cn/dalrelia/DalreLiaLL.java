/*
 * A LinearLayout that consumes every back-key press, so the back press is not passed to its
 * children.
 */
package cn.dalrelia;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * 密码控件容器【禁用返回键盘】类
 */
public class DalreLiaLL extends LinearLayout {

	private j guard;

	public DalreLiaLL(Context context) {
		super(context);
	}

	public DalreLiaLL(Context context, j guard) {
		super(context);
		this.guard = guard;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if((event.getKeyCode() == KeyEvent.KEYCODE_BACK)&&event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// On key-down only, v() is called when a guard exists and its t() returns true.
			if(guard!=null && guard.t())
			{
				guard.v();
			}
			return true;
		}
		else
		{
			return super.dispatchKeyEvent(event);
		}
				
	}

}
