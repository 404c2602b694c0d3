/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, of the signature screen and
 * of the three gesture dialogs. Helpers send single touch events, draw a stroke on the signature
 * pad, click views found by resource name, and draw a gesture through the centres of given points.
 * The gesture tests then read the dialog's text, the results passed to setOnResult, and the key
 * stored by KeyShared.
 */
package cn.com.torlario.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.com.torlario.plugins.apfx.HandwritingActivity;
import cn.com.torlario.plugins.apfx.HandwritingView;
import cn.com.torlario.plugins.geslock.GestureCheckDialog;
import cn.com.torlario.plugins.geslock.GestureDialog;
import cn.com.torlario.plugins.geslock.GestureLockView;
import cn.com.torlario.plugins.geslock.GestureModify;
import cn.com.torlario.plugins.geslock.KeyShared;

import io.dcloud.host.Host;
import io.dcloud.host.HostActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    private static void touch(android.view.View view, int action, float x, float y) {
        // Down time and event time are the same instant, with no meta state; the event goes
        // through dispatchTouchEvent as a real touch would.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * setup takes the activity to resumed so its views exist; then one stroke runs from (10,10) to
     * (100,100).
     */
    private static HandwritingActivity signatureScreen() {
        HandwritingActivity screen = Robolectric.buildActivity(HandwritingActivity.class).setup().get();
        HandwritingView pad = screen.findViewById(MResource.getIdByName(screen, "id", "HandwritingView"));
        touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pad, MotionEvent.ACTION_MOVE, 100, 100);
        touch(pad, MotionEvent.ACTION_UP, 100, 100);
        return screen;
    }

    private static void click(Activity screen, String id) {
        screen.findViewById(MResource.getIdByName(screen, "id", id)).performClick();
    }

    /**
     * (30,30) lies on the stroke's line from (10,10) to (100,100).
     */
    private static int padPixel(HandwritingActivity screen) {
        HandwritingView pad = screen.findViewById(MResource.getIdByName(screen, "id", "HandwritingView"));
        return pad.getTransparentSignatureBitmap().getPixel(30, 30);
    }

    @Test
    public void signatureIsSavedAsAJpegAndItsPathReturned() {
        HandwritingActivity screen = signatureScreen();
        click(screen, "signature_cfm");
        // Two seconds of looper time let the confirm step's posted work finish before the result
        // is checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result intent's "result" extra is the path of the saved file.
        File photo = new File(shadowOf(screen).getResultIntent().getStringExtra("result"));
        assertTrue(photo.getName().matches("Signature_\\d+\\.jpg"));
        assertTrue(photo.length() > 0);
    }

    @Test
    public void clearBlanksThePadAndBackEndsWithoutAResult() {
        HandwritingActivity screen = signatureScreen();
        assertEquals(Color.TRANSPARENT, padPixel(screen));
        click(screen, "signature_clr");
        // After clear, the same pixel is fully opaque.
        assertEquals(255, Color.alpha(padPixel(screen)));
        assertFalse(screen.isFinishing());
        click(screen, "signature_bck");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Back ends with RESULT_CANCELED and no result intent.
        assertNull(shadowOf(screen).getResultIntent());
    }

    @Test
    public void aPadMadeInCodeTakesAStroke() {
        HandwritingView pad = new HandwritingView(Host.start());
        touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pad, MotionEvent.ACTION_MOVE, 100, 100);
        touch(pad, MotionEvent.ACTION_UP, 100, 100);
        // The pad is drawn once onto an offscreen 200x200 bitmap before its pixel is read.
        pad.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(Color.TRANSPARENT, pad.getTransparentSignatureBitmap().getPixel(30, 30));
    }

    /** Draws a pattern through the centres of the points, as a finger would. */
    private static void draw(android.app.DialogFragment dialog, int... points) {
        // The view's size comes from the dialog's layout, so show must have run first.
        GestureLockView view = dialog.getView().findViewById(MResource.getIdByName(dialog.getActivity(), "id", "gestureLockView"));
        float w = view.getWidth();
        float h = view.getHeight();
        for (int i = 0; i < points.length; i++) {
            // Uses the same centre formula as GestureLockView: point 5 is column 2, row 1, so x is
            // 5w/6 and y is h/2. The first point goes as ACTION_DOWN, which GestureLockView lets
            // fall through to the join check, so it is joined too.
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    w * (points[i] % 3 * 2 + 1) / 6, h * (points[i] / 3 * 2 + 1) / 6);
        }
        // The release position does not matter, since on ACTION_UP the view only reads the points
        // already joined.
        touch(view, MotionEvent.ACTION_UP, 0, 0);
    }

    private static String text(android.app.DialogFragment dialog) {
        return ((TextView) dialog.getView().findViewById(MResource.getIdByName(dialog.getActivity(), "id", "textview"))).getText().toString();
    }

    private static <T extends android.app.DialogFragment> T show(HostActivity host, T dialog) {
        dialog.show(host.getFragmentManager(), "gesture");
        // Idling lets the fragment transaction commit, so the dialog's view exists before any
        // lookup.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void settingAGestureTakesTheSamePatternTwice() {
        HostActivity host = Host.start();
        List<Boolean> results = new ArrayList<>();
        GestureDialog dialog = new GestureDialog();
        dialog.setOnResult(results::add);
        show(host, dialog);

        // Three points are refused with their own text and a false result; the four points that
        // follow are taken, and the dialog asks for them again.
        draw(dialog, 0, 1, 2);
        assertEquals("个数必须大于或等于4个", text(dialog));
        draw(dialog, 0, 1, 2, 5);
        assertEquals("再次绘制", text(dialog));
        // A different second pattern is refused, and nothing is stored yet.
        draw(dialog, 0, 1, 2, 5, 8);
        assertEquals("两次不一样，请重新绘制", text(dialog));
        assertNull(KeyShared.getSharedPreferencesKey(host));
        // Repeating the first four-point pattern still matches after the mismatch, so the first
        // pattern is kept. Only now is true given and the MD5 of "0125", the indices in drawn
        // order, stored.
        draw(dialog, 0, 1, 2, 5);
        assertEquals(List.of(false, false, false, true), results);
        assertEquals(KeyShared.resultMD5("0125"), KeyShared.getSharedPreferencesKey(host));
    }

    @Test
    public void checkingAGestureAcceptsTheStoredPatternAndClosesAfterFiveWrongOnes() {
        HostActivity host = Host.start();
        // Stores the MD5 of "0125" directly, as the set dialog would.
        KeyShared.setSharedPreferencesKey(host, "0125");
        List<Boolean> results = new ArrayList<>();
        GestureCheckDialog right = new GestureCheckDialog();
        right.setOnResult(results::add);
        draw(show(host, right), 0, 1, 2, 5);
        assertEquals(List.of(true), results);

        results.clear();
        GestureCheckDialog wrong = new GestureCheckDialog();
        wrong.setOnResult(results::add);
        show(host, wrong);
        for (int i = 0; i < 4; i++) {
            // Four wrong tries leave the dialog added, with a text that counts the tries left.
            draw(wrong, 6, 7, 8, 5);
        }
        assertEquals("密码错误！您还有1次机会", text(wrong));
        assertTrue(wrong.isAdded());
        draw(wrong, 6, 7, 8, 5);
        // The fifth wrong try removes the dialog once the looper runs, and no try ever gives true.
        ShadowLooper.idleMainLooper();
        assertFalse(wrong.isAdded());
        assertFalse(results.contains(true));
    }

    @Test
    public void modifyingAGestureTakesTheOldPatternThenTheNewOneTwice() {
        HostActivity host = Host.start();
        KeyShared.setSharedPreferencesKey(host, "0125");
        List<Boolean> results = new ArrayList<>();
        GestureModify dialog = new GestureModify();
        dialog.setOnResult(results::add);
        show(host, dialog);

        // The stored pattern is drawn first, then the new one twice. The whole change gives only
        // one result, true, and the stored key becomes the MD5 of "3478".
        draw(dialog, 0, 1, 2, 5);
        assertEquals("密码正确！请设置", text(dialog));
        draw(dialog, 3, 4, 7, 8);
        draw(dialog, 3, 4, 7, 8);
        assertEquals(List.of(true), results);
        assertEquals(KeyShared.resultMD5("3478"), KeyShared.getSharedPreferencesKey(host));
    }
}
