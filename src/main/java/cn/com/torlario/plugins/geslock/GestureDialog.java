/*
 * Sets a new gesture in two drawings. A valid first drawing is handed back to the view as a
 * reference and reported as false. A successful second drawing is reported as true, saved through
 * KeyShared and the dialog closes. The prompt text reads a failure as too few points on the first
 * drawing and as a mismatch on the second. The listener must be set before drawing, since every
 * outcome calls it.
 */
package cn.com.torlario.plugins.geslock;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.com.torlario.plugins.MResource;
import cn.com.torlario.plugins.geslock.GestureLockView.OnGestureFinishListener;

public class GestureDialog extends DialogFragment {
	private GestureLockView gestureLockView;
	/**
	 * Never reset, so once a first drawing is accepted, every later gesture is handled as the
	 * confirmation.
	 */
	boolean firstDrawing = true;
	private Context ctx;
	/**
	 * Minimum point count, given to the view and quoted in the error text, so the two always
	 * agree.
	 */
	int numLimit = 4;
	private Animation animation;
	TextView text;
	public OnResultListener onResultListener;
	public interface OnResultListener{
		void  onResult(boolean resultBool);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			ctx = inflater.getContext();
		int resId = MResource.getIdByName(ctx,
				"layout", "activity_lock");
		View v = inflater.inflate(resId, container, false);

		gestureLockView = v.findViewById(MResource.getIdByName(ctx,
				"id", "gestureLockView"));

		text = v.findViewById(MResource.getIdByName(ctx,
				"id", "textview"));

		gestureLockView.setNumLimit(numLimit);
		animation = new TranslateAnimation(-20, 20, 0, 0);
		animation.setDuration(50);
		animation.setRepeatCount(2);
		animation.setRepeatMode(Animation.REVERSE);

		text.setText("请绘制手势密码");
		text.setVisibility(View.VISIBLE);
		text.setTextColor(Color.WHITE);
		gestureLockView
				.setOnGestureFinishListener(new OnGestureFinishListener() {

					@Override
					public void OnGestureFinish(boolean success, String key,
							int size) {
						if (success) {
							if (firstDrawing) {
								text.setText("再次绘制");
								text.setAnimation(animation);
								firstDrawing = false;
								// Gives the view the first key; the failure branch below then
								// reads a failed drawing as not matching it.
								gestureLockView.setKey(key);
								// The listener gets false for each step that is not final, so only
								// true means a gesture was saved.
								onResultListener.onResult(false);
							} else {
								text.setText("绘制成功");
								text.setAnimation(animation);
								onResultListener.onResult(true);
								// The listener hears true before the key is written, then the
								// dialog closes.
								KeyShared.setSharedPreferencesKey(
										getActivity(), key);
								dismiss();
							}
						} else {
							if (!firstDrawing) {
								text.setAnimation(animation);
								text.setText("两次不一样，请重新绘制");
							} else {
								text.setAnimation(animation);
								text.setText("个数必须大于或等于" + numLimit + "个");
							}

							onResultListener.onResult(false);
						}
					}
				});

		return v;

	}

	public void setOnResult(OnResultListener onResult){
		this.onResultListener = onResult;
	}
	

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
