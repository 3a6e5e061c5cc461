/*
 * Runs the patient pictures screen through a full add-a-picture round. One image file is seeded in
 * the media store, and the screen loads the server's pictures plus an add tile. The add tile opens
 * the photo picker, and the picked photo goes to a confirm screen whose type dialog is answered.
 * Each hop is done by hand: the next started intent is taken from the shadow, started, driven, and
 * its result passed back with receiveResult. The test then checks that no upload request is still
 * pending and that a freshly started screen lists the new picture from the server.
 */
package com.welletor.app.module.patient.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.welletor.app.AppHarness;
import com.welletor.app.R;
import com.welletor.app.module.photo.PhotosActivity;
import com.welletor.app.views.PatientImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Stream;

import okhttp3.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class PatientPicturesActivityTest extends AppHarness {

    /**
     * Reads the description text of the tile at the given index; this throws if that tile has no
     * description view.
     */
    private static String desc(ViewGroup tiles, int index) {
        return ((android.widget.TextView) tiles.getChildAt(index).findViewById(R.id.TopicUploadImageViewDesc)).getText().toString();
    }

    @Test
    public void listsThePicturesAndAddsOnePickedTypedAndUploaded() throws Exception {
        loginAs("13800000001");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserting an empty row lets the media store assign a file path, which is read back from
        // the DATA column so a real three-byte file can be written there for the picker to list.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        File photo;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            photo = new File(cursor.getString(0));
        }
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The image-read permission is granted before the picker opens, since the picker queries
        // the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        // The patient id is passed as the String "201", not as an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientPicturesActivity.class).putExtra("id", "201");
        PatientPicturesActivity screen = start(intent);
        ViewGroup tiles = screen.findViewById(R.id.patient_fl_content);
        waitUntil(() -> tiles.getChildCount() == 2); // the picture on the server and the add tile
        assertEquals("化验单", desc(tiles, 0));

        // Index 1 is the last tile, the add tile, which opens the photo picker for a result.
        tiles.getChildAt(1).performClick();
        ShadowActivity.IntentForResult toPhotos = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PhotosActivity.class.getName(), toPhotos.intent.getComponent().getClassName());
        PhotosActivity photos = start(toPhotos.intent);
        GridView grid = photos.findViewById(R.id.photos_gv_images);
        waitUntil(() -> grid.getChildCount() == 1); // no camera tile here
        grid.getChildAt(0).performClick();
        shadowOf(screen).receiveResult(toPhotos.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());

        ShadowActivity.IntentForResult toConfirm = shadowOf(screen).getNextStartedActivityForResult();
        PatientPictureConfirmActivity confirm = start(toConfirm.intent);
        // The confirm screen shows its type dialog as soon as it starts, so the latest dialog is
        // that one; item 0 chooses the first type, which becomes the new tile's description
        // checked below.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("选择类型", shadowOf(picker).getTitle().toString());
        shadowOf(picker).clickOnItem(0);
        shadowOf(screen).receiveResult(toConfirm.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        // At least three tiles means the server picture, the new picture and the add tile.
        stepUntil(() -> tiles.getChildCount() >= 3);
        // Uploaded once, before it was attached: the tile that shows it sends nothing.
        Dispatcher calls = OkHttpUtils.getInstance().getClient().dispatcher();
        // The shared OkHttp client's dispatcher is scanned for running or queued calls to the
        // upload path; none means the new tile did not start a second upload.
        assertFalse(Stream.concat(calls.runningCalls().stream(), calls.queuedCalls().stream())
                .anyMatch(call -> call.request().url().encodedPath().equals("/files/upload")));
        assertEquals("体检报告", desc(tiles, 1));
        // The exact class is checked, so a subclass or a different tile view would fail.
        assertEquals(PatientImageView.class, tiles.getChildAt(1).getClass());

        // Starting the same intent again reloads from the server, so this checks that the picture
        // was saved and not just shown locally.
        ViewGroup again = start(intent).findViewById(R.id.patient_fl_content);
        waitUntil(() -> again.getChildCount() == 3);
        assertEquals("体检报告", desc(again, 1));
    }
}
