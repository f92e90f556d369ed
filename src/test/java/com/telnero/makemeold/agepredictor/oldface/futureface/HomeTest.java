/*
 * Robolectric tests of Home_Activity's buttons. They cover the camera's permission request and how
 * the answer to it decides whether the photos folder is made. They also check which static flags
 * of Constant and Face_ALAppController the camera and gallery set, the rate button's choice of
 * store address, and the creations screen. Each test launches the home screen anew through
 * AppRun.launch, and started activities and permission requests are read back from Robolectric's
 * shadows. answer feeds a permission result and returns the photos folder, and installViewerOf
 * registers a fake app for a URI scheme so the rate intent can resolve.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.telnero.makemeold.agepredictor.oldface.futureface.activity.Creation_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.Home_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.SelectPhoto_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.AppliationManager;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.StorageManager;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** J2 to J4: the home screen's camera, gallery, rate and my creations. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The order is camera, write storage, read storage, the same order as the result array in
     * answer, where index 1 is the value that varies.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private Home_Activity home;

    @Before
    public void setUp() throws Exception {
        AppRun.recordSounds();
        home = AppRun.launch();
    }

    @Test
    public void withoutPermissionsATapAsksForThemAndTheAnswerMakesTheFolders() {
        home.findViewById(R.id.camera).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Request code 99 must match the code that answer passes to onRequestPermissionsResult.
        assertEquals(99, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        // Robolectric records the permission request as a started activity. The queue holds that
        // request and then nothing, so the picker does not open before the answer.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());

        assertTrue(answer(PackageManager.PERMISSION_GRANTED).isDirectory());
    }

    @Test
    public void aRefusedPermissionMakesNoFolders() {
        assertFalse(answer(PackageManager.PERMISSION_DENIED).exists());
    }

    /** The user's answer to the request, the storage permission as given: the photos folder afterwards. */
    private File answer(int storage) {
        // The folder is deleted before the answer, so its existence afterwards can only come from
        // the result handler. For example, DENIED for storage leaves it absent.
        File images = new File(AppliationManager.getImagesPath());
        StorageManager.deleteRecursive(images);
        home.onRequestPermissionsResult(99, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, storage, PackageManager.PERMISSION_GRANTED});
        return images;
    }

    @Test
    public void withPermissionsCameraAndGalleryOpenThePickerInTheirMode() {
        // Granting all three permissions up front lets the click skip the request and start the
        // picker.
        shadowOf(home.getApplication()).grantPermissions(PERMISSIONS);

        home.findViewById(R.id.camera).performClick();
        assertEquals(SelectPhoto_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Camera and gallery set opposite pairs of flags, and each click must also clear the pair
        // the other set. The gallery click checks this after the camera click.
        assertTrue(Constant.iscameraclick && Face_ALAppController.isImageCaptured);
        assertFalse(Constant.isgalleryclick || Face_ALAppController.shouldLaunchPhotoGallery);

        home.findViewById(R.id.gallery).performClick();
        assertEquals(SelectPhoto_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Constant.isgalleryclick && Face_ALAppController.shouldLaunchPhotoGallery);
        assertFalse(Constant.iscameraclick || Face_ALAppController.isImageCaptured);
    }

    /** An app on the device that views that kind of address. */
    private void installViewerOf(String scheme) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The component is made up and named after the scheme. It is registered with a
        // VIEW/DEFAULT filter for that scheme, so intent resolution finds it.
        ComponentName viewer = new ComponentName(scheme + ".viewer", scheme + ".viewer.Main");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheStoreSite() {
        // With checkActivities(true), startActivity fails when no app resolves the intent. With
        // only an http viewer, the market address cannot start and the web address is used. Once a
        // market viewer exists, the market address is used.
        shadowOf(home.getApplication()).checkActivities(true);
        installViewerOf("http");

        home.findViewById(R.id.btnRate).performClick();
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=" + home.getPackageName()), shadowOf(home).getNextStartedActivity().getData());

        installViewerOf("market");

        home.findViewById(R.id.btnRate).performClick();
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void myCreationsOpensTheCreationsScreen() {
        home.findViewById(R.id.creation).performClick();
        assertEquals(Creation_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
