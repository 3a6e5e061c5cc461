package com.welletor.app.module.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welletor.app.AppHarness;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.photo.PhotoItem;
import com.welletor.app.business.user.UserStatus;
import com.welletor.app.module.main.MainActivity;
import com.welletor.app.module.photo.PhotosActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** What the topic tests share: doctor 1 at the main screen, the stand-in's state, the photo picker. */
public abstract class TopicHarness extends AppHarness {

    /** Logs doctor 1 (王明) in and opens the main screen, which hands the token to every request. */
    protected static MainActivity startMain() throws IOException {
        loginAs("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the main screen's start-up requests time to finish before the next screen opens.
        settle(300);
        return main;
    }

    /** Topic detail, opened as the home feed opens it. */
    protected static TopicDetailActivity openTopic(int id) throws Exception {
        // The main screen is the context, so the detail starts on top of it.
        TopicDetailActivity detail = start(new Intent(startMain(), TopicDetailActivity.class).putExtra("id", id));
        // A filled title shows the topic has loaded. The extra settle lets the comments and
        // pictures fill in after it.
        waitUntil(() -> !text(detail, R.id.topicDetail_tv_title).isEmpty());
        settle(100);
        return detail;
    }

    /** A new picture of the given size in the device's media store; its file. */
    protected static File picture(String name, int width, int height) throws IOException {
        ContentResolver resolver = App.getInstance().getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The media store chooses the file path. The PNG is written there afterwards so that a
        // real file of the given size exists.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            // The image is blank; only its size matters to callers.
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
            return file;
        }
    }

    /** The view under root that shows the text, or null. */
    protected static View shown(View root, String text) {
        // Depth-first, in child order, matching the whole text, so the first laid-out match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The instanceof check in the condition makes plain views skip the loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of the list that shows the text. */
    protected static View row(ViewGroup list, String text) {
        // The text must be shown: a null from shown() fails on the next line.
        View row = shown(list, text);
        // Climbs to the list's direct child, which is the row the list clicks.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Asks the stand-in as the logged-in doctor; the answer's data. The form is name, value, ... */
    protected static JSONObject api(String method, String path, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        // The form must hold pairs; an odd length runs past the end of the array.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", "token " + UserStatus.getInstance().getToken())
                .method(method, method.equals("GET") ? null : body.build()).build();
        // A separate client, so the app's own client and its calls are left alone.
        String answer = new OkHttpClient().newCall(request).execute().body().string();
        // Only the answer's "data" object is returned; it is null when the answer has none.
        return JSON.parseObject(answer).getJSONObject("data");
    }

    /**
     * Picks the picture in PhotosActivity, started by the screen's add tile, and hands the picker's
     * result back to the screen.
     */
    protected static void pickPicture(Activity screen, File file) throws Exception {
        ViewGroup tiles = screen.findViewById(R.id.topicCreate_fl_content);
        // The add tile is always the last tile.
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotosActivity.class.getName(), pick.getComponent().getClassName());
        // Granted before the picker starts, so it can read the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        PhotosActivity photos = start(pick);
        GridView grid = photos.findViewById(R.id.photos_gv_images);
        // Cell 0 is not a picture, so at least two cells are needed and the search starts at cell
        // 1. A file that is missing from the grid runs the search past the end.
        waitUntil(() -> grid.getChildCount() > 1);
        int cell = 1;
        while (!((PhotoItem) grid.getAdapter().getItem(cell)).path.equals(file.getPath())) {
            cell++;
        }
        grid.getChildAt(cell).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
    }
}
