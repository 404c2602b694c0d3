/*
 * Checks a drawn gesture against the hash saved by KeyShared and gives the user five attempts. A
 * match shows a confirmation, reports true and closes the dialog. A mismatch reports false and
 * shows the remaining count, and the fifth miss closes the dialog. setOnResult must be called
 * before any gesture ends, because every outcome calls the listener directly.
 */
package cn.com.torlario.plugins.geslock;

import android.app.DialogFragment;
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
import android.widget.Toast;

import cn.com.torlario.plugins.MResource;
import cn.com.torlario.plugins.geslock.GestureLockView.OnGestureFinishListener;

public class GestureCheckDialog extends DialogFragment {
	private GestureLockView gestureLockView;
	private Context ctx;
	/**
	 * Attempts left. With four misses it is 1 and the text says one chance remains; the fifth miss
	 * drops it to 0.
	 */
	private int count = 5;
	private Animation animation;
	public onResultListener onResultListener;
	TextView textview;

	public interface onResultListener {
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
		// Shakes the text sideways between -20 and 20 pixels, 50 ms per pass, repeated twice in
		// reverse.
		animation = new TranslateAnimation(-20, 20, 0, 0);
		animation.setDuration(50);
		animation.setRepeatCount(2);
		animation.setRepeatMode(Animation.REVERSE);
		// Read once when the view is created, so a key saved later is not seen by this dialog.
		final String savedKey = KeyShared.getSharedPreferencesKey(getActivity());

		gestureLockView
				.setOnGestureFinishListener(new OnGestureFinishListener() {

					@Override
					public void OnGestureFinish(boolean success, String key,
							int size) {
						// Only the hash of the drawn key is compared; the view's success flag is
						// ignored here.
						if (KeyShared.resultMD5(key).equals(savedKey)) {
							textview.setTextColor(Color.parseColor("#FFFFFF"));
							textview.setVisibility(View.VISIBLE);
							textview.setText("密码正确");
							textview.startAnimation(animation);
							onResultListener.onResult(true);
							dismiss();
							Toast.makeText(getActivity(), "密码正确",
									Toast.LENGTH_SHORT).show();
						} else {
							count--;

							// Returning early means the last miss shows no message before the
							// dialog closes.
							if (count == 0) {
								onResultListener.onResult(false);
								dismiss();
								return;
							}
							textview.setTextColor(Color.parseColor("#FF2525"));
							textview.setVisibility(View.VISIBLE);
							textview.setText("密码错误！您还有" + count + "次机会");
							textview.startAnimation(animation);
							onResultListener.onResult(false);
						}

					}

				});

		return v;
	}

	public void setOnResult(onResultListener onResult) {
		this.onResultListener = onResult;
	}

}
