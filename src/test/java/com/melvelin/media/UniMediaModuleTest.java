/*
 * Drives UniMediaModule under Robolectric the way a page would. Each test calls a JS method with a
 * Js callback, finds the activity the module started for a result, and feeds a result back through
 * the activity. It then runs TestHost until the callback has answered and parses the JSON. page
 * gives each test a fresh activity with the module bound to it through a UniSDKInstance.
 */
package com.melvelin.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvelin.Js;
import com.transsion.oraimosound.TestHost;

import io.dcloud.feature.uniapp.UniSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/** The media module's JS methods, called as a uni-app page calls them on its activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class UniMediaModuleTest {

    private Activity activity;
    private UniMediaModule module;

    @Before
    public void page() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new UniMediaModule();
        // Binds the module to the activity, as the host does before any JS method is called.
        module.mUniSDKInstance = new UniSDKInstance(activity);
    }

    @Test
    public void chooseMediaFromTheAlbumAnswersThePickedImages() throws Exception {
        Js js = new Js();
        // A count of 2 makes the picker allow several items, and the image-only media type keeps
        // video types out of its MIME list.
        module.chooseMedia(JSON.parseObject("{\"count\":2,\"mediaType\":[\"image\"],\"sourceType\":[\"album\"],\"sizeType\":[\"original\"]}"), js);
        Intent picker = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertTrue(Arrays.asList(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)).contains("image/png"));
        assertFalse(Arrays.asList(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)).contains("video/mp4"));

        // Two PNGs of different sizes, so each answer entry can be matched to its source by width
        // and height. tempFiles is expected in the same order as the ClipData items.
        File big = png("big.png", 64, 48), small = png("small.png", 30, 20);
        ClipData picked = ClipData.newRawUri(null, Uri.fromFile(big));
        picked.addItem(new ClipData.Item(Uri.fromFile(small)));
        pick(picker, picked);
        JSONObject result = answer(js);
        assertEquals(0, (int) result.getInteger("result"));
        assertEquals("image", result.getString("type"));
        JSONArray files = result.getJSONArray("tempFiles");
        assertEquals(2, files.size());
        for (int i = 0; i < 2; i++) {
            JSONObject file = files.getJSONObject(i);
            File source = i == 0 ? big : small;
            assertEquals("image", file.getString("fileType"));
            assertEquals(i == 0 ? 64 : 30, (int) file.getInteger("width"));
            assertEquals(i == 0 ? 48 : 20, (int) file.getInteger("height"));
            // size is the picked file's byte count, and tempFilePath must name a file that exists.
            assertEquals(source.length(), (long) file.getLong("size"));
            assertTrue(new File(file.getString("tempFilePath")).isFile());
        }
    }

    @Test
    public void chooseMediaWithTheCameraAnswersTheRecordedVideo() throws Exception {
        Js js = new Js();
        // maxDuration 15 reaches the capture intent as its duration limit.
        module.chooseMedia(JSON.parseObject("{\"mediaType\":[\"video\"],\"sourceType\":[\"camera\"],\"maxDuration\":15}"), js);
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        assertEquals(15, camera.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        // The camera app records into the file it was given.
        try (OutputStream out = activity.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[777]);
        }
        // The result intent is empty, so the 777-byte size in the answer can only come from the
        // output file written above.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        JSONObject result = answer(js);
        assertEquals("video", result.getString("type"));
        JSONObject file = result.getJSONArray("tempFiles").getJSONObject(0);
        assertEquals("video", file.getString("fileType"));
        assertEquals(777, (long) file.getLong("size"));
        assertTrue(file.getString("tempFilePath").endsWith(".mp4"));
    }

    @Test
    public void mixedPicksAreMixAndCompressedImagesAreHandedOnCompressed() throws Exception {
        Js js = new Js();
        // "mix" lets the picker return both kinds and keeps "mix" as the answer's type;
        // "compressed" makes the image come back re-encoded.
        module.chooseMedia(JSON.parseObject("{\"mediaType\":[\"mix\"],\"sourceType\":[\"album\"],\"sizeType\":[\"compressed\"]}"), js);
        Intent picker = nextStarted();
        File image = png("photo.png", 64, 48);
        File video = new File(activity.getCacheDir(), "clip.mp4");
        try (OutputStream out = new FileOutputStream(video)) {
            out.write(new byte[500]);
        }
        ClipData picked = ClipData.newRawUri(null, Uri.fromFile(image));
        picked.addItem(new ClipData.Item(Uri.fromFile(video)));
        pick(picker, picked);
        JSONObject result = answer(js);
        assertEquals("mix", result.getString("type"));
        JSONObject photo = result.getJSONArray("tempFiles").getJSONObject(0);
        JSONObject clip = result.getJSONArray("tempFiles").getJSONObject(1);
        // The image is handed on as Luban's JPEG; the thumbnail path keeps the picked original.
        assertTrue(photo.getString("tempFilePath").endsWith(".jpg"));
        // decodedType reads the format from the file's header, so these checks do not depend on
        // the extensions.
        assertEquals("image/jpeg", decodedType(photo.getString("tempFilePath")));
        assertEquals("image/png", decodedType(photo.getString("thumbTempFilePath")));
        // The video is handed on at its 500 bytes, unchanged in size.
        assertEquals("video", clip.getString("fileType"));
        assertEquals(500, (long) clip.getLong("size"));
    }

    @Test
    public void checkAndRequestPermissionForTheCamera() {
        // Returns false while the camera group is not granted, and also asks for it.
        assertFalse(module.checkAndRequestPermission("camera"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The "camera" group covers the camera and both storage permissions.
        assertEquals(Arrays.asList("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"), Arrays.asList(request.requestedPermissions));
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // Returns true once all three are granted.
        assertTrue(module.checkAndRequestPermission("camera"));
        // all of them: the microphone is still missing
        assertFalse(module.checkAndRequestPermission(""));
    }

    @Test
    public void checkAndRequestPermissionForAnUnknownNameAsksNothing() {
        // An unknown name returns false and asks for no permission at all.
        assertFalse(module.checkAndRequestPermission("location"));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    /** The user picks these items in the system picker. */
    private void pick(Intent picker, ClipData items) {
        // Items go in the ClipData, as a multiple selection comes back; the intent's data stays
        // unset.
        Intent data = new Intent();
        data.setClipData(items);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
    }

    /** The activity the picker started for its result. */
    private Intent nextStarted() {
        // Lets TestHost run briefly first, so an activity the module starts from a posted task is
        // already recorded.
        TestHost.run(50);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private JSONObject answer(Js js) {
        // Waits until the callback has received something, then requires exactly one answer, so a
        // second callback fails the test.
        TestHost.runUntil("the picked files", () -> !js.got.isEmpty());
        assertEquals(1, js.got.size());
        return JSON.parseObject(js.last());
    }

    private File png(String name, int width, int height) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // A full-quality PNG keeps exactly the requested width and height for the later
            // checks.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String decodedType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header: outMimeType is filled without loading pixels, and stays null if
        // the file is not a decodable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType;
    }
}
