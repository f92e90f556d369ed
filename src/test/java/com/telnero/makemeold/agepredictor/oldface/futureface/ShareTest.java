/*
 * Checks the share screen, the my creations listing and the gallery list adapter against files
 * written under the export path before each test. The share screen is built from an intent
 * carrying a file path and a delete flag, and the static Constant flags choose image or video. Its
 * buttons must send that file through the app's FileProvider, and delete goes through a
 * confirmation dialog before reopening my creations. My creations shows images and videos on two
 * pages, each row with name and size; tapping a row opens the share screen with delete on.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telnero.makemeold.agepredictor.oldface.futureface.activity.Creation_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.Share_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.adapter.Custom_ImageAdapter;
import com.telnero.makemeold.agepredictor.oldface.futureface.adapter.Custom_ImageView;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.AppliationManager;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** J14, J15 and J19: the share screen, my creations listing what was saved, and the gallery list. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Files written in setUp that tests share, delete or expect in the listings.
     */
    private File image1, image2, video;

    @Before
    public void setUp() throws Exception {
        AppRun.recordSounds();
        // A device keeps one storage root, each test here its own: the provider forgets the last test's.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static map, so it is made accessible and read with a null
        // instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        AppliationManager.initialize(RuntimeEnvironment.getApplication());
        // Sizes are chosen for the size labels: 2048 bytes shows as 2 KB, 3 * 1024 * 1024 / 2 =
        // 1572864 bytes as 1.5 MB, and 1536 bytes as 1.5 KB.
        image1 = saved("Image/2026-12-01_10-00-00.jpg", 2048);
        image2 = saved("Image/2026-12-02_10-00-00.jpg", 3 * 1024 * 1024 / 2);
        video = saved("Video/2026-12-01_11-00-00.mp4", 1536);
        saved("Image/2026-12-03_10-00-00.jpg", 1024);
    }

    private static File saved(String name, int size) throws Exception {
        File file = new File(AppliationManager.getExportPath(), name);
        // Creates the Image or Video folder first; the content is zero bytes of the given length.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    private static Share_Activity share(File file, boolean image, boolean delete) {
        // The flags are static and outlive a test, so each call sets both before the activity is
        // built; they pick the image or video view checked below.
        Constant.isfromimage = image;
        Constant.isfromvideo = !image;
        // shareimagepath and isDelete are the same extras my creations sends when a row is tapped.
        Intent intent = new Intent().putExtra("shareimagepath", file.getPath()).putExtra("isDelete", delete);
        return Robolectric.buildActivity(Share_Activity.class, intent).setup().get();
    }

    /** The file, as the FileProvider hands it to another app. */
    private static void assertProvided(Activity activity, Uri stream, File file) {
        assertEquals("content", stream.getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", stream.getAuthority());
        // The URI path ends in facechangerapp, the file's folder and its name, for image1
        // /facechangerapp/Image/ followed by its file name.
        assertTrue(stream.getPath().endsWith("/facechangerapp/" + file.getParentFile().getName() + "/" + file.getName()));
    }

    @Test
    public void anImageGoesToEachAppThroughTheFileProviderAndAMissingAppSaysSo() {
        Share_Activity activity = share(image1, true, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareimge).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sharevideo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgDelete).getVisibility());

        int[] buttons = {R.id.imgWhats, R.id.imgInsta, R.id.imgFb, R.id.imgShare};
        // Paired by index with the buttons; the generic share button names no package, so the
        // system picks the app.
        String[] packages = {"com.whatsapp", "com.instagram.android", "com.facebook.katana", null};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Taking the intent removes it, so each pass reads only what its own click started.
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals("image/*", sent.getType());
            assertProvided(activity, sent.getParcelableExtra(Intent.EXTRA_STREAM), image1);
        }

        // With activity checks on, Robolectric resolves no unregistered app, so the WhatsApp send
        // fails and the screen shows its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.imgWhats).performClick();
        assertEquals("Whatsapp doesn't installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoPlaysAndGoesThroughTheFileProvider() {
        Share_Activity activity = share(video, false, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sharevideo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.shareimge).getVisibility());

        activity.findViewById(R.id.imgShare).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNull(sent.getPackage());
        assertEquals("video/*", sent.getType());
        assertProvided(activity, sent.getParcelableExtra(Intent.EXTRA_STREAM), video);
    }

    @Test
    public void deleteAsksRemovesTheFileAndReopensMyCreations() {
        // Opened first so the test can see the delete close this older listing too.
        Creation_Activity creations = Robolectric.buildActivity(Creation_Activity.class).setup().get();
        Share_Activity activity = share(image1, true, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgDelete).getVisibility());

        activity.findViewById(R.id.imgDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling keeps the file.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        assertTrue(image1.exists());

        activity.findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        // Confirming deletes the file, finishes both screens and starts a fresh my creations,
        // whose image page then lists a single row.
        assertFalse(image1.exists());
        assertTrue(creations.isFinishing());
        assertTrue(activity.isFinishing());
        Creation_Activity reopened = AppRun.next(activity, Creation_Activity.class);
        AppRun.idle();
        assertEquals(1, list(reopened, 0).getChildCount());
    }

    private static RecyclerView list(Creation_Activity activity, int page) {
        // Page 0 is the image list and page 1 the video list, in fragment manager order.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(page);
        return fragment.getView().findViewById(R.id.rv_mycreation);
    }

    private static String text(RecyclerView list, int row, int id) {
        // Reads a label from an already laid-out row, so the list must have been idled first.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void myCreationsListsImagesAndVideosNewestFirstAndOpensTheTappedOne() {
        Creation_Activity activity = Robolectric.buildActivity(Creation_Activity.class).setup().get();
        // Idling runs queued main-looper work so the rows exist before they are counted.
        AppRun.idle();

        RecyclerView images = list(activity, 0);
        assertEquals(2, images.getChildCount());
        // image2 heads the image list, ahead of image1; labels put two spaces on each side of the
        // colon.
        assertEquals("Name  :  " + image2.getName(), text(images, 0, R.id.txtTitle));
        assertEquals("Size  :  1.5 MB", text(images, 0, R.id.img_size));
        assertEquals("Size  :  2 KB", text(images, 1, R.id.img_size));
        RecyclerView videos = list(activity, 1);
        assertEquals(1, videos.getChildCount());
        assertEquals("Size  :  1.5 KB", text(videos, 0, R.id.img_size));

        images.getChildAt(0).findViewById(R.id.iv_creationimage).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals(image2.getPath(), open.getStringExtra("shareimagepath"));
        // Opening from my creations turns delete on and marks the source as an image.
        assertTrue(open.getBooleanExtra("isDelete", false));
        assertTrue(Constant.isfromimage);
    }

    @Test
    public void anEmptyListSaysSo() {
        for (File file : new File[]{image1, image2, video}) {
            // Each delete must succeed, or the empty-state check below would prove nothing.
            assertTrue(file.delete());
        }
        Creation_Activity activity = Robolectric.buildActivity(Creation_Activity.class).setup().get();
        AppRun.idle();
        for (int page = 0; page < 2; page++) {
            View fragment = activity.getSupportFragmentManager().getFragments().get(page).getView();
            assertEquals(View.VISIBLE, fragment.findViewById(R.id.noimage).getVisibility());
        }
    }

    @Test
    public void theGalleryListShowsEachPathInARoundedImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is tested alone, in a bare Activity holding a vertical RecyclerView.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Custom_ImageAdapter(activity, new ArrayList<>(Arrays.asList(image1.getPath(), image2.getPath()))));
        activity.setContentView(list);
        AppRun.idle();

        assertEquals(2, list.getChildCount());
        // Each row the adapter makes is a Custom_ImageView.
        assertTrue(list.getChildAt(1) instanceof Custom_ImageView);
    }
}
