/*
 * Changes the saved gesture in two phases. First a drawing must match the stored hash, with five
 * attempts as in the check dialog. After that, oldKeyChecked lets every later gesture through to a
 * two-drawing setup like the one in GestureDialog, and it saves the key and reports true on
 * success. In the setup phase the listener hears nothing until the final success.
 */
package cn.com.torlario.plugins.geslock;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.com.torlario.plugins.MResource;
import cn.com.torlario.plugins.geslock.GestureLockView.OnGestureFinishListener;

public class GestureModify extends DialogFragment {
	private GestureLockView gestureLockView;
	private Context ctx;
	/**
	 * Decreases only before verification, because once oldKeyChecked is true the first condition
	 * always holds.
	 */
	private int count = 5;
	TextView textview;
	/**
	 * Latches true after the first matching gesture and is never cleared, so new gestures, which
	 * need not match the old hash, still reach the setup branch.
	 */
	private boolean oldKeyChecked = false;
	private Animation animation;
	boolean firstDrawing = true;
	int numLimit = 4;
	public OnModifyResultListener onModifyResultListener;

	public interface OnModifyResultListener {
		void onResult(boolean resultBool);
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
		
		gestureLockView = v.findViewById(MResource.getIdByName(ctx, "id",
				"gestureLockView"));
		
		
		textview = v.findViewById(MResource.getIdByName(
				ctx, "id", "textview"));
		gestureLockView.setNumLimit(numLimit);
		animation = new TranslateAnimation(-20, 20, 0, 0);
		animation.setDuration(50);
		animation.setRepeatCount(2);
		animation.setRepeatMode(Animation.REVERSE);

		// Read once at creation, so it stays the old key during the whole change.
		final String savedKey = KeyShared.getSharedPreferencesKey(getActivity());

		gestureLockView
				.setOnGestureFinishListener(new OnGestureFinishListener() {
					@Override
					public void OnGestureFinish(boolean success, String key,
							int size) {
						// The hash is still computed on every gesture, but after verification the
						// result does not matter because of the or.
						if (KeyShared.resultMD5(key).equals(savedKey) || oldKeyChecked) {
							textview.setTextColor(Color.parseColor("#FFFFFF"));
							textview.setVisibility(View.VISIBLE);
							// The verifying gesture itself skips the setup block below, so it is
							// never taken as the first new drawing.
							if (!oldKeyChecked) {
								textview.setText("密码正确！请设置");
							}
							textview.startAnimation(animation);

							Log.i("success", success + "");
							if (oldKeyChecked) {
								if (success) {
									if (firstDrawing) {
										textview.setText("再次绘制");
										textview.setAnimation(animation);
										firstDrawing = false;
										gestureLockView.setKey(key);
									} else {
										textview.setText("绘制成功");
										textview.setAnimation(animation);
										onModifyResultListener.onResult(true);
										KeyShared.setSharedPreferencesKey(
												getActivity(), key);
										dismiss();
									}
								} else {
									if (!firstDrawing) {
										textview.setAnimation(animation);
										textview.setText("两次不一样，请重新绘制");
									} else {
										textview.setAnimation(animation);
										textview.setText("个数必须大于或等于" + numLimit
												+ "个");
									}
								}
							}
							// Set last, after the setup block was skipped for this gesture, so
							// setup starts with the next drawing.
							oldKeyChecked = true;
						}

						else {

							count--;
							if (count == 0) {
								onModifyResultListener.onResult(false);
								dismiss();
								// Ends the whole change without touching the saved key, and no
								// message is shown.
								return;

							}
							textview.setTextColor(Color.parseColor("#FF2525"));
							textview.setVisibility(View.VISIBLE);
							textview.setText("密码错误！您还有" + count + "次机会");
							textview.startAnimation(animation);
							onModifyResultListener.onResult(false);

						}
					}

				});

		return v;
	}

	public void setOnResult(OnModifyResultListener onResult) {
		this.onModifyResultListener = onResult;
	}

}
