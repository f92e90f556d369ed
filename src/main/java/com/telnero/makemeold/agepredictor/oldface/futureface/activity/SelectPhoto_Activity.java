/*
 * Gets a photo from the gallery, the camera or a saved folder, and holds the state the face
 * screens share: the square bitmap, the face vectors, the sex flag and the effects fragment.
 * onCreate picks the source. For the gallery or the camera, onActivityResult reads the bytes,
 * squares and turns them, stores the result and puts the feature-marking fragment in place of the
 * content. The fragments then read and write the state through the getters and setters.
 * createProgressBar must run before the show and hide calls.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.telnero.makemeold.agepredictor.oldface.futureface.Face_ALAppController;
import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.AppliationManager;
import com.telnero.makemeold.agepredictor.oldface.futureface.fragment.Fragment_Apply_Effects;
import com.telnero.makemeold.agepredictor.oldface.futureface.fragment.Fragment_Detect_EyesAndMouth;
import com.telnero.makemeold.agepredictor.oldface.futureface.helper.ByteImageToSquareBitmapConverter;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.FaceVectors;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Gets a photo from the gallery or the camera, as Face_ALAppController says, makes it square and
 * hands it to the features screen, which opens the effects screen. Started with "load_image" (a
 * saved face folder) it opens the effects screen on that face directly.
 */
public class SelectPhoto_Activity extends AppCompatActivity {

    /**
     * These request codes tell the two answers apart in onActivityResult.
     */
    static final int REQUEST_GALLERY = 1001;
    static final int REQUEST_CAMERA = 1002;

    /** The photo the effects screen gets. */
    public Bitmap mBitmap_tmp;
    public Fragment_Apply_Effects mEffectsFragment;

    private Bitmap currentBitmap;
    private FaceVectors currentFaceVectors;
    private boolean isMale;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the shown fragment itself, so no picker
        // opens again and no fragment is added twice.
        if (savedInstanceState != null) {
            return;
        }
        // Only the presence of the extra is checked here; its value isn't read.
        if (getIntent().hasExtra("load_image")) {
            Fragment_Apply_Effects effectsFragment = new Fragment_Apply_Effects();
            setEffectsFragment(effectsFragment);
            getFragmentManager().beginTransaction().replace(android.R.id.content, effectsFragment).commit();
        } else if (Face_ALAppController.shouldLaunchPhotoGallery) {
            // Any app that offers images can answer this request.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
        } else {
            // The camera writes into camera.jpg through a content URI, with write permission
            // granted by the intent flag. The authority must match a provider declared under the
            // package name plus ".fileprovider".
            Uri photo = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", getCameraFile());
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, photo)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAMERA);
        }
    }

    /** Where the camera puts its photo. */
    private File getCameraFile() {
        return new File(AppliationManager.getMainStoragePath(), "camera.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick from either source closes the activity instead of showing the
        // feature screen.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // An IOException or an unknown request code leaves this null, and the null is still stored
        // and the feature screen still shown.
        Bitmap bitmap = null;
        try {
            if (requestCode == REQUEST_GALLERY) {
                byte[] bytes = ByteImageToSquareBitmapConverter.readBytesFromInputStream(getContentResolver().openInputStream(data.getData()));
                // Gallery photos go through a conversion that takes no rotation; only the camera
                // path reads EXIF from its file.
                bitmap = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes_SelectedImage_ARGB8888(bytes);
            } else if (requestCode == REQUEST_CAMERA) {
                File file = getCameraFile();
                byte[] bytes = ByteImageToSquareBitmapConverter.readBytesFromInputStream(new FileInputStream(file));
                // The camera photo is turned by the angle its EXIF orientation gives before it is
                // squared.
                bitmap = ByteImageToSquareBitmapConverter.scaleCropAndRotateBytes_ARGB8888(getRotation(file), bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        setCurrentBitmap(bitmap);
        mBitmap_tmp = bitmap;
        // replace swaps whatever fragment is showing for the feature screen.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment_Detect_EyesAndMouth()).commit();
    }

    /** The turn that the photo's EXIF orientation asks for, in degrees. */
    private static float getRotation(File photo) throws IOException {
        // A missing tag falls back to normal and gives 0; flips and transposes also give 0.
        // ORIENTATION_ROTATE_270 gives 270.
        switch (new ExifInterface(photo.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The device's back key goes back the way the effects screen's own back button does. */
    @Override
    public void onBackPressed() {
        // Only a set and visible effects fragment takes the key; otherwise the default applies,
        // which finishes the activity.
        if (mEffectsFragment != null && mEffectsFragment.isVisible()) {
            mEffectsFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    public FaceVectors getCurrentFaceVectors() {
        return currentFaceVectors;
    }

    public void setCurrentFaceVectors(FaceVectors faceVectors) {
        currentFaceVectors = faceVectors;
    }

    public boolean isMale() {
        return isMale;
    }

    public void setIsMale(boolean isMale) {
        this.isMale = isMale;
    }

    public void setEffectsFragment(Fragment_Apply_Effects effectsFragment) {
        mEffectsFragment = effectsFragment;
    }

    /** The height of the face preview, which snapshots and videos take. */
    public int getEffectViewHeight() {
        // Valid only while the layout holding glTestView is shown, and it reads 0 before that view
        // has been laid out.
        return findViewById(R.id.glTestView).getHeight();
    }

    public void createProgressBar() {
        // The guard keeps repeated calls from adding a second bar; showProgressBar and
        // hideProgressBar use the bar this creates.
        if (progressBar == null) {
            progressBar = new ProgressBar(this);
            progressBar.setVisibility(View.GONE);
            // The bar is laid over the content, centred, and stays hidden until showProgressBar.
            addContentView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    /** The full-moon transformation runs: the bar shows until it has finished. */
    public void prepareWolfifyTransformation() {
        // Only toggles the bar; finishWolfifyTransformation hides it again.
        showProgressBar();
    }

    public void finishWolfifyTransformation() {
        hideProgressBar();
    }
}
