/*
 * Checks the upload bridge calls. A photo is first picked through selectPhoto, whose callback
 * gives a key, and audio is recorded to get a resource id. uploadPhoto and uploadAudio take those
 * ids and must answer a JSON object that maps each id to a server id starting with res_. The
 * failure cases use an unknown key, which has no file, and a StubServer setting that makes the
 * server refuse.
 */
package com.talrovio.module.h5sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.talrovio.module.h5sdk.utils.JSCache;
import com.talrovio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The page's uploadPhoto and uploadAudio: files named by key posted to the config's upload_url. */
@RunWith(RobolectricTestRunner.class)
public class H5UploadTest extends H5PageTestBase {

    /** A photo picked through the page; its key. */
    private String pickPhoto() throws Exception {
        // Arguments are a count and a callback. The page starts an activity for a result, answered
        // below with a file Uri as a gallery would give it.
        js.selectPhoto(new String[]{"1", "onPick"});
        answer(started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(imageFile("up.png"))));
        // The callback gets a JSON array, and the first object's key names the picked file for
        // later uploads.
        return JSON.parseArray(awaitJs("onPick")).getJSONObject(0).getString("key");
    }

    @Test
    public void uploadsAnswerTheServerKeyOfEachFile() throws Exception {
        openPage();
        String key = pickPhoto();
        js.uploadPhoto(new String[]{"[\"" + key + "\"]", "onProgress", "onPhotos", "onFail"});
        assertTrue(JSON.parseObject(awaitJs("onPhotos")).getString(key).startsWith("res_"));

        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        js.startRecord(new String[]{"onRecord"});
        js.stopRecord();
        String resId = awaitJs("onRecord");
        // The recording's path is looked up by its resource id in JSCache.recordPathMap and given
        // three bytes, so the upload sends a file that has content.
        Files.write(Paths.get(JSCache.recordPathMap.get(resId)), new byte[]{1, 2, 3});
        js.uploadAudio(new String[]{resId, "onProgress", "onAudio", "onFail"});
        assertTrue(JSON.parseObject(awaitJs("onAudio")).getString(resId).startsWith("res_"));
    }

    @Test
    public void failedUploadsCallTheFailFunction() throws Exception {
        openPage();
        js.uploadPhoto(new String[]{"[\"nokey\"]", "onProgress", "onResult", "onNoFile"});
        assertEquals("no file for nokey", awaitJs("onNoFile"));

        // The setting stays on for the rest of this test, so the upload after it is refused while
        // the missing-key case above was not.
        StubServer.settings.put("h5.upload_fail", true);
        String key = pickPhoto();
        js.uploadPhoto(new String[]{"[\"" + key + "\"]", "onProgress", "onResult", "onRefused"});
        assertEquals("upload refused", awaitJs("onRefused"));
    }
}
