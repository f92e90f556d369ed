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
        assertEquals(99, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());

        File images = new File(AppliationManager.getImagesPath());
        StorageManager.deleteRecursive(images);
        home.onRequestPermissionsResult(99, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(images.isDirectory());
    }

    @Test
    public void aRefusedPermissionMakesNoFolders() {
        File images = new File(AppliationManager.getImagesPath());
        StorageManager.deleteRecursive(images);
        home.onRequestPermissionsResult(99, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertFalse(images.exists());
    }

    @Test
    public void withPermissionsCameraAndGalleryOpenThePickerInTheirMode() {
        shadowOf(home.getApplication()).grantPermissions(PERMISSIONS);

        home.findViewById(R.id.camera).performClick();
        assertEquals(SelectPhoto_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Constant.iscameraclick && Face_ALAppController.isImageCaptured);
        assertFalse(Constant.isgallerycilck || Face_ALAppController.shouldLaunchPhotoGallery);

        home.findViewById(R.id.gallery).performClick();
        assertEquals(SelectPhoto_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Constant.isgallerycilck && Face_ALAppController.shouldLaunchPhotoGallery);
        assertFalse(Constant.iscameraclick || Face_ALAppController.isImageCaptured);
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheStoreSite() {
        shadowOf(home.getApplication()).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(new ComponentName("browser", "browser.Main"));
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(new ComponentName("browser", "browser.Main"), web);

        home.findViewById(R.id.btnRate).performClick();
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=" + home.getPackageName()), shadowOf(home).getNextStartedActivity().getData());

        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(new ComponentName("store", "store.Main"));
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(new ComponentName("store", "store.Main"), market);

        home.findViewById(R.id.btnRate).performClick();
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void myCreationsOpensTheCreationsScreen() {
        home.findViewById(R.id.creation).performClick();
        assertEquals(Creation_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
