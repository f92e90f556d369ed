package com.apptly.glJni;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * STAND-IN for the native face renderer (a JNI library this project cannot have). It draws nothing
 * and runs no ffmpeg; it keeps what the app tells it (the face and its points, the old level, the
 * cross effects, the action, the edit state, the export command), so that the app's own code runs
 * and a run can see what the app asked of it.
 */
public class GL2JNILib {

    private static final String TAG = "GL2JNILib";

    public int genMode;
    public int viewportWidth, viewportHeight;
    public String modifyPath;
    /** The face: its texture file, its size and pixels, and its feature points as read. */
    public String facePath;
    public int faceWidth, faceHeight;
    public int[] facePixels;
    public byte[] featurePoints;
    public int oldLevel;
    public final boolean[] crossEffects = new boolean[16];
    public int action;
    public boolean editing;
    public int editMoves;
    public int frames;
    public String ffmpegCommand;
    public int ffmpegAction;

    public void setGenMode(int mode) {
        genMode = mode;
    }

    public void initJNI() {
    }

    public void setDeviceParam(int param) {
    }

    public void initACP() {
    }

    public void setCurrFace(int face) {
    }

    public void initAnimate(int animate) {
    }

    public void setViewport(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    public void loadmodify(String path, int mode) {
        modifyPath = path;
    }

    /** A new face: fails (0) without the face mesh; writes the face texture it is handed. */
    public int faceInitializeRaw(String faceMesh, String fatMesh, String morphMesh, String morphPoints, String teeth,
                                 String fatb, String fats, String ufat, String wig, String face, String teethOld,
                                 String coordinates, int[] pixels, int width, int height) {
        if (!new File(faceMesh).exists()) {
            return 0;
        }
        faceWidth = width;
        faceHeight = height;
        facePixels = pixels;
        try (FileOutputStream out = new FileOutputStream(face)) {
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + face, e);
            return 0;
        }
        return faceInitialize(faceMesh, fatMesh, morphMesh, morphPoints, teeth, fatb, fats, ufat, wig, face, teethOld, coordinates);
    }

    /** A saved face: fails (0) without its texture or its points. */
    public int faceInitialize(String faceMesh, String fatMesh, String morphMesh, String morphPoints, String teeth,
                              String fatb, String fats, String ufat, String wig, String face, String teethOld,
                              String coordinates) {
        if (!new File(face).exists()) {
            return 0;
        }
        try {
            featurePoints = Files.readAllBytes(new File(coordinates).toPath());
        } catch (IOException e) {
            return 0;
        }
        facePath = face;
        return 1;
    }

    public void makeFatReq() {
    }

    public void faceDraw(int width, int height) {
        frames++;
    }

    public void saveFeaturePoints(String path) {
        try {
            Files.write(new File(path).toPath(), featurePoints);
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + path, e);
        }
    }

    public void setOldLevel(int level) {
        oldLevel = level;
    }

    public void setCrossEffect(int effect, boolean on) {
        crossEffects[effect] = on;
    }

    public void playAction(int videoAction) {
        action = videoAction;
    }

    public void stopAllEvents() {
        action = 0;
    }

    public void enterToEditMode() {
        editing = true;
        editMoves = 0;
    }

    public void applyEditResult() {
        editing = false;
    }

    public void cancelEditResult() {
        editing = false;
    }

    /** Enough is any drag while editing. */
    public boolean didEditEnough() {
        return editing && editMoves > 0;
    }

    public void handleActionDown(float x, float y) {
    }

    public void handleActionMove(float x, float y) {
        if (editing) {
            editMoves++;
        }
    }

    public void handleActionUp(float x, float y) {
    }

    /** Keeps the export command; makes no video. */
    public void ffmpegPipe(String command, int width, int height, int videoAction, int length, int delay, int frameRate) {
        ffmpegCommand = command;
        ffmpegAction = videoAction;
    }

    public void startWolfifyFullMoon() {
    }

    public void stopWolfifyFullMoon() {
    }

    public boolean checkWolfifyFullMoonFinished() {
        return true;
    }
}
