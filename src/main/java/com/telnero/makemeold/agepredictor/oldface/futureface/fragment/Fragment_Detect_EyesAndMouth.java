/*
 * Lets the user place eye, ear and mouth markers on the selected photo and then moves on to the
 * effects screen. onViewCreated takes the current bitmap from the hosting SelectPhoto_Activity,
 * gives it to the marker view, records its pixel height and sizes the marker and preview views as
 * squares through the inherited scaleBlazarVieweyesmouth. The gender, skin-tone and next buttons
 * all lead into nextStep. nextStep blocks touches, builds FaceVectors from the five marker points,
 * stores them on the activity and swaps in Fragment_Apply_Effects. The host must be a
 * SelectPhoto_Activity, since onViewCreated and nextStep both cast getActivity() to it.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnero.makemeold.agepredictor.oldface.futureface.Face_ALAppController;
import com.telnero.makemeold.agepredictor.oldface.futureface.Face_EyesAndMouth_View;
import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.Home_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.SelectPhoto_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.FaceVectors;

/**
 * The Class Fragment_Detect_EyesAndMouth.
 */
public class Fragment_Detect_EyesAndMouth extends Fragment_LargeView {

    /** The m eyes and mouth touch view. */
    Face_EyesAndMouth_View mEyesAndMouthTouchView;

    /** The selection bottom text view. */
    TextView selectionBottomTextView;

    /** The selection title text view. */
    TextView selectionTitleTextView;

    /** The selection image button 0. */
    ImageButton selectionImageButton0;

    /** The selection image button 1. */
    ImageButton selectionImageButton1;

    /** The selection image button 2. */
    ImageButton selectionImageButton2;

    /** The selection image button 3. */
    ImageButton selectionImageButton3;

    /** The selection image button 4. */
    ImageButton selectionImageButton4;

    /** The selection image button 5. */
    ImageButton selectionImageButton5;

    /** The selection view. */
    FrameLayout selectionView;

    /** The btn_back. */
    ImageButton btn_back;

    /** The btn_he_wolf. */
    LinearLayout btn_he_wolf;

    /** The btn_she_wolf. */
    LinearLayout btn_she_wolf;

    /** The btn_next. */
    FrameLayout btn_next;

    /** The preview image view. */
    ImageView previewImageView;

    /** The back. */
    ImageView back;

    /** The addlayout. */
    LinearLayout addlayout;

    /* (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without attaching to the container, as a fragment's view must be; the fragment
        // manager adds it later.
        final View rootView = inflater.inflate(R.layout.face_detect_eyes_and_mouth,
                container, false);

        // This top arrow closes the whole hosting activity, unlike btn_back, which starts
        // SelectPhoto_Activity again.
        back = (ImageView) rootView.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        addlayout = (LinearLayout) rootView.findViewById(R.id.addlayout);

        // The marker view supplies the five points read in nextStep, and its on-screen height is
        // the first size passed when those points are scaled.
        mEyesAndMouthTouchView = (Face_EyesAndMouth_View) rootView
                .findViewById(R.id.eyes_and_mouth_touch_view);
        previewImageView = (ImageView) rootView
                .findViewById(R.id.preview_image);
        selectionBottomTextView = (TextView) rootView
                .findViewById(R.id.selectionBottomTextView);
        // The six skin-tone buttons map in pairs to three tones: 0 and 1 to LIGHT, 2 and 3 to
        // MEDIUM, 4 and 5 to DARK. Each one also goes straight to the effects screen.
        selectionImageButton0 = (ImageButton) rootView
                .findViewById(R.id.selectionImageButton0);
        selectionImageButton0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onSkinTone0Click();
            }
        });
        selectionImageButton1 = (ImageButton) rootView
                .findViewById(R.id.selectionImageButton1);
        selectionImageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onSkinTone1Click();
            }
        });
        selectionImageButton2 = (ImageButton) rootView
                .findViewById(R.id.selectionImageButton2);
        selectionImageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onSkinTone2Click();
            }
        });
        selectionImageButton3 = (ImageButton) rootView
                .findViewById(R.id.selectionImageButton3);
        selectionImageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onSkinTone3Click();
            }
        });
        selectionImageButton4 = (ImageButton) rootView
                .findViewById(R.id.selectionImageButton4);
        selectionImageButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onSkinTone4Click();
            }
        });
        selectionImageButton5 = (ImageButton) rootView
                .findViewById(R.id.selectionImageButton5);
        selectionImageButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onSkinTone5Click();
            }
        });
        selectionTitleTextView = (TextView) rootView
                .findViewById(R.id.selectionTitleTextView);

        selectionView = (FrameLayout) rootView.findViewById(R.id.selectionView);

        // Set the "Back" button and listener.
        btn_back = (ImageButton) rootView
                .findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                backClicked();
            }

        });

        // The two gender buttons differ only in the flag they pass to nextStep: true here, false
        // for btn_she_wolf.
        btn_he_wolf = (LinearLayout) rootView.findViewById(R.id.btn_he_wolf);
        btn_he_wolf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onHeWolfClick();
            }
        });

        btn_she_wolf = (LinearLayout) rootView.findViewById(R.id.btn_she_wolf);
        btn_she_wolf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSheWolfClick();
            }
        });

        btn_next = (FrameLayout) rootView
                .findViewById(R.id.btn_next);
        // Next advances with isMale false, the same as the she-wolf and skin-tone buttons.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onNextClick();
            }
        });

        return (rootView);
    }

    /**
     * Runs after onCreateView, so the marker and preview views already exist when they are sized
     * here.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // Get the preview image.
        SelectPhoto_Activity activity = (SelectPhoto_Activity) getActivity();
        final Bitmap previewImage = activity.getCurrentBitmap();

        // If the preview image is not available, go back.
        if ((previewImage == null) || previewImage.isRecycled()) {
            // A missing or recycled bitmap cannot be drawn, so the user is told to retake the
            // photo and this screen is popped off the back stack. In that case bitmapHeight is not
            // set.
            Toast.makeText(getActivity(), "Please retake photo",
                    Toast.LENGTH_LONG).show();
            getActivity().getFragmentManager().popBackStack();
        } else {
            // Recorded here because nextStep pairs the bitmap's pixel height with the marker
            // view's on-screen height.
            bitmapHeight = previewImage.getHeight();
            mEyesAndMouthTouchView
                    .setPreviewImageBitmap(previewImage);
            // Both views get the same square side, so the preview image and the marker overlay
            // have the same size. Each call also overwrites the shared blazarViewHeight.
            scaleBlazarVieweyesmouth(mEyesAndMouthTouchView);
            scaleBlazarVieweyesmouth(previewImageView);
        }

        ((TextView) getActivity().findViewById(R.id.next_button_text))
                .setTextColor(Color.rgb(0, 121, 223));
        ((TextView) getActivity().findViewById(R.id.place_features_text))
                .setTextColor(Color.BLACK);

        // Accept touches again once this screen is set up.
        Handler handler = new Handler();
        // Posted rather than run at once, so the flag is cleared only after this method and the
        // current message finish. nextStep sets the same flag. The null check skips the clear if
        // the fragment was detached by then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != getActivity()) {
                    getActivity().getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
    }

    /**
     * Back clicked.
     */
    public void backClicked() {

        // Indicate going back.
        Face_ALAppController.shouldLaunchPhotoGallery = true;
        // These static flags are set before startActivity, so they are in place when
        // SelectPhoto_Activity launches. This fragment's activity is not finished here.
        Face_ALAppController.isImageCaptured = false;
        Home_Activity.shouldScrollToTop = true;
        startActivity(new Intent(getActivity(), SelectPhoto_Activity.class));

    }

    /**
     * On he wolf click.
     */
    public void onHeWolfClick() {

        nextStep(true);
    }

    /**
     * On she wolf click.
     */
    public void onSheWolfClick() {

        nextStep(false);
    }

    /**
     * On next click.
     */
    public void onNextClick() {
        nextStep(false);
    }

    /** The bitmap height. */
    private int bitmapHeight;

    /**
     * Next step.
     *
     * @param isMale the is male
     */
    private void nextStep(final boolean isMale) {

        // Ignore touches while switching to the effects screen.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // Gender is stored on the activity before the vectors and before the effects fragment is
        // created.
        final SelectPhoto_Activity activity = (SelectPhoto_Activity) getActivity();
        activity.setIsMale(isMale);

        // The FaceVectors constructor receives the points in this fixed order: left eye, left ear,
        // right eye, right ear, mouth. Swapping two getters would swap those features without any
        // error.
        final FaceVectors currentFaceVectors = new FaceVectors(
                mEyesAndMouthTouchView.getLeftEyePoint(),
                mEyesAndMouthTouchView.getLeftEarPoint(),
                mEyesAndMouthTouchView.getRightEyePoint(),
                mEyesAndMouthTouchView.getRightEarPoint(),
                mEyesAndMouthTouchView.getMouthPoint());

        // Gives FaceVectors.scale the marker view's current on-screen height first and the
        // recorded bitmap pixel height second.
        currentFaceVectors.scale(mEyesAndMouthTouchView.getHeight(),
                bitmapHeight);

        activity.setCurrentFaceVectors(currentFaceVectors);
        // The activity's current bitmap is replaced by its mBitmap_tmp field before the effects
        // screen opens.
        activity.setCurrentBitmap(activity.mBitmap_tmp);

        final Fragment_Apply_Effects effectsFragment = new Fragment_Apply_Effects();
        // The activity keeps a reference to the new effects fragment before the transaction
        // commits.
        activity.setEffectsFragment(effectsFragment);

        // Replaces the whole activity content, not a container inside this layout. The step is
        // added to the back stack, so Back returns to this screen.
        getFragmentManager()
                .beginTransaction().replace(android.R.id.content, effectsFragment)
                .addToBackStack(null).commit();
    }

    /**
     * On skin tone0 click.
     */
    public void onSkinTone0Click() {
        // Skin tone is a static global, so the choice stays after this fragment is gone. Buttons 0
        // and 1 both choose LIGHT.
        Face_ALAppController.skinTone = Face_ALAppController.SkinTone.LIGHT;
        nextStep(false);
    }

    /**
     * On skin tone1 click.
     */
    public void onSkinTone1Click() {
        Face_ALAppController.skinTone = Face_ALAppController.SkinTone.LIGHT;
        nextStep(false);
    }

    /**
     * On skin tone2 click.
     */
    public void onSkinTone2Click() {
        // Buttons 2 and 3 both choose MEDIUM.
        Face_ALAppController.skinTone = Face_ALAppController.SkinTone.MEDIUM;
        nextStep(false);
    }

    /**
     * On skin tone3 click.
     */
    public void onSkinTone3Click() {
        Face_ALAppController.skinTone = Face_ALAppController.SkinTone.MEDIUM;
        nextStep(false);
    }

    /**
     * On skin tone4 click.
     */
    public void onSkinTone4Click() {
        // Buttons 4 and 5 both choose DARK. Like every skin-tone button, this advances with isMale
        // false.
        Face_ALAppController.skinTone = Face_ALAppController.SkinTone.DARK;
        nextStep(false);
    }

    /**
     * On skin tone5 click.
     */
    public void onSkinTone5Click() {
        Face_ALAppController.skinTone = Face_ALAppController.SkinTone.DARK;
        nextStep(false);
    }

}
