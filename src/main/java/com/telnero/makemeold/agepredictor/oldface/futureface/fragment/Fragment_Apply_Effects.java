/*
 * Runs the aging-effects screen. It builds the view, loads or creates an ApplicationModel for the
 * working image, hands that model to the GL view for rendering, and routes effect picks, edit,
 * back, save and share actions to the model. onCreateView picks the starting effect in one of two
 * ways: from the model loaded from the intent's "load_image" path, or from the default_effect
 * string resource. When no path came in, it creates a new model from the host activity's bitmap
 * and face data. Effect clicks store the effect and its mode in fields that onCreateView reads
 * when it runs again, to re-highlight the matching entry in the activity's video strip. Save and
 * share start a snapshot on the model, poll it on a background thread and post the follow-up to
 * the fragment's handler; the host activity must be a SelectPhoto_Activity, since several methods
 * cast to it.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telnero.makemeold.agepredictor.oldface.futureface.Face_ALAppController;
import com.telnero.makemeold.agepredictor.oldface.futureface.GLView;
import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.Home_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.SelectPhoto_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.Share_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.blazar.AppModelFactory;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.AppliationManager;
import com.telnero.makemeold.agepredictor.oldface.futureface.effectpicker.EffectView;
import com.telnero.makemeold.agepredictor.oldface.futureface.effectpicker.EffectsHorizontalScrollView;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.AppEffectFactory;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.Constant;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.Effect;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.FreeEffectException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.io.File;
import java.util.List;

import ly.appt.oldify.OldifyEffectFactory;

public class Fragment_Apply_Effects extends Fragment_LargeView implements EffectsHorizontalScrollView.OnEffectClickListener {
    private static final String TAG = "EffectsFragment";
    /**
     * Every effect from AppEffectFactory, filled in onCreateView; onActivityCreated skips all
     * strip setup while this is still null.
     */
    private Effect[] mEffects;
    /**
     * The effect currently applied to the model. It is null when neither the loaded model nor the
     * default_effect resource named a class found in mEffects.
     */
    private Effect mSelectedEffect;
    EffectsHorizontalScrollView mEffectsHorizontalScrollView;
    public EffectsHorizontalScrollView mDetailHorizontalScrollView;
    EffectsHorizontalScrollView mMixHorizontalScrollView;
    EffectsHorizontalScrollView mVideoHorizontalScrollView;
    /**
     * Holds the host activity's video strip, not one of this fragment's own views; it is looked up
     * again in each highlight branch of onCreateView.
     */
    EffectsHorizontalScrollView effectsHorizontalScrollView;
    GLView mGlView;
    public View mPlaceHolder;
    RadioButton effectRadioButton;
    RadioButton videoEffectRadioButton, crossEffectRadioButton;
    /**
     * Built when the fragment is constructed, so it posts to that thread's looper; the background
     * threads below use it to get back onto that thread before touching views or flags.
     */
    Handler handler = new Handler();
    /**
     * Non-null only when the activity's intent carried "load_image". In that case no new model is
     * created, and saving and feature-point storing write to this file.
     */
    public String mPathFromIntent;
    public ApplicationModel mModel;
    /**
     * Set true by purchaseEffect and set back to false about 500 ms later by enableShowingIAP.
     */
    public boolean isShowingIAP = false;
    public boolean mShared = false;
    /**
     * Copied into a model loaded from an intent path, so it must be set before onCreateView runs
     * to have any effect.
     */
    public boolean shouldLaunchShareMenu = false;
    AlertDialog shareDialog;
    ImageView infoImageView;
    public RewardedVideoAd rewardedVideoAd;
    public InterstitialAd mInterstitialAd;

    ImageView back, editApplyButton, saveButton;

    /**
     * Set by onEffectClick from effect.getEffectMode(true). It starts at 0, so on the first
     * onCreateView none of the six mode branches is taken.
     */
    int effectMode;
    Effect effect;
    /**
     * The last clicked effect and its view, recorded by onEffectClick and re-applied by the mode
     * branches when the view is created again.
     */
    Effect effecttemp;
    EffectView effectView,effectViewtemp,effectView2;
    LinearLayout container;
    TextView effecttext;
    Uri imgUri;
    String shareSubject;
    String shareBody;
    Intent shareIntent;
    /**
     * Class used to find the starting effect in mEffects by exact class match; it stays null when
     * neither source supplies one.
     */
    Class effectClass;


    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedState) {
        // Inflates face_effects and wires its controls. Before that, when a video mode was clicked
        // earlier, it re-applies that effect and re-highlights it in the activity's strip. The
        // starting effect and the model are settled last, because mGlView.initRenderer needs the
        // final model.
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.face_effects, group, false);


        // Runs on every view creation, so each new view gets a newly built interstitial that
        // replaces the earlier one in mInterstitialAd.
        AdmobLoad();


        // Highlight the chosen video effect in the activity's video scroll view
        if(effectMode==707){
            // effecttemp is only non-null after onEffectClick, and this branch is only reached
            // after such a click set effectMode, so the effect being set here is the clicked one.
            // mModel must already exist from an earlier onCreateView.
            mSelectedEffect = effecttemp;
            mModel.setEffect(mSelectedEffect);

            // The cast requires the host to be SelectPhoto_Activity; the strip is filled with
            // OldifyEffectFactory's video effects before its container is read.
            effectsHorizontalScrollView = (EffectsHorizontalScrollView)((SelectPhoto_Activity) getActivity()).findViewById(R.id.video_scroll_view);
            effectsHorizontalScrollView.addEffects(OldifyEffectFactory.getVideoEffects());
            container = effectsHorizontalScrollView.getContainer();

            // update() is called only when the container already holds child views; an empty or
            // missing container skips both the update and the highlight pass.
            if (container != null && container.getChildCount() > 0) {
                effectsHorizontalScrollView.update();
            }

            if (container != null && container.getChildCount() > 0) {

                // First pass: put every child into its unselected look (selection overlay,
                // selected image and selected texts hidden, plain texts shown) while looking for
                // the child whose mode equals effectMode.
                for (int i = 0; i < container.getChildCount(); i++) {

                    effectView = (EffectView)container.getChildAt(i);
                    if(effectView!=null){
                        effectView.findViewById(R.id.selectionView).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effect_textselected).setVisibility(View.GONE);

                        if(effectView.getEffect().getEffectMode(true)==effectMode){

                            // This writes the field declared after onEffectClick, not a loop
                            // variable. The last matching child wins because the loop never
                            // breaks. The mEffects search further down resets the same field.
                            this.i = i;

                        }
                    }
                }

                // Logs the index about to be highlighted, which is a value left in the field when
                // no child matched.
                Log.e(TAG, "selectVideoButtonAtIndex: " + this.i);

                // getChildAt returns null for an index outside the container. Example: the effect
                // search left this.i at 8 and the strip has 5 children; nothing is highlighted and
                // the null check below skips the block.
                effectView2 = (EffectView)container.getChildAt(this.i);

                if (effectView2 != null) {

                    // Second pass: the selected look is the reverse of the reset above, and it
                    // also shows effect_image.
                    effectView2.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                    effectView2.findViewById(R.id.effect_text).setVisibility(View.GONE);
                    effectView2.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                }
            }

        } else if(effectMode==705){
            // Same steps as the branch above; the six branches differ only in the mode value they
            // compare against.
            mSelectedEffect = effecttemp;
            mModel.setEffect(mSelectedEffect);

            // Each branch looks the strip up again from the activity and adds the video effects
            // again before reading its container.
            effectsHorizontalScrollView = (EffectsHorizontalScrollView)((SelectPhoto_Activity) getActivity()).findViewById(R.id.video_scroll_view);
            effectsHorizontalScrollView.addEffects(OldifyEffectFactory.getVideoEffects());
            container = effectsHorizontalScrollView.getContainer();

            if (container != null && container.getChildCount() > 0) {
                effectsHorizontalScrollView.update();
            }

            if (container != null && container.getChildCount() > 0) {

                for (int i = 0; i < container.getChildCount(); i++) {

                    effectView = (EffectView)container.getChildAt(i);
                    if(effectView!=null){
                        effectView.findViewById(R.id.selectionView).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effect_textselected).setVisibility(View.GONE);

                        if(effectView.getEffect().getEffectMode(true)==effectMode){

                            // Records the last matching index in the shared field, as in the first
                            // branch.
                            this.i = i;

                        }
                    }
                }

                Log.e(TAG, "selectVideoButtonAtIndex: " + this.i);

                effectView2 = (EffectView)container.getChildAt(this.i);

                if (effectView2 != null) {

                    effectView2.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                    effectView2.findViewById(R.id.effect_text).setVisibility(View.GONE);
                    effectView2.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                }
            }

        }else if(effectMode==709){
            // Identical re-selection for this mode value: re-apply the clicked effect, then reset
            // and highlight the strip.
            mSelectedEffect = effecttemp;
            mModel.setEffect(mSelectedEffect);

            effectsHorizontalScrollView = (EffectsHorizontalScrollView)((SelectPhoto_Activity) getActivity()).findViewById(R.id.video_scroll_view);
            effectsHorizontalScrollView.addEffects(OldifyEffectFactory.getVideoEffects());
            container = effectsHorizontalScrollView.getContainer();

            if (container != null && container.getChildCount() > 0) {
                effectsHorizontalScrollView.update();
            }

            if (container != null && container.getChildCount() > 0) {

                for (int i = 0; i < container.getChildCount(); i++) {

                    effectView = (EffectView)container.getChildAt(i);
                    if(effectView!=null){
                        effectView.findViewById(R.id.selectionView).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effect_textselected).setVisibility(View.GONE);

                        if(effectView.getEffect().getEffectMode(true)==effectMode){

                            this.i = i;

                        }
                    }
                }


                Log.e(TAG, "selectVideoButtonAtIndex: " + this.i);

                // The index read here can come from an earlier pass or from the mEffects search of
                // a previous onCreateView if no child matched now.
                effectView2 = (EffectView)container.getChildAt(this.i);

                if (effectView2 != null) {

                    effectView2.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                    effectView2.findViewById(R.id.effect_text).setVisibility(View.GONE);
                    effectView2.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                }
            }

        }else if(effectMode==708){
            // Identical re-selection steps for this mode value.
            mSelectedEffect = effecttemp;
            mModel.setEffect(mSelectedEffect);

            effectsHorizontalScrollView = (EffectsHorizontalScrollView)((SelectPhoto_Activity) getActivity()).findViewById(R.id.video_scroll_view);
            effectsHorizontalScrollView.addEffects(OldifyEffectFactory.getVideoEffects());
            container = effectsHorizontalScrollView.getContainer();

            if (container != null && container.getChildCount() > 0) {
                effectsHorizontalScrollView.update();
            }

            if (container != null && container.getChildCount() > 0) {

                for (int i = 0; i < container.getChildCount(); i++) {

                    effectView = (EffectView)container.getChildAt(i);
                    if(effectView!=null){
                        effectView.findViewById(R.id.selectionView).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effect_textselected).setVisibility(View.GONE);

                        if(effectView.getEffect().getEffectMode(true)==effectMode){

                            this.i = i;

                        }
                    }
                }
                Log.e(TAG, "selectVideoButtonAtIndex: " + this.i);

                effectView2 = (EffectView)container.getChildAt(this.i);

                if (effectView2 != null) {

                    effectView2.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                    effectView2.findViewById(R.id.effect_text).setVisibility(View.GONE);
                    effectView2.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                }
            }

        }else if(effectMode==706){
            // Identical re-selection steps for this mode value.
            mSelectedEffect = effecttemp;
            mModel.setEffect(mSelectedEffect);

            effectsHorizontalScrollView = (EffectsHorizontalScrollView)((SelectPhoto_Activity) getActivity()).findViewById(R.id.video_scroll_view);
            effectsHorizontalScrollView.addEffects(OldifyEffectFactory.getVideoEffects());
            container = effectsHorizontalScrollView.getContainer();

            if (container != null && container.getChildCount() > 0) {
                effectsHorizontalScrollView.update();
            }

            if (container != null && container.getChildCount() > 0) {

                for (int i = 0; i < container.getChildCount(); i++) {

                    effectView = (EffectView)container.getChildAt(i);
                    if(effectView!=null){
                        effectView.findViewById(R.id.selectionView).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effect_textselected).setVisibility(View.GONE);

                        if(effectView.getEffect().getEffectMode(true)==effectMode){

                            this.i = i;

                        }
                    }
                }
                Log.e(TAG, "selectVideoButtonAtIndex: " + this.i);

                effectView2 = (EffectView)container.getChildAt(this.i);

                if (effectView2 != null) {

                    effectView2.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                    effectView2.findViewById(R.id.effect_text).setVisibility(View.GONE);
                    effectView2.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                }
            }

        }else if(effectMode == 741){
            // Identical re-selection steps for the last listed mode value.
            mSelectedEffect = effecttemp;
            mModel.setEffect(mSelectedEffect);

            effectsHorizontalScrollView = (EffectsHorizontalScrollView)((SelectPhoto_Activity) getActivity()).findViewById(R.id.video_scroll_view);
            effectsHorizontalScrollView.addEffects(OldifyEffectFactory.getVideoEffects());
            container = effectsHorizontalScrollView.getContainer();

            if (container != null && container.getChildCount() > 0) {
                effectsHorizontalScrollView.update();
            }

            if (container != null && container.getChildCount() > 0) {

                for (int i = 0; i < container.getChildCount(); i++) {

                    effectView = (EffectView)container.getChildAt(i);
                    if(effectView!=null){
                        effectView.findViewById(R.id.selectionView).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effect_textselected).setVisibility(View.GONE);

                        if(effectView.getEffect().getEffectMode(true)==effectMode){

                            this.i = i;

                        }
                    }
                }
                Log.e(TAG, "selectVideoButtonAtIndex: " + this.i);

                effectView2 = (EffectView)container.getChildAt(this.i);

                if (effectView2 != null) {

                    effectView2.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                    effectView2.findViewById(R.id.effect_text).setVisibility(View.GONE);
                    effectView2.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                    effectView2.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                }
            }

        }

        // The back icon uses the same layered back handling as goBack, so it first closes the
        // detail strip or edit mode before it leaves the screen.
        back = (ImageView) v.findViewById(R.id.back);
        effecttext = (TextView) v.findViewById(R.id.effect_text);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        crossEffectRadioButton = (RadioButton) v.findViewById(R.id.crossEffectRadioButton);

        // Commits or cancels the current manual edit through editApplyButtonClick.
        editApplyButton = (ImageView) v.findViewById(R.id.edit_apply_button);
        editApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editApplyButtonClick();
            }
        });

        effectRadioButton = (RadioButton) v.findViewById(R.id.effectRadioButton);
        infoImageView = (ImageView) v.findViewById(R.id.infoImageView);
        mDetailHorizontalScrollView = (EffectsHorizontalScrollView) v.findViewById(R.id.detail_scroll_view);
        mEffectsHorizontalScrollView = (EffectsHorizontalScrollView) v.findViewById(R.id.effects_scroll_view);
        mGlView = (GLView) v.findViewById(R.id.glTestView);
        mMixHorizontalScrollView = (EffectsHorizontalScrollView) v.findViewById(R.id.mix_scroll_view);
        mPlaceHolder = v.findViewById(R.id.preview);
        mVideoHorizontalScrollView = (EffectsHorizontalScrollView) v.findViewById(R.id.video_scroll_view);
        // The save icon runs the share flow: a snapshot, then the photo/video save dialog. It does
        // not call buttonSaveClick.
        saveButton = (ImageView) v.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareButtonClick();
            }
        });
        videoEffectRadioButton = (RadioButton) v.findViewById(R.id.videoEffectRadioButton);

        scaleBlazarView(mGlView);

        // The params object belongs to infoImageView, so setting its width in place gives the info
        // image the full display width in pixels, as read from the default display.
        ViewGroup.LayoutParams params = infoImageView.getLayoutParams();
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        params.width = size.x;

        // When an image path came in the intent, the saved model for it is loaded and its effect
        // becomes the one to select.
        if (getActivity().getIntent().getExtras() != null
                && getActivity().getIntent().getExtras().containsKey("load_image")) {
            mPathFromIntent = getActivity().getIntent().getExtras().getString("load_image");
            Log.e(TAG, "onCreateViewrrrr: "+mPathFromIntent);
            // Makes the path the working image first, so getWorkingImagePath below returns it for
            // AppModelFactory.load.
            AppliationManager.loadWorkingImage(mPathFromIntent);
            try {
                // Any exception from loading is printed and swallowed, leaving mModel unchanged.
                mModel = AppModelFactory.load(getActivity(), AppliationManager.getWorkingImagePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Remembers the saved effect's class so the search below selects the same effect in
            // the strip.
            if (mModel.getEffect() != null) {
                effectClass = mModel.getEffect().getClass();
            }
            mModel.shouldLaunchShareMenu = shouldLaunchShareMenu;
        } else {
            // Without an intent path, the starting effect comes from the default_effect resource.
            // An empty value leaves effectClass null, and a name with no matching class is printed
            // and also leaves it null.
            String effectClassName = getResources().getString(R.string.default_effect);
            if (!effectClassName.equals("")) {
                try {
                    effectClass = Class.forName(effectClassName);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Matching is by exact runtime class and the first match wins. Example: with 8 effects and
        // no match, mSelectedEffect stays null and the field i ends at 8.
        mEffects = AppEffectFactory.getEffects();
        mSelectedEffect = null;
        if (effectClass != null) {
            // The search starts at the first effect, whatever a highlight pass left in the field
            for (i = 0; i < mEffects.length; i++) {
                effect = mEffects[i];
                if (effect.getClass().equals(effectClass)) {
                    mSelectedEffect = effect;
                    break;
                }
            }
        }

        // Keeps the effect field in step with the selection just made.
        effect = mSelectedEffect;

        // A new model is only built when nothing was loaded from a path. It takes the activity's
        // current bitmap, face vectors and male flag, plus the selected effect, which may be null.
        // Exceptions are printed and leave mModel as it was.
        if (mPathFromIntent == null) {
            SelectPhoto_Activity activity = (SelectPhoto_Activity) getActivity();
            try {
                mModel = AppModelFactory.create(getActivity(),
                                                AppliationManager.getWorkingImagePath(),
                                                activity.getCurrentBitmap(),
                                                activity.getCurrentFaceVectors(),
                                                mSelectedEffect,
                                                activity.isMale());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must come after the model is settled, since the renderer is bound to whichever model
        // mModel holds at this point.
        mGlView.initRenderer(mModel);
        return v;
    }

    /**
     * Creates the interstitial with the unit ID from resources, attaches a listener and starts the
     * first load.
     */
    private void AdmobLoad() {
        // A new interstitial is created on every onCreateView and kept by this fragment, so it
        // goes with the fragment.
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.Google_Interstitial_Ad_ID));
        // When the user closes the ad, a new one is requested at once, so the next isLoaded check
        // in saveImage or the video path can succeed.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestInterstitial();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });

        // Starts loading right away, so the ad may be ready by the time a save reaches the share
        // screen.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Loads a fresh ad into the existing interstitial; it relies on AdmobLoad having created
     * mInterstitialAd.
     */
    public void requestInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }




    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Lets the model react once the view exists, asks the host activity to create its progress
        // bar, and wires the three mode radio buttons.
        if (mModel != null) {
            mModel.onViewCreated();
        }
        ((SelectPhoto_Activity) getActivity()).createProgressBar();
        // Each radio button, when checked, clears the background of the other two and tells the
        // model which mode was tapped; unchecking does nothing.
        effectRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    crossEffectRadioButton.setBackgroundResource(0);
                    videoEffectRadioButton.setBackgroundResource(0);
                    mModel.effectRadioButtonTapped();
                }
            }
        });

        crossEffectRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    effectRadioButton.setBackgroundResource(0);
                    videoEffectRadioButton.setBackgroundResource(0);
                    mModel.crossEffectRadioButtonTapped();
                }
            }
        });

        videoEffectRadioButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    effectRadioButton.setBackgroundResource(0);
                    crossEffectRadioButton.setBackgroundResource(0);
                    mModel.videoEffectRadioButtonTapped();
                }
            }
        });
        // Returning false leaves the touch to the radio button's own handling, so tapping still
        // checks it and fires the listener above.
        effectRadioButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN
                        && (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
                    effectRadioButton.isChecked();
                }
                return false;
            }
        });
        crossEffectRadioButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN
                        && (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
                    crossEffectRadioButton.isChecked();
                }
                return false;
            }
        });

        // setChecked only fires the listener on a state change, so the model's effect-mode handler
        // runs at start only when the button was not already checked.
        if (!effectRadioButton.isChecked()) {
            effectRadioButton.setChecked(true);
        }
    }

    /**
     * Handles back in priority order. An open detail strip is closed first; otherwise a visible
     * edit control view cancels the edit and exits edit mode; only then does the screen leave. It
     * returns true in every case.
     */
    public boolean goBack() {
        Activity activity = getActivity();
        if (mDetailHorizontalScrollView.getVisibility() == View.VISIBLE) {
            mModel.closeDetailView();
        } else if (activity != null && activity.findViewById(R.id.edit_control_view) != null && activity.findViewById(R.id.edit_control_view).getVisibility() == View.VISIBLE) {
            mModel.getEngine().getGl2jniLib().cancelEditResult();
            mModel.exitEditMode();
        } else {

            // Leaving the screen first tells the model that the effect changed and lets it prepare
            // the return to the scroll view.
            mModel.didChangeEffect();
            mModel.prepareToGoBackToScrollView();

            if (activity != null) {
                // A short background wait of 50 ms, then the handler starts a new
                // SelectPhoto_Activity. Meanwhile the current activity is finished right below.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(50);
                        } catch (Exception e) {
                            // Nothing.
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // Constant.iscameraclick chooses the flags for the new screen:
                                // after a camera capture, isImageCaptured is true and the gallery
                                // does not open; otherwise the gallery launch flag is set. Both
                                // paths ask Home_Activity to scroll to top.
                                if (Constant.iscameraclick) {
                                    Face_ALAppController.shouldLaunchPhotoGallery = false;
                                    Face_ALAppController.isImageCaptured = true;
                                    Home_Activity.shouldScrollToTop = true;
                                    startActivity(new Intent(getActivity(),
                                            SelectPhoto_Activity.class));

                                } else {
                                    Face_ALAppController.shouldLaunchPhotoGallery = true;
                                    Face_ALAppController.isImageCaptured = false;
                                    Home_Activity.shouldScrollToTop = true;
                                    startActivity(new Intent(getActivity(),
                                            SelectPhoto_Activity.class));

                                }
                            }
                        });
                    }
                }.start();

                // Finishes with RESULT_OK and an empty intent, using the fade-in/fade-out
                // transition.
                activity.setResult(Activity.RESULT_OK, new Intent());
                activity.finish();
                activity.overridePendingTransition(R.anim.fadein,
                        R.anim.fadeout);
            }
        }
        return true;
    }


    /**
     * Fills the effect strip and registers this fragment as click listener on all four strips, so
     * effect, detail, mix and video taps all reach onEffectClick. The initial selection is set
     * only when the list is non-empty.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        scaleBlazarView(mPlaceHolder);
        if (mEffects != null) {
            mEffectsHorizontalScrollView.addEffects(mEffects);
            mEffectsHorizontalScrollView.setOnEffectClickListener(this);
            mDetailHorizontalScrollView.setOnEffectClickListener(this);
            mMixHorizontalScrollView.setOnEffectClickListener(this);
            mVideoHorizontalScrollView.setOnEffectClickListener(this);
            if (mEffects.length > 0) {
                mEffectsHorizontalScrollView.setSelectedEffect(mSelectedEffect);
            }
            // Exceptions while the model refreshes the strip are printed and swallowed, so
            // setSelectedEffect still runs.
            try {
                mModel.updateEffectsHorizontalScrollView();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mModel.setSelectedEffect();
        }
    }




    /**
     * Records the clicked effect, its view and its mode for the next onCreateView. For the six
     * listed modes it only sets the effect on the model. Any other mode also redraws the selection
     * in the activity's video strip, using local variables instead of the shared field i. It
     * returns true in every case.
     */
    @Override
    public boolean onEffectClick(Effect effect, EffectView v) {
        effectViewtemp = v;
        effecttemp = effect;

        // The mode drives both the branch choice here and the re-selection branches in
        // onCreateView.
        effectMode = effect.getEffectMode(true);
        Log.e(TAG, "onEffectClick: "+effectMode );
        if(effectMode==707){
            mSelectedEffect = effect;
            mModel.setEffect(mSelectedEffect);
        }else if(effectMode==705){
            mSelectedEffect = effect;
            mModel.setEffect(mSelectedEffect);
        }else if(effectMode==709){
            mSelectedEffect = effect;
            mModel.setEffect(mSelectedEffect);
        }else if(effectMode==708){
            mSelectedEffect = effect;
            mModel.setEffect(mSelectedEffect);
        }else if(effectMode==706){
            mSelectedEffect = effect;
            mModel.setEffect(mSelectedEffect);
        }else if(effectMode==741){
            mSelectedEffect = effect;
            mModel.setEffect(mSelectedEffect);
        }else{
            mSelectedEffect = effect;
            mModel.setEffect(mSelectedEffect);

            // Only modes outside the six listed values reach this re-highlight, and it needs the
            // host to be SelectPhoto_Activity.
            EffectsHorizontalScrollView videoScrollView = (EffectsHorizontalScrollView)((SelectPhoto_Activity) getActivity()).findViewById(R.id.video_scroll_view);
            videoScrollView.addEffects(OldifyEffectFactory.getVideoEffects());
            LinearLayout videoContainer = videoScrollView.getContainer();

            if (videoContainer != null && videoContainer.getChildCount() > 0) {
                videoScrollView.update();
            }

            if (videoContainer != null && videoContainer.getChildCount() > 0) {

                // The index starts at 0, so when no child's mode equals the clicked mode the first
                // child is highlighted. Example: a clicked mode that no video effect has still
                // selects child 0.
                int selectedIndex = 0;
                for (int i = 0; i < videoContainer.getChildCount(); i++) {

                   // This local shadows the effectView field, so the field is not changed by a
                   // click.
                   EffectView effectView = (EffectView)videoContainer.getChildAt(i);
                    if(effectView!=null){
                        effectView.findViewById(R.id.selectionView).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effect_imageselected).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effectyeartextselectd).setVisibility(View.GONE);
                        effectView.findViewById(R.id.effectyeartext).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effect_text).setVisibility(View.VISIBLE);
                        effectView.findViewById(R.id.effect_textselected).setVisibility(View.GONE);

                        if(effectView.getEffect().getEffectMode(true)==effectMode){

                            selectedIndex = i;

                        }
                    }
                }

                Log.e(TAG, "selectVideoButtonAtIndex: " + selectedIndex);

                // selectedIndex is either 0 or a real child index here, so this lookup returns a
                // child whenever the container is non-empty.
                EffectView selectedView = (EffectView)videoContainer.getChildAt(selectedIndex);

                if (selectedView != null) {

                    selectedView.findViewById(R.id.selectionView).setVisibility(View.VISIBLE);
                    selectedView.findViewById(R.id.effect_imageselected).setVisibility(View.VISIBLE);
                    selectedView.findViewById(R.id.effectyeartextselectd).setVisibility(View.VISIBLE);
                    selectedView.findViewById(R.id.effectyeartext).setVisibility(View.GONE);
                    selectedView.findViewById(R.id.effect_text).setVisibility(View.GONE);
                    selectedView.findViewById(R.id.effect_textselected).setVisibility(View.VISIBLE);
                    selectedView.findViewById(R.id.effect_image).setVisibility(View.VISIBLE);
                }
            }
        }
        return true;
    }

    /**
     * Shared by onCreateView's highlight loops and its mEffects search, so its value after one of
     * them is what a later highlight falls back on.
     */
    int i;

    /**
     * Marks the purchase flow as showing, shows the effect demo, starts the 500 ms reset timer,
     * and then asks the model to unlock the effect. A FreeEffectException is printed and otherwise
     * ignored.
     */
    public void purchaseEffect(Effect effect) {
        isShowingIAP = true;
        mModel.showEffectDemo(effect);
        enableShowingIAP();
        try {
            mModel.unlockEffect(effect);
        } catch (FreeEffectException e) {
            e.printStackTrace();
        }
    }

    /**
     * A background thread sleeps 500 ms, then posts the flag reset to the handler's thread. If the
     * sleep throws, the post is skipped and the flag stays true.
     */
    public void enableShowingIAP() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            isShowingIAP = false;
                        }
                    });
                } catch (Exception e) {
                    // Nothing.
                }
            }
        }).start();
    }

    /**
     * When the model reports enough editing, it saves the feature points and applies the edit,
     * writes the points to the intent file when there is one, and flags edit mode for exit.
     * Otherwise it exits edit mode and cancels.
     */
    public void editApplyButtonClick() {
        if (mModel.didEditEnough()) {
            mModel.showProgressBar();
            mModel.saveFeaturePoints();
            mModel.getEngine().getGl2jniLib().applyEditResult();
            if (mPathFromIntent != null) {
                // Only a model loaded from a path is marked as edited, because only then is there
                // a file to save the feature points to.
                AppliationManager.saveWorkingFeaturePoints(new File(mPathFromIntent));
                mModel.didEdit = true;
            }
            mModel.shouldExitEditMode = true;
            mModel.hideProgressBar();
        } else {
            mModel.exitEditMode();
            mModel.getEngine().getGl2jniLib().cancelEditResult();
            // Clears the window's not-touchable flag, so touches reach the screen again after the
            // cancelled edit.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Requests a snapshot, then a background thread polls hasTakenSnapshot every 50 ms with no
     * limit. After that it saves the working image, to the intent file when there is one, stops
     * the effect and posts the activity's finish with RESULT_OK.
     */
    public void buttonSaveClick() {
        mModel.takeSnapshot();
        new Thread() {

            @Override
            public void run() {
                while (!mModel.hasTakenSnapshot()) {
                    try {
                        sleep(50);
                    } catch (Exception e) {
                        // Nothing.
                    }
                }
                if (mPathFromIntent != null) {
                    AppliationManager.saveWorkingImage(new File(mPathFromIntent));
                } else {
                    AppliationManager.saveWorkingImage();
                }
                mModel.getEngine().getGl2jniLib().stopWolfifyFullMoon();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may already be gone by the time the save finishes, so
                        // finishing is skipped then.
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK, new Intent());
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Same polling as buttonSaveClick, but after a share snapshot, and its only follow-up is
     * showing the save dialog on the handler's thread.
     */
    public void shareButtonClick() {
        mModel.takeSnapshotForShare();
        new Thread() {
            @Override
            public void run() {
                while (!mModel.hasTakenSnapshot()) {
                    try {
                        sleep(50);
                    } catch (Exception e) {
                        // Nothing.
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showsavedialog();
                    }
                });
            }
        }.start();
    }

    /**
     * Shows the non-cancelable save dialog with a banner ad. It can only be closed by its close,
     * photo or video buttons. Photo saves at once, while video saves in the background and then
     * opens the share screen.
     */
    public void showsavedialog() {

        final Dialog dialog = new Dialog(getActivity());
        //setting custom layout to dialog
        dialog.setContentView(R.layout.savedialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        Button photo = (Button) dialog.findViewById(R.id.saveimage);
        Button video = (Button) dialog.findViewById(R.id.savevideo);

        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        AdView adView = (AdView) dialog.findViewById(R.id.banner_ad);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);


        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the two source flags as exact opposites before saving, so the screens that
                // read them see a photo source.
                Constant.isfromimage = true;
                Constant.isfromvideo = false;
                saveImage();
                dialog.dismiss();

            }
        });

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the source as video before the save starts, the reverse of the photo
                // button.
                Constant.isfromvideo = true;
                Constant.isfromimage = false;
                saveVideo();
                new Thread() {
                    @Override
                    public void run() {
                        // The first one-second sleep comes before isSavingVideo is read at all.
                        // After that the flag is checked once a second until it goes false, and an
                        // exception ends the wait early.
                        try {
                            sleep(1000);
                            while (mModel.isSavingVideo) {
                                sleep(1000);
                            }
                        } catch (Exception e) {
                            // Nothing.
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The user may have left the screen while the video was saved.
                                if (getActivity() == null) {
                                    return;
                                }
                                // The video path is the export path plus "/Video/" plus the
                                // model's current video name, and it goes to Share_Activity as the
                                // "shareimagepath" string extra.
                                Uri uri = Uri.parse(AppliationManager.getExportPath() + "/Video/" + mModel.currentVideoName);

                                Intent share = new Intent(getActivity(), Share_Activity.class);
                                share.putExtra("shareimagepath", uri.toString());
                                startActivity(share);

                                // The interstitial is shown only if it has finished loading;
                                // otherwise the share screen opens without it.
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                                getActivity().finish();

                            }
                        });
                    }
                }.start();
                dialog.dismiss();
            }
        });

        dialog.show();

    }






    @Override
    public void onDestroy() {
        super.onDestroy();
    }





    /**
     * Asks the model to save to the gallery and continues only if mSaveImageToGallery is then
     * true. In that case it opens Share_Activity with the path export path plus "/Image/" plus the
     * JPEG name, shows the loaded interstitial and finishes the activity. When the flag is false
     * the screen stays as it is.
     */
    public void saveImage() {
        mModel.saveImageToGallery();

        if (mModel.mSaveImageToGallery) {

            Uri uri = Uri.parse(AppliationManager.getExportPath() + "/Image/" + mModel.currentJpegName);

            Intent share = new Intent(getActivity(), Share_Activity.class);
            share.putExtra("shareimagepath", uri.toString());
            startActivity(share);

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

            getActivity().finish();
        }

    }

    /**
     * Starts the model's video save. showsavedialog then waits on isSavingVideo to know when it
     * has ended.
     */
    public void saveVideo() {
        mModel.saveVideo();
    }





    /**
     * Resets the model's snapshot state each time the fragment comes back, before any new save or
     * share polls hasTakenSnapshot.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mModel != null) {
            mModel.resetSnapshot();
        }
    }

    public ApplicationModel getModel() {
        return mModel;
    }

    enum ShareMode {
        PHOTO,
        VIDEO,
        GIF,
    }

    /**
     * Pairs a bitmap with a label for one row of CustomAdapter; both are read through getters
     * only.
     */
    public class CustomData {
        private Bitmap imageData_;
        private String textData_;

        public Bitmap getImageData() {
            return imageData_;
        }

        public String getTextData() {
            return textData_;
        }
    }

    /**
     * Shows each CustomData as one image_list_view row, with its bitmap in the image view and its
     * text in the text view.
     */
    public class CustomAdapter extends ArrayAdapter<CustomData> {
        private LayoutInflater layoutInflater_;

            public CustomAdapter(Context context, int textViewResourceId, List<CustomData> objects) {
            super(context, textViewResourceId, objects);
            // The inflater is fetched once from the given context and reused for every row that
            // has to be created.
            layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomData item = getItem(position);
            // Rows are inflated only when the list supplies no recycled view; a recycled row is
            // refilled with this item's image and text.
            if (null == convertView) {
                convertView = layoutInflater_.inflate(R.layout.image_list_view, null);
            }

            Bitmap imageData = item.getImageData();
            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            imageView.setImageBitmap(imageData);

            String strData = item.getTextData();
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            textView.setText(strData);

            return convertView;
        }
    }

}
