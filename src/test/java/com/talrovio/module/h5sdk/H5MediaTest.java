/*
 * Drives the H5 page's JavaScript bridge for media. Each js call starts an activity for result.
 * The test takes that request with started(), answers it with answer(), and reads what the page's
 * named callback received with awaitJs. Picked, cropped and camera images are stored under keys in
 * JSCache.imagePathMap, and recordings under resource ids in recordPathMap, which playVoice and
 * the other playback calls then use. Camera and recording go first through PermissionActivity, and
 * only a granting result leads on to the real intent.
 */
package com.talrovio.module.h5sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebChromeClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrovio.module.h5sdk.activity.PermissionActivity;
import com.talrovio.module.h5sdk.constant.PermissionConstant;
import com.talrovio.module.h5sdk.utils.BitmapUtils;
import com.talrovio.module.h5sdk.utils.JSCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/** The page's photo, camera, crop, voice, video and file-input bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class H5MediaTest extends H5PageTestBase {

    @Test
    public void pickedAndClippedPhotosAnswerKeysAndThumbnails() throws Exception {
        openPage();
        // The first argument, 2, limits how many photos come back; the second names the callback.
        js.selectPhoto(new String[]{"2", "onPick"});
        IntentForResult pick = started();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(PermissionConstant.REQUEST_CODE_PICK, pick.requestCode);
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // Three images are picked against a limit of 2, so two come back, each with a cache key
        // whose file is not empty and a decodable base64 thumbnail.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(imageFile("a.png")));
        clip.addItem(new ClipData.Item(Uri.fromFile(imageFile("b.png"))));
        clip.addItem(new ClipData.Item(Uri.fromFile(imageFile("c.png"))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        answer(pick, Activity.RESULT_OK, picked);
        JSONArray photos = JSON.parseArray(awaitJs("onPick"));
        assertEquals(2, photos.size());
        for (int i = 0; i < 2; i++) {
            JSONObject photo = photos.getJSONObject(i);
            assertTrue(new File(JSCache.imagePathMap.get(photo.getString("key"))).length() > 0);
            assertTrue(Base64.decode(photo.getString("base64"), Base64.DEFAULT).length > 0);
        }

        // A clip comes back from the gallery as a bitmap
        js.getClipImage(new String[]{"onClip"});
        IntentForResult crop = started();
        assertEquals(PermissionConstant.REQUEST_CODE_CROP_IMAGE, crop.requestCode);
        // The crop flag travels as the string "true", not as a boolean extra.
        assertEquals("true", crop.intent.getStringExtra("crop"));
        // The crop answer carries a 32 by 32 bitmap in the data extra, which the bridge saves
        // under a key beginning with IMAGE_PATH.
        answer(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
        String key = JSON.parseArray(awaitJs("onClip")).getJSONObject(0).getString("key");
        assertTrue(key.startsWith(JSCache.IMAGE_PATH) && JSCache.imagePathMap.containsKey(key));

        // A cancelled pick answers an empty list
        js.selectPhoto(new String[]{"1", "onNone"});
        answer(started(), Activity.RESULT_CANCELED, null);
        assertEquals("[]", awaitJs("onNone"));

        // A Uri that cannot be opened gives no bitmap
        assertNull(BitmapUtils.decodeSampledBitmapFromFd(page, Uri.parse("content://media/none/1"), 500, 500));
    }

    @Test
    public void cameraAsksForThePermissionFirst() throws Exception {
        openPage();
        js.takePhoto(new String[]{"onPhoto"});
        IntentForResult ask = started();
        assertEquals(PermissionActivity.class.getName(), ask.intent.getComponent().getClassName());
        // The permission's request code travels to PermissionActivity as an extra.
        assertEquals(PermissionConstant.REQUEST_CODE_CAMERA, ask.intent.getIntExtra(PermissionConstant.REQUEST, 0));
        // The result code equals the request code, and the verdict is in the RESULT extra: 11 here
        // leads on to the camera, while 10 below ends in an empty list.
        answer(ask, PermissionConstant.REQUEST_CODE_CAMERA, new Intent().putExtra(PermissionConstant.RESULT, 11));
        IntentForResult camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to EXTRA_OUTPUT; registering a real image for that Uri lets the bridge
        // read the photo back when RESULT_OK arrives with no data.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(page.getContentResolver()).registerInputStream(output, new FileInputStream(imageFile("cam.png")));
        answer(camera, Activity.RESULT_OK, null);
        String key = JSON.parseArray(awaitJs("onPhoto")).getJSONObject(0).getString("key");
        assertTrue(key.startsWith(JSCache.CAMERA_PATH) && JSCache.imagePathMap.containsKey(key));

        // Refused: no camera, an empty list
        js.takePhoto(new String[]{"onRefused"});
        answer(started(), PermissionConstant.REQUEST_CODE_CAMERA, new Intent().putExtra(PermissionConstant.RESULT, 10));
        assertEquals("[]", awaitJs("onRefused"));
        // No camera intent follows a refusal.
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }

    @Test
    public void voiceIsRecordedAndPlayedByResourceId() throws Exception {
        openPage();
        js.startRecord(new String[]{"onRecord"});
        IntentForResult ask = started();
        assertEquals(PermissionConstant.REQUEST_CODE_RECORD_AUDIO, ask.intent.getIntExtra(PermissionConstant.REQUEST, 0));
        answer(ask, PermissionConstant.REQUEST_CODE_RECORD_AUDIO, new Intent().putExtra(PermissionConstant.RESULT, 11));
        // stopRecord ends the recording, and onRecord receives the resource id that keys
        // recordPathMap.
        js.stopRecord();
        String resId = awaitJs("onRecord");
        String path = JSCache.recordPathMap.get(resId);

        List<MediaPlayer> players = new ArrayList<>();
        // The create listener captures the player the bridge makes; addMediaInfo gives the
        // recorded file a 5000 ms length and no preparation delay so the shadow can prepare and
        // start it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        js.playVoice(new String[]{resId, "onPlay"});
        assertEquals(resId, awaitJs("onPlay"));
        ShadowMediaPlayer player = shadowOf(players.get(0));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        js.pausePlay(new String[]{resId});
        // pausePlay and stopPlay are each checked only after idle(10), which gives any work they
        // post to the looper a chance to run.
        idle(10);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        js.stopPlay(new String[]{resId});
        idle(10);
        // END is the shadow state after release, so stopPlay frees the player and does not merely
        // stop it.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void playVideoHandsTheUrlToAPlayer() throws Exception {
        openPage();
        js.playVideo(new String[]{"http://h5.test/v.mp4"});
        idle(10);
        // playVideo starts a plain activity, not one for result, so getNextStartedActivity finds
        // it.
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://h5.test/v.mp4"), view.getData());
        assertEquals("video/*", view.getType());
    }

    @Test
    public void fileInputGetsThePickedFileOrNull() throws Exception {
        openPage();
        List<Uri[]> got = new ArrayList<>();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // got::add serves as the ValueCallback; true from onShowFileChooser means the chooser will
        // answer that callback.
        assertTrue(chrome.onShowFileChooser(web, got::add, null));
        Uri file = Uri.parse("content://media/external/images/media/7");
        answer(started(), Activity.RESULT_OK, new Intent().setData(file));
        // A picked file arrives as a one-element array holding the intent's data Uri.
        assertArrayEquals(new Uri[]{file}, got.get(0));

        chrome.onShowFileChooser(web, got::add, null);
        answer(started(), Activity.RESULT_CANCELED, null);
        // A cancel still calls the callback, with null, which is why got has a second entry.
        assertNull(got.get(1));
    }
}
