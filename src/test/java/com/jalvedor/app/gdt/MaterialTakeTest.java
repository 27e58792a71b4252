/*
 * Robolectric tests of making a material from the camera: the naming screen starts the camera
 * screen for a result, synthetic OpenCV frames go to the camera view, and touch events play the
 * user's presses. The helpers are called in order: naming, then takeScreen, then chooseBoxAndPress
 * or the photo clicks, then upload. Upload hands the camera screen's result back to the naming
 * screen through the request that takeScreen left queued. Each upload is then checked on the
 * materials list and in the files the server holds. The camera permission test reads the shadow
 * camera manager's static set of created cameras, which keeps growing across screens within a
 * test.
 */
package com.jalvedor.app.gdt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.util.Size;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.PopupWindow;

import com.jalvedor.app.gdt.constants.Constants;
import com.jalvedor.app.gdt.gdtui.activity.ImageCaptureActivity;
import com.jalvedor.app.gdt.gdtui.material.activity.GDTMaterialMainActivity;
import com.jalvedor.app.gdt.gdtui.material.model.GDTMaterialItem;
import com.jalvedor.app.gdt.gdtui.myapp.activity.AddLibOrMatOrItemActivity;
import com.jalvedor.app.materialtake.cmt.OpenCvCameraView;
import com.jalvedor.app.materialtake.ijkplayer.IjkVideoView;
import com.jalvedor.app.materialtake.ui.activity.MaterialTakeActivity;
import com.jalvedor.app.materialtake.ui.customview.cropview.CropView;

import org.junit.Test;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.videoio.VideoCapture;
import org.opencv.videoio.Videoio;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static com.jalvedor.app.gdt.Fixtures.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaterialTakeTest extends AppTest {

    /** A camera frame (720 x 720 RGBA): flat gray with a white square, black at its centre, left edge at x. */
    private static Mat frame(int x) {
        // 720 rows by 720 columns with four 8-bit channels, filled with opaque mid gray; a
        // thickness of -1 fills each rectangle instead of outlining it.
        Mat m = new Mat(720, 720, CvType.CV_8UC4, new Scalar(90, 90, 90, 255));
        // The white square spans x to x+180 and rows 270 to 450, so frame(270) centres it at (360,
        // 360), the middle of the frame.
        Imgproc.rectangle(m, new Point(x, 270), new Point(x + 180, 450), new Scalar(255, 255, 255, 255), -1);
        // The black square spans x+60 to x+120 and rows 330 to 390, so it shares the white
        // square's centre and gives the target an inner edge as well as an outer one.
        Imgproc.rectangle(m, new Point(x + 60, 330), new Point(x + 120, 390), new Scalar(0, 0, 0, 255), -1);
        return m;
    }

    private static void touch(View v, int action) {
        // Down time, event time, x, y and meta state stay fixed, so only the action differs
        // between calls; the event goes to the view's touch dispatch, not to a click handler.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    /** The naming screen for a new material, from an item when itemId is set. */
    private static AddLibOrMatOrItemActivity naming(String itemId) {
        // Create status 2 is the value the materials list's add button sends, as the photo test
        // checks; a null item id makes a material bound to no item, and "cup" fills in the name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLibOrMatOrItemActivity.class)
                .putExtra(Constants.CREATE_STATUS, 2).putExtra(Constants.ITEM_ID, itemId).putExtra(Constants.NAME, "cup");
        return open(AddLibOrMatOrItemActivity.class, intent);
    }

    /** The camera screen that the naming screen starts with the typed label. */
    private static MaterialTakeActivity takeScreen(AddLibOrMatOrItemActivity naming) {
        // The peek leaves the started request on the shadow's queue, so upload can later take it
        // with getNextStartedActivityForResult and hand back a result under the same request.
        naming.findViewById(R.id.btn_create).performClick();
        Intent take = shadowOf(naming).peekNextStartedActivityForResult().intent;
        assertEquals(MaterialTakeActivity.class.getName(), take.getComponent().getClassName());
        // The typed name reaches the camera screen as the "label" extra.
        assertEquals("cup", take.getStringExtra("label"));
        return open(MaterialTakeActivity.class, take);
    }

    /** Confirms the upload popup and hands the screen's result back to the naming screen. */
    private static String upload(MaterialTakeActivity take, AddLibOrMatOrItemActivity naming) {
        // The confirmation popup shows the label typed on the naming screen; confirming it starts
        // the upload.
        assertEquals("cup", text(latestPopup().getContentView(), R.id.tv_content));
        confirmPopup();
        waitFor(take::isFinishing);
        // The camera screen must finish with RESULT_OK before its result intent is read.
        assertEquals(Activity.RESULT_OK, shadowOf(take).getResultCode());
        Intent result = shadowOf(take).getResultIntent();
        // receiveResult delivers the camera screen's intent to the naming screen as if that screen
        // had returned to the same request; the naming screen then finishes itself.
        shadowOf(naming).receiveResult(shadowOf(naming).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        waitFor(naming::isFinishing);
        // The material's id comes from the camera screen's result, not from the naming screen.
        return result.getStringExtra("MATERIAL_ID");
    }

    /** Chooses the box (the crop view's default, at the preview's centre) and starts recording. */
    private static void chooseBoxAndPress(MaterialTakeActivity take) {
        OpenCvCameraView camera = take.findViewById(R.id.camera_activity_surface_view);
        CropView crop = take.findViewById(R.id.cropview);
        View press = take.findViewById(R.id.iv_presstake);
        // frame(270) puts the object at the frame's centre, where the crop view's default box
        // lies, so the box covers it.
        camera.deliverFrame(frame(270));
        // the first press shows the box; a tap freezes the frame, a tap on the box's mark confirms it
        touch(press, MotionEvent.ACTION_DOWN);
        settle();
        crop.performClick();
        crop.performClick();
        // The press view is clickable again only after the box is confirmed, so this is checked
        // before the second press.
        assertTrue(press.isClickable());
        // The second ACTION_DOWN starts recording; the caller ends it with ACTION_UP.
        touch(press, MotionEvent.ACTION_DOWN);
    }

    /**
     * Reads each entry to its end into memory, keyed by its name; a repeated name keeps only the
     * last entry's bytes.
     */
    private static Map<String, byte[]> unzip(byte[] zip) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // getNextEntry returns null after the last entry, which ends the loop.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                entries.put(e.getName(), in.readAllBytes());
            }
        }
        return entries;
    }

    @Test
    public void videoMaterialIsTrackedRecordedUploadedBoundToTheItemAndListed() throws Exception {
        loggedInUser();
        String[] item = MaterialTest.newItem();
        AddLibOrMatOrItemActivity naming = naming(item[1]);
        MaterialTakeActivity take = takeScreen(naming);
        OpenCvCameraView camera = take.findViewById(R.id.camera_activity_surface_view);
        View press = take.findViewById(R.id.iv_presstake);
        chooseBoxAndPress(take);
        // the object moves 180 px to the right in the camera's frame over 20 frames, then stays
        long start = System.currentTimeMillis();
        int frames = 0;
        // The loop runs for at least 20 frames and at least 5300 ms, so the recording lasts over 5
        // s; the duration check further down needs 5 to 9 s. The offset grows 9 px a frame and
        // stops at 180: frame 0 puts the square at x 270, frame 20 and later at x 450.
        while (frames < 20 || System.currentTimeMillis() - start < 5300) {
            camera.deliverFrame(frame(270 + Math.min(frames * 9, 180)));
            frames++;
            // The condition is already true, so each frame gets one pass of waitFor before the
            // next frame is delivered.
            waitFor(() -> true);
        }
        // Releasing the press ends the recording; settle lets the screen switch to playback.
        touch(press, MotionEvent.ACTION_UP);
        settle();
        // the small video plays in a loop
        IjkVideoView playback = take.findViewById(R.id.ijkvideoview);
        assertEquals(View.VISIBLE, playback.getVisibility());
        assertTrue(playback.isPlaying());
        // Another press and release on the playback leads to the upload popup that upload then
        // expects.
        touch(press, MotionEvent.ACTION_DOWN);
        touch(press, MotionEvent.ACTION_UP);
        String id = upload(take, naming);
        // The naming screen ends with this code after a video material, and with RESULT_OK after a
        // photo.
        assertEquals(4353, shadowOf(naming).getResultCode());

        // the item's library lists it as bound, a video of 5 s or more with the first frame as thumbnail
        GDTMaterialMainActivity list = MaterialTest.listScreen(item);
        GDTMaterialItem listed = GDTMaterialMainActivity.dataList.get(0);
        assertEquals(id, listed.get_id());
        assertEquals("cup", listed.getName());
        // Type "1" marks a video; the photo test expects "2".
        assertEquals("1", listed.getType());
        int seconds = listed.getDuration();
        // Keeping seconds below 10 matters because the label check builds "00:0" plus a single
        // digit, e.g. 6 gives "00:06".
        assertTrue(seconds >= 5 && seconds < 10);
        assertTrue(listed.isBinded());
        Mat thumbnail = Imgcodecs.imdecode(new MatOfByte(served(listed.getThumbnail())), Imgcodecs.IMREAD_COLOR);
        // The thumbnail is the first frame at the full frame width of 720.
        assertEquals(720, thumbnail.cols());
        assertEquals("00:0" + seconds, text(list, R.id.tv_labeltype));

        // the uploaded zip: both videos and one box line per recorded frame, following the object
        Map<String, byte[]> zip = unzip(served(listed.getThumbnail().replace("/firstImg.jpg", ".zip")));
        // The key set is the failure message, so a missing entry shows what the zip held.
        assertTrue(zip.keySet().toString(), zip.keySet().containsAll(Arrays.asList("720.avi", "120.avi", "firstImg.jpg", "0.txt")));
        // Lines end with CRLF; trim drops the last one before the split, so no empty line is
        // counted.
        String[] lines = new String(zip.get("0.txt"), StandardCharsets.UTF_8).trim().split("\r\n");
        // One box line per frame delivered during recording; the single frame delivered before
        // recording starts adds none.
        assertEquals(frames, lines.length);
        // class 0, box centre x and y, width and height, over 120: the box starts at the preview's
        // centre and ends 30 px (of 120) lower, as the camera's frame is turned a quarter clockwise
        assertEquals("0 0.4958 0.5 0.325 0.5", lines[0]);
        // At scale 120, 0.5 is y 60 and 0.75 is y 90; the 180 px the object moved over a 720 px
        // frame scale to 180 × 120 / 720 = 30. Width 0.325 is 39 px and height 0.5 is 60 px, and
        // the centre x 0.4958 is 59.5 px; neither changes, since the motion was along the frame's
        // x.
        assertEquals("0 0.4958 0.75 0.325 0.5", lines[lines.length - 1]);
        File dir = Files.createTempDirectory("take").toFile();
        for (String avi : new String[] {"720.avi", "120.avi"}) {
            File file = new File(dir, avi);
            Files.write(file.toPath(), zip.get(avi));
            // VideoCapture opens a file path, so each video is first written to a temporary
            // directory.
            VideoCapture video = new VideoCapture(file.getPath());
            assertEquals(frames, (int) video.get(Videoio.CAP_PROP_FRAME_COUNT));
            // The expected width is the file name's first three characters: "720.avi" gives 720
            // and "120.avi" gives 120; the name is the failure message.
            assertEquals(avi, Integer.parseInt(avi.substring(0, 3)), (int) video.get(Videoio.CAP_PROP_FRAME_WIDTH));
            video.release();
        }
    }

    @Test
    public void photoMaterialIsCroppedUploadedAndListed() throws Exception {
        loggedInUser();
        // The list is opened first so the test can see it refresh by itself after the upload.
        GDTMaterialMainActivity list = open(GDTMaterialMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GDTMaterialMainActivity.class));
        list.findViewById(R.id.all_add).performClick();
        Intent add = nextStarted(list);
        // The add button asks the naming screen to create a material, with create status 2.
        assertEquals(2, add.getIntExtra(Constants.CREATE_STATUS, -1));
        AddLibOrMatOrItemActivity naming = open(AddLibOrMatOrItemActivity.class, add);
        type(naming, R.id.ed_app_name, "cup");
        MaterialTakeActivity take = takeScreen(naming);
        take.findViewById(R.id.layout_take_photo_disable).performClick();
        // These two clicks switch the screen to photo taking; the next frame then opens the edit
        // panel.
        take.findViewById(R.id.layout_take_photo_able).performClick();
        ((OpenCvCameraView) take.findViewById(R.id.camera_activity_surface_view)).deliverFrame(frame(270));
        settle();
        assertEquals(View.VISIBLE, take.findViewById(R.id.ll_edit_pic).getVisibility());
        ((CropView) take.findViewById(R.id.cropview)).performClick();
        take.findViewById(R.id.layout_edit_confirm).performClick();
        String id = upload(take, naming);
        // A photo ends the naming screen with RESULT_OK, not the code a video gives.
        assertEquals(Activity.RESULT_OK, shadowOf(naming).getResultCode());

        // the list follows: the new material is a PNG, the cropped photo at 720 on its long side
        waitFor(() -> text(list, R.id.tv_title).endsWith("(1)"));
        settle();
        GDTMaterialItem listed = GDTMaterialMainActivity.dataList.get(0);
        assertEquals(id, listed.get_id());
        assertEquals("cup", listed.getName());
        assertEquals("2", listed.getType());
        assertEquals("PNG", text(list, R.id.tv_labeltype));
        Mat photo = Imgcodecs.imdecode(new MatOfByte(served(listed.getThumbnail())), Imgcodecs.IMREAD_COLOR);
        // The long side of the served photo is 720, whichever side it is.
        assertEquals(720, Math.max(photo.cols(), photo.rows()));
    }

    @Test
    public void photoUploadRefusedForAnExpiredLoginTellsItFailed() throws Exception {
        // The saved token "expired" is one the server refuses, so the upload fails after its
        // confirmation.
        returningUser().saveAccessToken("expired");
        MaterialTakeActivity take = takeScreen(naming(null));
        take.findViewById(R.id.layout_take_photo_disable).performClick();
        take.findViewById(R.id.layout_take_photo_able).performClick();
        ((OpenCvCameraView) take.findViewById(R.id.camera_activity_surface_view)).deliverFrame(frame(270));
        settle();
        ((CropView) take.findViewById(R.id.cropview)).performClick();
        take.findViewById(R.id.layout_edit_confirm).performClick();
        confirmPopup();
        // the loading popup tells the upload failed and closes; the screen stays for another try
        PopupWindow loading = take.loadingPopupWindow.getPopupWindow();
        waitFor(() -> take.getString(R.string.upload_failed_in).equals(text(loading.getContentView(), R.id.text)));
        // Idling the main looper 1500 ms runs the delayed closing of the loading popup.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(loading.isShowing());
        // The camera screen does not finish, so the user can try the upload again.
        assertFalse(take.isFinishing());
    }

    @Test
    public void tooShortVideoIsDiscardedAndPhotoMustBeCroppedFirst() throws Exception {
        loggedInUser();
        MaterialTakeActivity take = takeScreen(naming(null));
        OpenCvCameraView camera = take.findViewById(R.id.camera_activity_surface_view);
        View press = take.findViewById(R.id.iv_presstake);
        chooseBoxAndPress(take);
        // One frame after recording starts, well short of the minimum length.
        camera.deliverFrame(frame(280));
        File[] saved = new File(com.jalvedor.app.materialtake.constants.Constants.BASE_STORAGE_PATH).listFiles();
        // The recording in progress is the storage folder's only file; this holds only when the
        // folder starts empty.
        assertEquals(1, saved.length);
        touch(press, MotionEvent.ACTION_UP);
        assertEquals(take.getString(R.string.record_more_than_tips), ShadowToast.getTextOfLatestToast());
        // Releasing too early shows a tip and deletes the partial recording.
        assertFalse(saved[0].exists());
        // The press view stays unclickable until a box is chosen again, and no playback is shown.
        assertFalse(press.isClickable());
        assertEquals(View.GONE, take.findViewById(R.id.ijkvideoview).getVisibility());

        take.findViewById(R.id.layout_take_photo_disable).performClick();
        take.findViewById(R.id.layout_take_photo_able).performClick();
        camera.deliverFrame(frame(270));
        // Confirming without a crop click shows a toast and opens no upload popup.
        take.findViewById(R.id.layout_edit_confirm).performClick();
        assertEquals(take.getString(R.string.pls_crop_image), ShadowToast.getTextOfLatestToast());
        assertNull(latestPopup());
    }

    @Test
    public void cameraScreenShowsTheFirstBackCameraOrTellsPermissionIsMissing() {
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" is set up facing front and camera "1" facing back.
        String[] facing = {"0", "1"};
        for (int i = 0; i < 2; i++) {
            CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(camera).set(CameraCharacteristics.LENS_FACING, i == 0 ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK);
            shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                    StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
            shadowOf(manager).addCamera(facing[i], camera);
        }
        // The first pass runs without the camera permission and the second with it, against the
        // same two cameras.
        for (boolean granted : new boolean[] {false, true}) {
            if (granted) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
            }
            Set<?> opened = showCameraScreen();
            if (granted) {
                // The count is cumulative, so 1 means only the first pass's refusal toast was
                // shown and opening the camera added none.
                assertEquals(1, ShadowToast.shownToastCount());
                // The first pass opened nothing, so the single device in the set is the one the
                // granted pass opened: the back camera "1", not the first-listed front one.
                assertEquals("1", ((CameraDevice) opened.iterator().next()).getId());
            } else {
                assertEquals("Please Check Your Camera Permission!", ShadowToast.getTextOfLatestToast());
                assertTrue(opened.isEmpty());
            }
        }
        // leaving the screen closes the camera; a phone with front cameras only opens none
        Set<?> opened = ReflectionHelpers.getStaticField(ShadowCameraManager.class, "createdCameras");
        CameraDevice back = (CameraDevice) opened.iterator().next();
        destroyScreens();
        // Destroying the screens closes the device, and a closed CameraDevice throws
        // IllegalStateException when asked for a request.
        assertThrows(IllegalStateException.class, () -> back.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
        shadowOf(manager).removeCamera("1");
        // With only the front camera left, the set stays at the one device added earlier, so no
        // new camera is opened.
        assertEquals(1, showCameraScreen().size());
    }

    /** Opens the camera screen, hands it its preview surface and returns the cameras opened so far. */
    private static Set<?> showCameraScreen() {
        ImageCaptureActivity screen = open(ImageCaptureActivity.class, new Intent(RuntimeEnvironment.getApplication(), ImageCaptureActivity.class));
        TextureView preview = screen.findViewById(R.id.textureView);
        // the display hands the view its surface, as it does when the view is first drawn
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        // Calling the view's listener by hand plays the display's callback, which opens the
        // camera.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 240);
        settle();
        return ReflectionHelpers.getStaticField(ShadowCameraManager.class, "createdCameras");
    }
}
