/*
 * Tests QdScanActivity's gallery path and its camera-permission refusal. pick saves a bitmap to a
 * file and makes the media document URI resolve to that file: a documents-provider entry is
 * registered for the authority, and a content provider under MediaStore.AUTHORITY answers path
 * queries. It then grants the camera, taps the gallery button and feeds back a picked document.
 * Decoding runs on another thread and posts to the main thread, so the tests poll with settle,
 * which sleeps for real and then idles the main looper, until a finish or a toast shows up.
 */
package com.obvifen.sdk.core.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvifen.sdk.core.R;
import com.obvifen.sdk.core.qrcode.core.ResultPointView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A QR picture picked from the gallery is decoded and its text handed back to QdSdkManager. */
@RunWith(RobolectricTestRunner.class)
public class QdScanActivityTest {
    /**
     * One side of both the QR code and the bitmaps, in pixels. The tap at SIZE / 2 hits the centre
     * at 150, 150.
     */
    private static final int SIZE = 300;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pickedQrPictureFinishesWithItsText() throws Exception {
        // The encoded matrix is copied pixel by pixel, black for a set module and white otherwise,
        // so the picture holds a plain QR code.
        BitMatrix matrix = new QRCodeWriter().encode("qd-scan-text", BarcodeFormat.QR_CODE, SIZE, SIZE);
        Bitmap picture = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The document ID ends in 42, the one ID for which the provider returns a row holding the
        // file's path.
        QdScanActivity activity = pick(picture, "image:42");
        ResultPointView points = resultPointView(activity);
        // the decoded code's centre is tapped to choose it, once the decode has come back
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            settle();
            // An ACTION_UP at the picture's centre, with down time and event time both 0.
            points.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, SIZE / 2f, SIZE / 2f, 0));
        }
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        // the result code and extra that QdSdkManager.onActivityResult reads
        assertEquals(QdScanActivity.QD_SCAN_RES, shadow.getResultCode());
        assertEquals("qd-scan-text", shadow.getResultIntent().getStringExtra("result"));
    }

    @Test
    public void pictureWithoutQrCodeShowsMessage() throws Exception {
        Bitmap blank = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        QdScanActivity activity = pick(blank, "image:42");
        // Polls until any toast appears, and gives up after 250 rounds.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            settle();
        }
        assertEquals("无法识别该图片", ShadowToast.getTextOfLatestToast());
        // A failed decode leaves the scanner open so the player can try again.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pictureWithoutMediaRowKeepsTheScannerOpen() throws Exception {
        Bitmap blank = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        // The last path segment here is 43, so the provider's cursor comes back with no rows and
        // no file path is found.
        QdScanActivity activity = pick(blank, "image:43");
        settle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedCameraAsksAgainOrCancelFinishes() {
        QdScanActivity activity = Robolectric.setupActivity(QdScanActivity.class);
        // The camera is not granted in this test, so setup asks for it first.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // An empty result array counts as "not granted", which brings up the dialog that offers to
        // ask again.
        activity.onRequestPermissionsResult(7777, new String[]{Manifest.permission.CAMERA}, new int[0]);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button ends the scan: the activity finishes with RESULT_CANCELED.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** Saves the picture, serves it as the media document "image:42" and picks the given document through the activity's gallery button. */
    private QdScanActivity pick(Bitmap picture, String documentId) throws Exception {
        // The TemporaryFolder rule deletes this file after the test.
        final File file = tmp.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With a provider entry for PROVIDER_INTERFACE under this authority,
        // DocumentsContract.isDocumentUri accepts URIs of that authority.
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = "com.android.providers.media.documents";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        // Answers path queries with a cursor over the asked projection. The projection must have
        // exactly one column, since a row holds one value and MatrixCursor rejects rows of another
        // length.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                if ("42".equals(uri.getLastPathSegment())) {
                    cursor.addRow(new Object[]{file.getAbsolutePath()});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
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
        });
        // Granting the camera first keeps setup from stopping at the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QdScanActivity activity = Robolectric.setupActivity(QdScanActivity.class);
        activity.findViewById(R.id.pic_view).performClick();
        // The gallery button must start an ACTION_GET_CONTENT chooser for a result.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        // The document URI carries the ID as its last segment, for example "image:42", which the
        // activity must turn into a media query ending in 42.
        Uri document = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", documentId);
        // Delivers RESULT_OK with the document URI to the activity, matched to the intent it
        // started for a result.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(document));
        return activity;
    }

    private static ResultPointView resultPointView(QdScanActivity activity) {
        ViewGroup scanner = activity.findViewById(R.id.zxingview);
        // Returns the first child of the scanner view that is a ResultPointView.
        for (int i = 0; ; i++) {
            if (scanner.getChildAt(i) instanceof ResultPointView) {
                return (ResultPointView) scanner.getChildAt(i);
            }
        }
    }

    /** Gives the decode thread time, then runs what it posted to the main thread. */
    private static void settle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt is turned into a test failure rather than being swallowed.
            throw new AssertionError(e);
        }
        // Runs every task now due on the main looper, including results the decode thread posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
