/*
 * Checks the static helpers the engine uses for pictures, dates, sharing and ads, each against a
 * launched NativeActivity. Each test calls a helper and then plays the outside party through
 * Robolectric: a content provider answers the gallery query, ShadowActivity delivers activity
 * results, a dialog button is clicked, or a WeChat package is installed. Results are read back as
 * engine log lines, as started intents or as views in the content tree.
 */
package com.talrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adsmogo.adview.AdsMogoLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class HelpersTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A gallery whose rows hold the path "/sdcard/a.jpg". */
    public static class Gallery extends ContentProvider {
        /**
         * Returning true marks the provider as ready, so Robolectric can register it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Gives one row holding a single value, whatever the uri, selection or order.
            // MatrixCursor.addRow throws when the value count differs from the column count, so
            // the projection must name exactly one column.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {"/sdcard/a.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryPickGivesTheEngineThePathOrNull() throws Exception {
        // Registers the provider under the authority "test.gallery", so the content uri delivered
        // below resolves to it.
        Robolectric.buildContentProvider(Gallery.class).create("test.gallery");
        ShadowActivity activity = shadowOf(launch());

        // The picker must start a GET_CONTENT request for any image type with the
        // RESULT_SELECT_IMAGE request code, which the results below are matched against.
        KKImagePicker.showPicker();
        ShadowActivity.IntentForResult pick = activity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(NativeActivity.RESULT_SELECT_IMAGE, pick.requestCode);

        // An OK result carrying the gallery uri must give the engine the path read from the
        // provider. A cancel must give the literal "null".
        activity.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.gallery/images/1")));
        activity.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // Only the last two engine lines are compared, since launch already logged lifecycle lines
        // before them.
        assertEquals(Arrays.asList("onSelectPicture /sdcard/a.jpg", "onSelectPicture null"),
                engine().subList(engine().size() - 2, engine().size()));

        // An OK result with no data intent is treated like a cancel and also reports null.
        activity.receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals("onSelectPicture null", engine().get(engine().size() - 1));
    }

    @Test
    public void cameraWritesToThePathAndReportsSuccessOrCancel() throws Exception {
        ShadowActivity activity = shadowOf(launch());

        // The given path is handed to the camera as a file uri in EXTRA_OUTPUT, so the picture is
        // written there rather than returned in the result.
        KKImagePicker.startCamera("/sdcard/shot.jpg");
        ShadowActivity.IntentForResult capture = activity.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/shot.jpg")),
                capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(NativeActivity.RESULT_CAPTURE_IMAGE, capture.requestCode);

        // Both results come with null data. Only the result code separates onTakePicture from
        // onCancelTakePicture.
        activity.receiveResult(capture.intent, Activity.RESULT_OK, null);
        activity.receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("onTakePicture", "onCancelTakePicture"),
                engine().subList(engine().size() - 2, engine().size()));
    }

    @Test
    public void datePickerOpensFourYearsBackAndSendsTheChosenDate() throws Exception {
        launch();
        KKCalenderDialog.showDatePicker();
        // Drains the main looper so that anything the call posted has run before the latest dialog
        // is read.
        idle();

        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // The picker opens on today's month and day, but four years earlier.
        assertEquals(today.get(Calendar.YEAR) - 4, dialog.getDatePicker().getYear());
        assertEquals(today.get(Calendar.MONTH), dialog.getDatePicker().getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), dialog.getDatePicker().getDayOfMonth());

        // DatePicker months start at zero, so month index 2 becomes "3" in the string, with no
        // zero padding on month or day.
        dialog.updateDate(2022, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2022-3-5", KKCalenderDialog.date_str);
        assertTrue(engine().contains("handleDateSelected 2022-3-5"));
    }

    @Test
    public void shareSendsTheImageAndThumbnailToWeChatOnceRegistered() throws Exception {
        NativeActivity activity = launch();
        // An empty key leaves wx_key null. The first non-empty key is then kept, and a later
        // registration does not replace it.
        KKShareDialog.regWX("");
        assertNull(KKShareDialog.wx_key);
        KKShareDialog.regWX("wx-key");
        KKShareDialog.regWX("other-key");
        assertEquals("wx-key", KKShareDialog.wx_key);

        // A 1024 by 768 PNG in a temporary folder serves as the image to share.
        File image = folder.newFile("shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // While no WeChat package is installed, shareText starts no activity at all.
        assertFalse(KKShareDialog.isWXAppInstalled());
        KKShareDialog.shareText("http://localhost/", image.getPath(), "");
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Having the package alone counts as installed. No launcher activity is needed.
        installApp("com.tencent.mm", false);
        assertTrue(KKShareDialog.isWXAppInstalled());
        KKShareDialog.shareText("http://localhost/", image.getPath(), "");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The request must carry a transaction id beginning "img" and scene 1, the timeline scene.
        assertTrue(sent.getStringExtra("transaction").startsWith("img"));
        assertEquals(1, sent.getIntExtra("scene", 0));
        byte[] imageBytes = sent.getByteArrayExtra("image");
        // The full image is sent at its original width, while the thumbnail for this 1024 by 768
        // source is 170 by 128.
        assertEquals(1024, BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length).getWidth());
        byte[] thumb = sent.getByteArrayExtra("thumbData");
        Bitmap thumbnail = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertEquals(170, thumbnail.getWidth());
        assertEquals(128, thumbnail.getHeight());

        int before = engine().size();
        // A result coming back from the share activity must add no engine line.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null);
        assertEquals(before, engine().size());
    }

    /**
     * Looks for a RelativeLayout among the content view's children whose first child is the
     * banner. It returns null when ads were never shown.
     */
    private static AdsMogoLayout banner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof RelativeLayout && ((RelativeLayout) child).getChildAt(0) instanceof AdsMogoLayout) {
                return (AdsMogoLayout) ((RelativeLayout) child).getChildAt(0);
            }
        }
        return null;
    }

    @Test
    public void adsLayTheBannerAtTheBottomAndShowOrHideIt() throws Exception {
        NativeActivity activity = launch();
        // Launching alone adds no banner; showAds is needed.
        assertNull(banner(activity));

        KKAdsDialog.showAds();
        idle();
        AdsMogoLayout banner = banner(activity);
        assertNotNull(banner);
        // The banner's wrapper rule pins it to the bottom of the screen.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams())
                .getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        // Hiding and showing again toggle the same banner view between GONE and VISIBLE instead of
        // adding a new one.
        KKAdsDialog.hideAds();
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        KKAdsDialog.showAds();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // By this point the "kaka2dx" log must also hold "ads not ready".
        assertTrue(log("kaka2dx").contains("ads not ready"));

        // Once initAds has set a key, a fresh launch already carries the banner without showAds.
        KKAdsDialog.initAds("ads-key");
        assertNotNull(banner(launch()));
    }
}
