/*
 * A GL surface view that acts as its own renderer and passes drawing and touches to an
 * ApplicationModel. initRenderer must be called before the surface is used: it stores the model,
 * asks for an OpenGL ES 2 context and starts the render thread with this view as the renderer.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telnero.makemeold.agepredictor.oldface.futureface.fragment.ApplicationModel;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The face preview. It is its own renderer: every frame is drawn by the model, and every touch is
 * handed to it.
 */
public class GLView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private ApplicationModel model;
    private int surfaceWidth, surfaceHeight;

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initRenderer(ApplicationModel model) {
        this.model = model;
        // GLSurfaceView needs the client version set before setRenderer.
        setEGLContextClientVersion(2);
        setRenderer(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The size comes in on the GL thread and is passed to every render call.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        model.render(getContext(), gl, surfaceWidth, surfaceHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches arrive on the UI thread and use the view's own size, not the recorded surface
        // size.
        model.handleAction(getContext(), event, getWidth(), getHeight());
        return true;
    }
}
