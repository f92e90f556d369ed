/*
 * Holds the shared state of a face-effect screen and drives a native GL face engine from the
 * render thread. It turns flags set by UI calls into work done on the next frame. Methods such as
 * takeSnapshot, saveVideo and saveImageToGallery show a progress dialog and raise a flag. render,
 * called once per frame with the GL context, runs a one-time setup or reset pass, draws the face,
 * acts on those flags, and posts UI follow-ups through the static handler. Working textures,
 * FaceCoordinates.txt and the effect file sit in one fixed external-storage directory that the
 * native engine reads by path, and mContext is cast to SelectPhoto_Activity for every window and
 * view lookup.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.telnero.makemeold.agepredictor.oldface.futureface.Face_ALAppController;
import com.telnero.makemeold.agepredictor.oldface.futureface.Face_MyApplication;
import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.SelectPhoto_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.blazar.EffectFile;
import com.telnero.makemeold.agepredictor.oldface.futureface.blazar.Engine;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.AppliationManager;
import com.telnero.makemeold.agepredictor.oldface.futureface.helper.GLSnapshotHelper;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.Effect;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.FaceVectors;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.FreeEffectException;
import com.apptly.glJni.GL2JNILib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

import ly.appt.SoundEffects;

public abstract class ApplicationModel
{
    /**
     * Log tag for this class's error logs; unlockEffect logs under its own literal tag instead.
     */
    protected static final String TAG = "BlazarModel";
    /**
     * Serializable holder for a fixed ten-slot int array; initializeCreate marks every slot empty
     * by filling it with -1.
     */
    public static class CrossEffects implements Serializable
    {
        public int crossEffects[] = new int[10];
    }
    /**
     * Built during class initialization, so it binds to the looper of the thread that first loads
     * this class. Every runnable posted here touches dialogs, toasts or windows, which needs that
     * thread to be the UI thread.
     */
    public static final Handler handler = new Handler();

    /**
     * Static, so it is shared by every instance; each constructor overwrites it, and the most
     * recently built model's context is the one all instances use.
     */
    protected static Context mContext = null;
    protected Effect effect;
    protected Effect purchasingEffect;
    /**
     * Starts true, so render takes its setUpRenderer branch only after something sets this to
     * false.
     */
    protected boolean isSetUp = true;
    protected String imageDirPath;
    protected Engine engine;
    
    protected CrossEffects mCrossEffects = new CrossEffects();


    /**
     * Set by exportSnapshot and read by saveImageToGallery(GL10, int, int), which fails while it
     * is null, so a snapshot has to be exported before a gallery insert can succeed.
     */
    public String currentJpegName;


    /**
     * Milliseconds; exportVideo divides by 1000 for the ffmpeg -itsoffset argument, so 2000
     * becomes 2.0 seconds of audio offset.
     */
    protected int currentAudioDelay = 2000;
    protected int currentVideoAction = 0;
    protected int currentVideoDelay = 2000;
    /**
     * Length and delay in milliseconds handed to ffmpegPipe; setCurrentVideoParameters rewrites
     * both before each export.
     */
    protected int currentVideoLength = 6000;
    public String currentVideoName = null;

    protected boolean doFilesExist = false;
    /**
     * Starts true, so the first render frame runs initRenderer plus the writeFiles hook; setLoaded
     * and the setup branch of render clear it so that pass is skipped.
     */
    protected boolean shouldResetEvent = true;
    protected boolean mHasTakenSnapshot = false;
    protected boolean mInitSnapshot = false;
    protected boolean mSaveVideo = false;
    /**
     * Request flag consumed by the next render frame, which exports the snapshot and then sets
     * mHasTakenSnapshot.
     */
    protected boolean mTakeSnapshot = false;
    protected boolean shouldDoAction = false;
    /**
     * Set on the UI thread by hideProgressBar and consumed once by handlePostRenderingActions on
     * the render thread.
     */
    protected boolean isLoadingFace = false;
    protected boolean mTakeSnapshotForShare = false;
    public boolean isSavingVideo = false;
    public ProgressDialog progressDialog = null;
    public boolean mSaveImageToGallery = false;
    protected boolean isMale = true;
    public boolean isShowingProductInterstitial = false;
    private int screenWidth;
    private int screenHeight;
    /**
     * Frame counter kept in 0..99 by render; the share menu is only launched once it is above 30.
     */
    int renderCount = 0;
    public boolean shouldLaunchShareMenu = false;
    public boolean shouldUpdateFace = true;
    public boolean shouldStartFullmoon = false;
    public boolean shouldExitEditMode = false;
    public boolean didEdit = false;

    /**
     * Second copy of the effect on/off flags; resetCrossEffects clears these and the live set
     * below together.
     */
    public boolean bSantaOnOrg, bRobotOnOrg, bSketchOnOrg, bVampireOnOrg, bWolfOnOrg, bZombieOnOrg, bBrowOnOrg, bBeardOnOrg, bStacheOnOrg, bBaldOnOrg, bOldOnOrg, bFatOnOrg;
    public boolean bSantaOn, bRobotOn, bSketchOn, bVampireOn, bWolfOn, bZombieOn, bBrowOn, bBeardOn, bStacheOn, bBaldOn, bOldOn, bFatOn;

    /**
     * Base names of the working textures, joined to the working directory and to a .png or .tga
     * extension by writeFiles and setUpRenderer.
     */
    static final String FACE_NAME = "/face";
    static final String UFAT_NAME = "/Ufat";
    static final String FATB_NAME = "/fatb";
    static final String FATS_NAME = "/fats";
    static final String WIG2_NAME = "/wig2";

    protected static final int SNAPSHOT_DELAY = 2000;
    
    /**
     * The engine is built before resetCrossEffects because that method reads the native library
     * from it.
     */
    protected ApplicationModel(Context context, String imageDirPath)
    {
        mContext = context;
        Log.e(TAG, "Model: " +  imageDirPath);
        this.imageDirPath = imageDirPath; // we provide this
        engine = new Engine(AppliationManager.getBlazarPath());
        resetCrossEffects();
    }

    /**
     * Re-runs the native init sequence for a new face and marks all ten cross-effect slots empty
     * with -1. Zeroing renderCount makes a pending share request wait 31 more frames.
     */
    public void initializeCreate(Bitmap bitmap)
    {
        GL2JNILib gl2JNILib = engine.getGl2jniLib();
        gl2JNILib.initJNI();
        gl2JNILib.setDeviceParam(0);
        gl2JNILib.initACP();
        gl2JNILib.setCurrFace(1);
        for(int i = 0; i < mCrossEffects.crossEffects.length; i++)
        {
            mCrossEffects.crossEffects[i] = -1;
        }
        renderCount = 0;
    }

    public boolean hasTakenSnapshot() 
    {
        return mHasTakenSnapshot;
    }
    
    /**
     * The dialog is created on the handler's thread after this method returns. It is queued at
     * once, so a dismiss that a later frame posts runs after it. Any earlier dialog is dismissed
     * first so the field refers to only one dialog. setCancelable(false) overrides the cancelable
     * flag passed to show.
     */
    public void showProgressDialog(final String message)
    {
        handler.post(new Runnable() 
        {
            @Override
            public void run()
            {
                dismissProgressDialog();
                progressDialog = ProgressDialog.show(mContext, "", message, true, true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }
    
    /**
     * The null check makes repeated calls harmless. If dismiss throws, the exception is printed
     * and the field keeps its old dialog, because the reset to null is skipped.
     */
    public void dismissProgressDialog()
    {
        try
        {
        	if (progressDialog != null)
        	{
        		progressDialog.dismiss();
        		progressDialog = null;
        	}
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Only shows the dialog and raises the flag; the gallery insert, the toast and the dismissal
     * happen on the next render frame.
     */
    public void saveImageToGallery()
    {
        Context context = Face_MyApplication.context();
        showProgressDialog(context.getString(R.string.saving_image_to_gallery));
        mSaveImageToGallery = true;
    }
    
    /**
     * Clearing mHasTakenSnapshot makes hasTakenSnapshot report false until render writes the JPEG.
     * Leaving mTakeSnapshotForShare false sends exportSnapshot down the direct GLSnapshotHelper
     * path.
     */
    public void takeSnapshot()
    {
        Context context = Face_MyApplication.context();
        showProgressDialog(context.getResources().getString(R.string.please_wait));
        mHasTakenSnapshot = false;
        mTakeSnapshotForShare = false;
        mTakeSnapshot = true;
    }

    /**
     * Empty hook a subclass may override.
     */
    public void addConsumables()
    {
    }
    
    /**
     * Same request as takeSnapshot, except the share flag routes the pixel read through the
     * overridable getPixels.
     */
    public void takeSnapshotForShare()
    {
    	showProgressDialog(Face_MyApplication.context().getResources().getString(R.string.please_wait));
        mHasTakenSnapshot = false;
        mTakeSnapshotForShare = true;
        mTakeSnapshot = true;
    }

    /**
     * Playback sound and native events are stopped before the flag is raised, so the render thread
     * starts exportVideo with both already halted.
     */
    public void saveVideo()
    {
        SoundEffects.stopSound();
        engine.getGl2jniLib().stopAllEvents();
        showProgressDialog(Face_MyApplication.context().getString(R.string.saving_video_to_gallery));
        mSaveVideo = true;
    }
        
    /**
     * Restores the effect and the gender flag from the effect file that saveEffect writes at the
     * same path.
     */
    public void readEffectFile()
    {
    	File imageDir = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.telnero.makemeold.agepredictor.oldface.futureface/workingImage");
        EffectFile effectFile = EffectFile.read(imageDir.toString() + "/effect");
        effect = effectFile.effect;
        isMale = effectFile.isMale;
    }
    
    /**
     * Persists the effect together with the current isMale value, so readEffectFile later restores
     * both.
     */
    public void saveEffect(Effect effect)
    {
    	this.effect = effect;
        File imageDir = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.telnero.makemeold.agepredictor.oldface.futureface/workingImage");
        EffectFile effectFile = new EffectFile(effect, isMale);
        effectFile.writeFile(imageDir.toString() + "/effect");
    }
    
    /**
     * Writes the effect file and rearms snapshot state: mInitSnapshot is raised and any pending or
     * finished snapshot is forgotten.
     */
    public void setEffect(Effect effect)
    {
    	saveEffect(effect);
        mInitSnapshot = true;
        mTakeSnapshot = false;
        mHasTakenSnapshot = false;
    }
    
    /**
     * Same snapshot rearm as setEffect without touching the effect or its file.
     */
    public void setEffectNoSave()
    {
        mInitSnapshot = true;
        mTakeSnapshot = false;
        mHasTakenSnapshot = false;
    }
    
    public Effect getEffect()
    {
    	return effect;
    }
    
    public boolean isMale()
    {
    	return isMale;
    }


    public Engine getEngine()
    {
        return engine;
    }

    
    
    /**
     * Identical flag changes to setEffectNoSave.
     */
    public void resetSnapshot() 
    {
        mInitSnapshot = true;
        mTakeSnapshot = false;
        mHasTakenSnapshot = false;
    }
    
    /**
     * Builds a new native face from a photo. A null bitmap does nothing. Otherwise it writes the
     * coordinates file, copies the pixels, and passes both with the working texture paths to
     * faceInitializeRaw.
     */
    public void writeFiles(Bitmap bitmap, FaceVectors faceVectors)
    {
        if(bitmap != null)
        {

        	File imageDir = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.telnero.makemeold.agepredictor.oldface.futureface/workingImage");
            Log.e(TAG, "writeFiles: " + imageDir.toString());
            // The coordinates file is written before the native call because faceInitializeRaw is
            // handed its path below.
            FaceVectorsFile faceVectorsFile = FaceVectorsFile.CreateFromFaceVectors(faceVectors, bitmap.getHeight());
            faceVectorsFile.writeFile(imageDir.getAbsolutePath() + "/FaceCoordinates.txt");
            // One int per pixel in row-major order; a 480x640 bitmap gives 307200 entries.
            int[] bitmapPixels = new int[bitmap.getWidth()*bitmap.getHeight()];
            // A stride equal to the width packs the rows with no gaps, which matches the width and
            // height passed to faceInitializeRaw.
            bitmap.getPixels(bitmapPixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            GL2JNILib gl2JNILib = engine.getGl2jniLib();
            int rv = gl2JNILib.faceInitializeRaw(engine.getFace_meshpath(), engine.getFatb_mesh_path(), engine.getMrph_mesh_path(), engine.getMrph_point_path(), engine.getTeeth_texture_path(), imageDir.toString() + FATB_NAME + ".png", imageDir.toString() + FATS_NAME + ".png", imageDir.toString() + UFAT_NAME + ".png", imageDir.toString() + WIG2_NAME + ".png", imageDir.toString() + FACE_NAME + ".png", engine.getTeeth2_texture_path(), imageDir.toString() + "/FaceCoordinates.txt", bitmapPixels,  bitmap.getWidth(), bitmap.getHeight());
            // A zero result is only logged; makeFatReq still runs afterwards.
            if(rv == 0)
            {
                Log.e(TAG, "Error in Creating Face");
            }
            gl2JNILib.makeFatReq();
        }
    }
    
    public void saveFeaturePoints()
    {
        File imageDir = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.telnero.makemeold.agepredictor.oldface.futureface/workingImage");
        engine.getGl2jniLib().saveFeaturePoints(imageDir.toString() + "/FaceCoordinates.txt");
    }
    
    /**
     * Sets the viewport and runs the native init sequence shared with setUpRenderer. It ends with
     * setEffect, which rewrites the effect file and rearms snapshot state for the current effect.
     */
    public void initRenderer(int width, int height)
    {
        GL2JNILib gl2JNILib = engine.getGl2jniLib();
        screenWidth = width;
        screenHeight = height;
        gl2JNILib.setViewport(width, height);
        gl2JNILib.initJNI();
        gl2JNILib.loadmodify(engine.getFaceModifyPath(), 0);
        gl2JNILib.setDeviceParam(0);
        gl2JNILib.initACP();
        gl2JNILib.setCurrFace(1);
        gl2JNILib.initAnimate(1);


        setEffect(effect);
    }

    /**
     * Loads a face that already exists on disk rather than one built from raw pixels. The same
     * native init sequence runs first, and faceInitialize then reads the textures from file.
     */
    public void setUpRenderer(int width, int height)  
    {
        GL2JNILib gl2JNILib = engine.getGl2jniLib();
        screenWidth = width;
        screenHeight = height;
        gl2JNILib.setViewport(width, height);
        gl2JNILib.initJNI();
        gl2JNILib.loadmodify(engine.getFaceModifyPath(), 0);
        gl2JNILib.setDeviceParam(0);
        gl2JNILib.initACP();
        gl2JNILib.setCurrFace(1);
        gl2JNILib.initAnimate(1);

        File imageDir = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.telnero.makemeold.agepredictor.oldface.futureface/workingImage");
        String ext = ".png";
        // One check on the face texture picks the extension for all five textures. If face.png is
        // missing, fatb, fats, Ufat, wig2 and face are all loaded as .tga.
        if(!new File(imageDir.toString() + FACE_NAME + ".png").exists())
        {
        	ext = ".tga";
        }
        
        // The face texture path uses imageDirPath from the constructor, while the other four
        // textures and the coordinates file come from the fixed working directory.
        int rv = gl2JNILib.faceInitialize(engine.getFace_meshpath(), engine.getFatb_mesh_path(), engine.getMrph_mesh_path(), engine.getMrph_point_path(), engine.getTeeth_texture_path(), imageDir.toString() + FATB_NAME + ext, imageDir.toString() + FATS_NAME + ext, imageDir.toString() + UFAT_NAME + ext, imageDir.toString() + WIG2_NAME + ext, imageDirPath + FACE_NAME + ext, engine.getTeeth2_texture_path(), imageDir.toString() + "/FaceCoordinates.txt");
        if(rv == 0)
        {
            Log.e(TAG, "Error in initializing existing face");
        }
        
    }
    
    /**
     * Called once per frame on the GL thread. Order: reveal hook, one-time setup or reset, draw,
     * snapshot or video export, gallery insert, share launch, frame counter, post-render hook.
     */
    public void render(Context context, GL10 gl, int width, int height)  
    {
        handleRevealActions();

        // Setup branch for an existing face. Clearing shouldResetEvent here stops the reset branch
        // from also running on a later frame.
        if(!isSetUp)
        {
            isSetUp = true;
            shouldResetEvent = false;

            setUpRenderer(width, height);
            shouldDoAction = true;
        }
        else
        {
            // Reset branch, run while shouldResetEvent is still true. It reinitializes the
            // renderer, calls the writeFiles hook, and posts a UI task that clears
            // FLAG_NOT_TOUCHABLE so the activity window accepts touches again.
            if(shouldResetEvent)
            {
                shouldResetEvent = false;
                isSetUp = true;
                initRenderer(width, height);
                writeFiles();
                shouldDoAction = true;
                handler.post( new Runnable(){
                    @Override
                    public void run() {
                        ((SelectPhoto_Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });
            }
        }
        
        // Drawn before any export below, so each readback sees the frame just rendered.
        engine.getGl2jniLib().faceDraw(width, height);


        // Both branches above leave isSetUp true, so this block runs on every frame.
        if(isSetUp)
        {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            // Exports are sized from the display width and the activity's effect view height, not
            // from the GL width and height passed in.
            int finalWidth = metrics.widthPixels;
            int finalHeight= ((SelectPhoto_Activity)mContext).getEffectViewHeight();
            // else-if means a snapshot and a video never both start in one frame; a video request
            // waits until no snapshot is pending.
            if(mTakeSnapshot)
            {
                exportSnapshot(gl, finalWidth, finalHeight);
                mTakeSnapshot = false;
                mHasTakenSnapshot = true;
                handler.post( new Runnable(){
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        ((SelectPhoto_Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                });
            }
            else if(mSaveVideo)
            {

                // The flag is cleared and isSavingVideo raised before exportVideo runs on this
                // render thread. The toast is posted once exportVideo returns.
                mSaveVideo = false;
                isSavingVideo  =true;
	            exportVideo(finalWidth, finalHeight);
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(mContext, R.string.video_saved, Toast.LENGTH_LONG).show();
                    }
                });

            }
            
            // Independent of the branch above. It inserts the JPEG named by currentJpegName, which
            // an earlier exportSnapshot must have set.
            if(mSaveImageToGallery)
            {
                mSaveImageToGallery = false;
                saveImageToGallery(gl, width, height);
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(mContext, R.string.image_saved, Toast.LENGTH_LONG).show();
                        dismissProgressDialog();
                    }
                });
            }


            // Waiting for renderCount above 30 delays the share menu by up to 31 frames. For
            // example, a request at count 5 fires at 31, and one at count 95 wraps through 0 and
            // also fires at 31.
            if(shouldLaunchShareMenu && renderCount > 30)
            {
                shouldLaunchShareMenu = false;
                handler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        ((SelectPhoto_Activity)mContext).mEffectsFragment.shouldLaunchShareMenu = false;
                        ((SelectPhoto_Activity)mContext).mEffectsFragment.shareButtonClick();
                    }
                });
            }
            renderCount++;
            // Wraps 99 back to 0, keeping the counter in 0..99.
            renderCount %= 100;
            
        }
        // Runs after all exports, so wolf and loading follow-ups never come before this frame's
        // readbacks.
        handlePostRenderingActions();
    }
    
    /**
     * Encodes the animation to MP4 with a fixed 512-pixel width and an aspect-preserving height.
     * For a 1080x1800 view, 512/1080*1800 = 853.3 truncates to 853, and the odd value is lowered
     * to 852, since yuv420p needs even dimensions.
     */
    public void exportVideo(int width, int height)
    {
        /*
          Example Command
            ffmpeg -y -itsoffset 2 -i "/mnt/sdcard/DCIM/Camera/sound.mp3" -r 20 -f rawvideo -pix_fmt rgba -s 512x850 -i - -preset ultrafast -vf vflip -pix_fmt yuv420p -c:a aac -strict experimental -async 1 /mnt/sdcard/DCIM/Camera/Something.mp4
        */



        int finalWidth = 512;
        int finalHeight = (int) ((float) finalWidth / width * height);
        // Frame rate in frames per second; used as the -r value and also passed to ffmpegPipe.
        final int initial = 20;
        if(finalHeight % 2 != 0) finalHeight--;


        // The file name is the current time to the second, so two exports within one second get
        // the same name, and -y makes ffmpeg overwrite the first.
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

        String dateString = dateFormatter.format(new Date());
        exportFilePath = dateString + ".mp4";
        // currentVideoName keeps only the bare file name, while exportFilePath becomes the full
        // path under the export directory's Video folder.
        currentVideoName = exportFilePath;
        String saveDir = AppliationManager.getExportPath() + "/Video";
        exportFilePath = saveDir + "/" + exportFilePath;
        (new File(saveDir)).mkdirs();
        
        // Resets length and delay before they are passed to ffmpegPipe; a subclass override can
        // choose them per video action.
        setCurrentVideoParameters(currentVideoAction);
        
        
        // One ffmpeg argument per line, following the example command above. The audio offset, the
        // sound path for the action, the frame size and the output path are filled in, and raw
        // RGBA frames come in on stdin.
        String comd = "ffmpeg\n" +
                "-y\n" +
                "-itsoffset\n" +
                (currentAudioDelay/1000.0f)+"\n" +
                "-i\n" +
                getVideoSoundPath(currentVideoAction)+"\n" + //SOUND FILE LOCAl
                "-r\n" +
                initial+"\n" +
                "-f\n" +
                "rawvideo\n" +
                "-pix_fmt\n" +
                "rgba\n" +
                "-s\n" +
                finalWidth+"x"+finalHeight+"\n" +
                "-i\n" +
                "-\n" + // raw frames come through the pipe
                "-preset\n" +
                "ultrafast\n" +
                "-vf\n" +
                "vflip\n" +
                "-pix_fmt\n" +
                "yuv420p\n" +
                "-c:a\n" +
                "aac\n" +
                "-strict\n" +
                "experimental\n" +
                "-async\n" +
                "1\n" +
                exportFilePath; // new name
        
        // The native side gets the frame size, action, length, delay and rate alongside the
        // command, so it can produce frames matching the -s and -r values.
        engine.getGl2jniLib().ffmpegPipe(comd, finalWidth, finalHeight, currentVideoAction, currentVideoLength, currentVideoDelay, initial);

        // Posted after ffmpegPipe returns, so registration sees the written file. isSavingVideo is
        // cleared on the UI thread together with the dialog.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                exportToGallery(exportFilePath);
                dismissProgressDialog();
                isSavingVideo = false;
            }
        });
    }
    
    /**
     * Shared between exportVideo and its posted runnable, which reads the field when it runs, not
     * when it is posted.
     */
    String exportFilePath;

    /**
     * Registers a finished MP4 with MediaStore and broadcasts a media-scan request for it. The
     * duration is read from the file when possible and defaults to 6000 ms. The content URI is
     * returned, or null when the application context is unavailable.
     */
    public Uri exportToGallery(String filePath)
    {
        Context context = Face_MyApplication.context();
        if(context == null)
        {
            Toast.makeText(mContext, "Failed to export video.", Toast.LENGTH_LONG).show();
            return null;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        File file = new File(filePath);

        FileInputStream inputStream;

        try 
        {
            inputStream = new FileInputStream(file.getAbsolutePath());
            try 
            {
                retriever.setDataSource(inputStream.getFD());
                inputStream.close();

                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The fallback matches the default currentVideoLength of 6000 ms and is used when
                // the retriever returns no duration.
                long timeInMillisec = 6000;
                if(time != null )
                {
                    timeInMillisec = Long.parseLong(time);
                }

                ContentValues content = new ContentValues();
                content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                content.put(MediaStore.Video.Media.DATA, filePath);
                content.put(MediaStore.Video.Media.SIZE, file.length());
                content.put(MediaStore.Video.Media.DURATION, timeInMillisec);
                content.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                return uri;
            }
            catch (Exception e) 
            {
                e.printStackTrace();
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                
                ContentValues content = new ContentValues();
                content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                content.put(MediaStore.Video.Media.DATA, filePath);
                content.put(MediaStore.Video.Media.SIZE, file.length());
                
                long timeInMillisec = 6000;
                content.put(MediaStore.Video.Media.DURATION, timeInMillisec);
                content.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
                Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                return uri;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            
            ContentValues content = new ContentValues();
            content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            content.put(MediaStore.Video.Media.DATA, filePath);
            content.put(MediaStore.Video.Media.SIZE, file.length());
            
            long timeInMillisec = 6000;
            content.put(MediaStore.Video.Media.DURATION, timeInMillisec);
            content.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
            return uri;
        }
    }

    /**
     * The base version ignores the action and restores the 6000 ms length and 2000 ms delay.
     */
    public void setCurrentVideoParameters(int videoAction) 
    {
        currentVideoLength = 6000;
        currentVideoDelay = 2000;
    }

    /**
     * Supplies the audio input placed after the first -i in the ffmpeg command; a subclass can map
     * each video action to its own sound file.
     */
    public String getVideoSoundPath(int videoAction)
    {
        return "";
    }

    /**
     * Handles two one-shot flags after drawing. The full-moon branch shows a tap prompt and
     * prepares the activity. A background thread then polls the native engine every 500 ms and
     * hands back to the activity when it reports the transformation finished.
     */
    public void handlePostRenderingActions() 
    {
        if(shouldStartFullmoon)
        {
            shouldStartFullmoon = false;

            try
            {
                Thread thread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Toast toast = Toast.makeText(mContext, "Tap!", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER,0, 0);
                                toast.show();
                                ((SelectPhoto_Activity)mContext).prepareWolfifyTransformation();
                                Thread thread = new Thread()
                                {
                                    public void run()
                                    {
                                        while(engine.getGl2jniLib().checkWolfifyFullMoonFinished() == false)
                                        {
                                            try
                                            {
                                                Thread.sleep(500);
                                                Log.e(TAG, "Waiting to finish transformation");
                                            }
                                            catch(Exception e){}
                                        }
                                        handler.post(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                if(mContext != null)
                                                {
                                                    ((SelectPhoto_Activity) mContext).finishWolfifyTransformation();
                                                }
                                            }
                                        });
                                    }
                                };
                                thread.start();
                            }
                        });

                    }
                });
                thread.start();
            }catch(Exception e){e.printStackTrace();}

            // Called on the render thread right after the helper thread starts, so the native
            // transformation can begin before the posted UI work runs.
            engine.getGl2jniLib().startWolfifyFullMoon();
        }
        // Raised by hideProgressBar. The UI task hides the bar, leaves edit mode if
        // shouldExitEditMode was set, and makes the window touchable again.
        if(isLoadingFace)
        {
            isLoadingFace = false;
            try 
            {
            	Thread thread = new Thread(new Runnable() 
                {
                    @Override
                    public void run()
                    {
                        handler.post(new Runnable() {
                            @Override
                            public void run()
                            {
                            	((SelectPhoto_Activity) mContext).hideProgressBar();
                                if(shouldExitEditMode)
                                {
                                	shouldExitEditMode = false;
                                	exitEditMode();
                                }
                                ((SelectPhoto_Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                        });
                        
                    }
                });
                thread.start();
			} catch (Exception e) 
            {
				
			}
        }
    }
    
    /**
     * A new thread is started only to post the activity's showProgressBar onto the handler thread.
     */
    public void showProgressBar()
    {
    	Thread thread = new Thread(new Runnable() 
        {
            @Override
            public void run()
            {
                handler.post(new Runnable() 
                {
                    @Override
                    public void run()
                    {
                        ((SelectPhoto_Activity) mContext).showProgressBar();
                    }
                });
            }
        });
        thread.start();
    }
    
    /**
     * Does not hide anything itself. After a 100 ms pause it sets isLoadingFace on the handler
     * thread, and the next render frame's handlePostRenderingActions then hides the bar.
     */
    public void hideProgressBar()
    {
        Thread thread = new Thread(new Runnable() 
        {
            @Override
            public void run()
            {
            	try
            	{
            		Thread.sleep(100);
            	}
            	catch(Exception e){}
            	
                handler.post(new Runnable() 
                {
                    @Override
                    public void run()
                    {
                        isLoadingFace = true;
                    }
                });
            }
        });
        thread.start();
        
    }
    
    /**
     * Swaps the normal controls for the edit controls, records in wasShowingMixTab whether the mix
     * list was visible, hides both effect lists, and then switches the native engine into edit
     * mode.
     */
    public void prepareEditMode()
    {
    	((SelectPhoto_Activity) mContext).findViewById(R.id.saveButton).setVisibility(View.INVISIBLE);
    	((SelectPhoto_Activity) mContext).findViewById(R.id.edit_control_view).setVisibility(View.VISIBLE);

        ((SelectPhoto_Activity) mContext).findViewById(R.id.effect_tab).setVisibility(View.INVISIBLE);
        if(((SelectPhoto_Activity) mContext).findViewById(R.id.mix_scrolls).getVisibility() == View.VISIBLE)
        {
            wasShowingMixTab = true;
            ((SelectPhoto_Activity) mContext).findViewById(R.id.effect_scrolls).setVisibility(View.GONE);
            ((SelectPhoto_Activity) mContext).findViewById(R.id.mix_scrolls).setVisibility(View.GONE);
        }
        engine.getGl2jniLib().enterToEditMode();
    }
    
    /**
     * Set by prepareEditMode and cleared by exitEditMode, so the mix list is restored only if it
     * was showing when editing began.
     */
    boolean wasShowingMixTab = false;
    /**
     * Undoes prepareEditMode, null-checking each view. When the mix list is restored, the effect
     * list stays gone, matching the layout before editing.
     */
    public void exitEditMode()
    {
    	View view = ((SelectPhoto_Activity) mContext).findViewById(R.id.saveButton);

        if(view != null) view.setVisibility(View.VISIBLE);

    	view = ((SelectPhoto_Activity) mContext).findViewById(R.id.edit_control_view);

        if(view != null) view.setVisibility(View.INVISIBLE);

        view = ((SelectPhoto_Activity) mContext).findViewById(R.id.effect_tab);

        if(view != null) view.setVisibility(View.VISIBLE);
        if(wasShowingMixTab)
        {
            wasShowingMixTab = false;

            view = ((SelectPhoto_Activity) mContext).findViewById(R.id.effect_scrolls);

            if(view != null) view.setVisibility(View.GONE);


            view = ((SelectPhoto_Activity) mContext).findViewById(R.id.mix_scrolls);

            if(view != null) view.setVisibility(View.VISIBLE);

        }
    }
    
    /**
     * Marks the face as already loaded: the snapshot counts as taken and the next render frame
     * skips the reset pass.
     */
    public void setLoaded() 
    {
        doFilesExist = true;
        mInitSnapshot = false;
        mTakeSnapshot = false;
        mHasTakenSnapshot = true;
        shouldResetEvent = false;
    }

    /**
     * Maps a touch into unit coordinates with y flipped so 0 is the bottom. A touch at (270, 450)
     * in a 1080x900 view gives x 0.25 and y 0.5. Down and up also call the overridable hooks; move
     * goes only to native code, and any other action value is ignored.
     */
    public void handleAction(Context context, MotionEvent event, float width, float height) 
    {
        float x = event.getX()/width;
        float y = 1 - event.getY()/height;
        Engine engine = getEngine();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                engine.getGl2jniLib().handleActionDown(x,y);
                handleActionDown();
                break;
            case MotionEvent.ACTION_UP:
                engine.getGl2jniLib().handleActionUp(x,y);
                handleActionUp();
                break;
            case MotionEvent.ACTION_MOVE:
                engine.getGl2jniLib().handleActionMove(x, y);
                break;
            default:
                break;
        }
    }
    /**
     * Hook run at the start of every render frame, before setup and drawing.
     */
    public void handleRevealActions()
    {

    }
    /**
     * Hook called after the native engine has seen a touch down.
     */
    public void handleActionDown()
    {

    }

    /**
     * Hook called after the native engine has seen a touch up.
     */
    public void handleActionUp()
    {

    }
    /**
     * Reads no pixels; it registers the JPEG that exportSnapshot already wrote under the export
     * path's Image folder. It returns false when no snapshot name exists or the MediaStore insert
     * throws.
     */
    public boolean saveImageToGallery(GL10 gl, int width, int height)
    {
        String baseDir = AppliationManager.getExportPath();
        if(currentJpegName == null)
        {
            Log.e(TAG, "error: currentJpegName is null");
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATA, (baseDir + "/Image/" + currentJpegName));

        try
        {
            Face_MyApplication.context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return true;
    	}        
        catch (Exception e)
        {
        	Log.e(TAG, "error: failed to insert URI");
        	return false;
        }
 
    }
    /**
     * Reads the framebuffer, writes it as a JPEG named by the current time, and returns the full
     * path or null on failure. The first coordinate passed is (screenHeight - screenWidth) / 2, so
     * 1080 wide and 1500 tall gives 210.
     */
    public String exportSnapshot(GL10 gl, int screenWidth, int screenHeight)
    {
        int y = (screenHeight - screenWidth) / 2;
        Bitmap bitmap;

        // The share flag is consumed here, so only this one snapshot goes through the overridable
        // getPixels path.
        if(mTakeSnapshotForShare)
        {
            mTakeSnapshotForShare = false;
            bitmap = getPixels(y, 0, screenWidth, screenHeight, gl);
        }
        else
        {
            bitmap = GLSnapshotHelper.savePixels(y, 0, screenWidth, screenHeight, gl);
        }
        
        String imageCaptured=null;
        
        String baseDir = AppliationManager.getExportPath();
		baseDir += "/Image/";
		Log.e(TAG,"exportSnapshot: "+baseDir);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

        String dateString = dateFormatter.format(new Date());
        imageCaptured = dateString + ".jpg";
        // Recorded before the write, so currentJpegName names the file even if the write below
        // fails.
        currentJpegName = imageCaptured;

        File dir = new File(baseDir);
        if(!dir.exists())
        {
            dir.mkdirs();
        }
        File file = new File(dir, imageCaptured);
        // An existing file from the same second is deleted first, so the new snapshot replaces it.
        if (file.exists ()) file.delete ();
        try
        {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG quality 50 on the 0..100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.close();
            return (baseDir+imageCaptured);
        }
        catch(Exception e)
        {
            Log.e(TAG,e.getMessage());
        }
        return null;
    }
    
  
    
	/**
	 * Overridable pixel source used only for share snapshots; the base version reads through
	 * GLSnapshotHelper like the normal path.
	 */
	public Bitmap getPixels(int x, int y, int width, int height, GL10 gl)
	{
		return GLSnapshotHelper.savePixels(x, y, width, height, gl);
	}
    

    
    
    /**
     * The base version always reports no change.
     */
    public boolean didChangeEffect()
    {
        return false;
    }

    /**
     * A FreeEffectException from getSKU is caught and leaves sku empty, which is logged. The
     * purchase flag is then stored as true under the SKU key and the effect list hook is
     * refreshed.
     */
    public void unlockEffect(Effect effectToUnlock) throws FreeEffectException
    {
        String sku = "";
        try
    	{
            sku = effectToUnlock.getSKU();
        }
        catch(FreeEffectException e)
        {
            e.printStackTrace();
        }
        if(sku.equals(""))
        {
            Log.e("Model", "sku is null!");
        }

        SharedPreferences sharedPreferences = Face_ALAppController.getSharedPreference();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(sku, true);
        // commit writes synchronously, so the flag is on disk before the list refresh below reads
        // it.
        editor.commit();
        
    	updateEffectsHorizontalScrollView();
    }
    
    public void updateEffectsHorizontalScrollView()
    {
    }

    public void setSelectedEffect()
    {

    }

    
    public void scrollToStore()
    {
    }
    
    /**
     * Clears all twelve live and twelve saved on/off flags, then switches off twelve native cross
     * effects by index. The constructor calls it, so the engine must already exist.
     */
    public void resetCrossEffects()
    {
        
    	GL2JNILib gl2JNILib = engine.getGl2jniLib();

        bSantaOn = false;
        bRobotOn = false;
        bSketchOn = false;
        bVampireOn = false;
        bWolfOn = false;
        bZombieOn = false;
        bBrowOn = false;
        bBeardOn = false;
        bStacheOn = false;

        bBaldOn = false;
        bOldOn = false;
        bFatOn = false;

        bSantaOnOrg = false;
        bRobotOnOrg = false;
        bSketchOnOrg = false;
        bVampireOnOrg = false;
        bWolfOnOrg = false;
        bZombieOnOrg = false;
        bBrowOnOrg = false;
        bBeardOnOrg = false;
        bStacheOnOrg = false;

        bBaldOnOrg = false;
        bOldOnOrg = false;
        bFatOnOrg = false;

        gl2JNILib.setCrossEffect(2,false);
        gl2JNILib.setCrossEffect(0,false);
        gl2JNILib.setCrossEffect(1,false);
        gl2JNILib.setCrossEffect(6,false);
        gl2JNILib.setCrossEffect(4,false);
        gl2JNILib.setCrossEffect(13,false);
        gl2JNILib.setCrossEffect(10,false);
        gl2JNILib.setCrossEffect(5,false);
        gl2JNILib.setCrossEffect(15,false);
        gl2JNILib.setCrossEffect(8,false);
        gl2JNILib.setCrossEffect(3,false);
        gl2JNILib.setCrossEffect(14,false);
    }
    
    /**
     * Empty hook a subclass may override.
     */
    public void postAmazonBuy(String asin_productName)
    {
    }

    /**
     * Restores the non-edit controls, discards the native edit with cancelEditResult, and raises
     * the controller's interstitial flag.
     */
    public void prepareToGoBackToScrollView()
    {
	   exitEditMode();
	   Engine engine = getEngine();
       engine.getGl2jniLib().cancelEditResult();
       Face_ALAppController.shouldShowInterstitial = true;
    }
    /**
     * Empty hook a subclass may override.
     */
    public void onViewCreated(){}

    public void closeDetailView()
    {

    }
    
    public void showEffectDemo(Effect effect) 
    {
    }
    
    /**
     * Shows only the effect list, hides the mix and video lists, then refreshes the list through
     * the hook.
     */
    public void effectRadioButtonTapped() 
    {

        ((SelectPhoto_Activity) mContext).findViewById(R.id.effect_scrolls).setVisibility(View.VISIBLE);
        ((SelectPhoto_Activity) mContext).findViewById(R.id.mix_scrolls).setVisibility(View.GONE);
        ((SelectPhoto_Activity) mContext).findViewById(R.id.video_scrolls).setVisibility(View.GONE);
        updateEffectsHorizontalScrollView();


    }
    
    /**
     * Shows only the mix list, then refreshes through the hook.
     */
    public void crossEffectRadioButtonTapped()
    {
        ((SelectPhoto_Activity) mContext).findViewById(R.id.effect_scrolls).setVisibility(View.GONE);
        ((SelectPhoto_Activity) mContext).findViewById(R.id.mix_scrolls).setVisibility(View.VISIBLE);
        ((SelectPhoto_Activity) mContext).findViewById(R.id.video_scrolls).setVisibility(View.GONE);
        updateEffectsHorizontalScrollView();

    }
    
    /**
     * Shows only the video list, then refreshes through the hook.
     */
    public void videoEffectRadioButtonTapped() 
    {
        ((SelectPhoto_Activity) mContext).findViewById(R.id.effect_scrolls).setVisibility(View.GONE);
        ((SelectPhoto_Activity) mContext).findViewById(R.id.mix_scrolls).setVisibility(View.GONE);
        ((SelectPhoto_Activity) mContext).findViewById(R.id.video_scrolls).setVisibility(View.VISIBLE);
        updateEffectsHorizontalScrollView();
    }
    /**
     * The answer comes entirely from the native engine.
     */
    public boolean didEditEnough()
    {
    	Engine engine = getEngine();
        return engine.getGl2jniLib().didEditEnough();
    }
    
    /**
     * No-argument hook that render's reset pass calls after initRenderer; it is separate from the
     * two-argument overload that builds a face from a bitmap.
     */
    public void writeFiles()
    {
    	//Do nothing
    }

}
