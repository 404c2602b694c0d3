/*
 * Shows a handwriting screen and, when the user confirms, saves the drawing as a JPEG and returns
 * its path to the caller. onCreate builds the layout and adds PlaceholderFragment, onResume looks
 * up the HandwritingView, and onClick handles back, clear and confirm. On confirm the bitmap goes
 * through addSignatureToGallery and saveBitmapToJPG into a file under external storage, kept in
 * photo. A delayed message to mHandler then returns the absolute path under the "result" extra
 * with RESULT_OK and finishes. Layout, id and menu resources are resolved by name through
 * MResource at each use.
 */
package cn.com.torlario.plugins.apfx;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import cn.com.torlario.plugins.MResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HandwritingActivity extends FragmentActivity implements
        View.OnClickListener {

    private final static String TAG = HandwritingActivity.class.getSimpleName();

    /**
     * File chosen by the latest addSignatureToGallery call; onClick reads it right after a
     * successful save, so it stays null until the first confirm.
     */
    private File photo;
    /**
     * Runs on the main thread and gets the delayed message from onClick; only what == 12 with a
     * non-null path ends the activity, and every message is then passed to the base class.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 12) {
                if (msg.obj != null) {

                    Intent intent = new Intent();

                    Bundle bundle = new Bundle();
                    String photoPath = (String) msg.obj;
                    bundle.putString("result", photoPath);

                    intent.putExtras(bundle);

                    setResult(Activity.RESULT_OK, intent);

                    finish();
                }
            }

            super.handleMessage(msg);
        }
    };
    private HandwritingView mSignatureView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // Must be first
        setContentView(MResource.getIdByName(getApplicationContext(), "layout",
                "activity_handwriting"));
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                MResource.getIdByName(getApplicationContext(), "layout",
                        "title_handwriting"));

        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(MResource.getIdByName(getApplicationContext(), "id",
                            "container"), new PlaceholderFragment()).commit();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MResource.getIdByName(getApplicationContext(),
                "menu", "handwriting"), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The settings item is marked handled with no action; every other item goes to the base
        // class.
        if (MResource.getIdByName(getApplicationContext(), "id", "action_settings") == id) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looked up again on every resume; the clear and confirm branches of onClick dereference
        // it, so the view must be in the inflated layout by then.
        mSignatureView = findViewById(MResource
                .getIdByName(getApplicationContext(), "id", "HandwritingView"));
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater
                    .inflate(MResource.getIdByName(getActivity()
                            .getApplicationContext(), "layout",
                            "fragment_handwriting"), container, false);
            return rootView;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Button ids are resolved by resource name on each click and compared in turn; a view
        // matching none of them does nothing.
        if (id == MResource.getIdByName(getApplicationContext(), "id",
                "signature_bck")) {
            // Back
            finish();
        } else if (id == MResource.getIdByName(getApplicationContext(), "id",
                "signature_clr")) {
            // Clear
            mSignatureView.clear();
        } else if (id == MResource.getIdByName(getApplicationContext(), "id",
                "signature_cfm")) {
            // Confirm
            Bitmap signature = mSignatureView.getSignatureBitmap();
            // The flag reports only whether an IOException occurred while writing into the
            // "Signature" folder.
            boolean result = addSignatureToGallery(signature, "Signature");

            if (result) {

                Toast.makeText(this,
                        "\u4fdd\u5b58\u6210\u529f", Toast.LENGTH_SHORT).show();

                // The path is sent with a 2000 ms delay, so the activity stays open about two
                // seconds after the success toast before returning its result.
                if (photo.exists()) {
                    String picPath = photo.getAbsolutePath();
                    Message msg = mHandler.obtainMessage();
                    msg.what = 12;
                    msg.obj = picPath;
                    mHandler.sendMessageDelayed(msg, 2000);
                }
            } else {
                Toast.makeText(this,
                        "\u5b58\u50a8\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a new name per save, Signature_<current millis>.jpg inside the album folder, and
     * stores it in photo before writing, so photo names the new file even when writing fails and
     * false is returned.
     */
    public boolean addSignatureToGallery(Bitmap signature, String album) {
        boolean result = false;
        try {
            photo = new File(getAlbumStorageDir(album), String.format(
                    "Signature_%d.jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public File getAlbumStorageDir(String albumName) {
        // Directory named albumName under the external storage root.
        File file = new File(
                Environment.getExternalStorageDirectory() + "/" + albumName);

        if (!file.exists()) {
            // A failed mkdirs is only logged; the directory is still returned, the later
            // FileOutputStream then throws, and addSignatureToGallery turns that into false.
            if (!file.mkdirs()) {
                Log.e(TAG, "无法创建目录");
            }
        }
        return file;
    }

    public void saveBitmapToJPG(Bitmap src, File photo) throws IOException {

        // JPEG has no alpha channel, so the source is drawn onto an opaque white bitmap first; the
        // white shows only where src has transparent pixels.
        Bitmap newBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas cv = new Canvas(newBitmap);
        cv.drawColor(Color.WHITE);
        // 在 0，0坐标开始画入src
        cv.drawBitmap(src, 0, 0, null);

        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

}
