package hk.com.galdelin.android.app.view;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the passport's mile ring. The whole ring is drawn in the back colour; the part from
 * base to the current value, out of the span from base to max, is drawn over it in the pie colour,
 * clockwise from the top. After setValue or resetView the value runs up over ANIMATION_MS, and the
 * mile figure runs up from 0 to the value with it.
 */
public class PieChartView implements GLSurfaceView.Renderer {

    private static final long ANIMATION_MS = 1500;
    private static final int SEGMENTS = 120;

    private int mMiniHoleRadius;
    private int mMaxHoleMargin;
    private float[] mBackColor = {0.8f, 0.8f, 0.8f, 1.0f};
    private float[] mPieColor = {0.5f, 0.5f, 0.5f, 1.0f};

    private int mMax;
    private int mValue;
    private int mBase;
    /** Start of the run-up; negative while no value is set. */
    private volatile long mStartTime = -1;

    private int mWidth;
    private int mHeight;
    private final FloatBuffer mVertices = ByteBuffer.allocateDirect((SEGMENTS + 1) * 2 * 2 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    public void setMiniHoleRadius(int px) {
        mMiniHoleRadius = px;
    }

    public void setMaxHoleMargin(int px) {
        mMaxHoleMargin = px;
    }

    public void setPieBackColor(float r, float g, float b, float a) {
        mBackColor = new float[]{r, g, b, a};
    }

    public void setPieColor(float r, float g, float b, float a) {
        mPieColor = new float[]{r, g, b, a};
    }

    /**
     * The ring spans base to max and fills up to value. max not above base gives a full ring.
     */
    public void setValue(int max, int value, int base) {
        mMax = max;
        mValue = value;
        mBase = base;
        mStartTime = SystemClock.uptimeMillis();
    }

    /** Runs the animation again from the start, once a value is set. */
    public void resetView() {
        if (mStartTime >= 0) {
            mStartTime = SystemClock.uptimeMillis();
        }
    }

    private float progress() {
        if (mStartTime < 0) {
            return -1;
        }
        return Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) ANIMATION_MS);
    }

    /** The mile figure to show now: from 0 up to the value. */
    public float getDistpayValue() {
        float p = progress();
        return p < 0 ? 0 : mValue * p;
    }

    /** The ring's current value, from base up to the value; negative before a value is set. */
    public float getNowValue() {
        float p = progress();
        return p < 0 ? -1 : mBase + (mValue - mBase) * p;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(-width / 2f, width / 2f, -height / 2f, height / 2f, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClearColor(0, 0, 0, 0);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        if (mStartTime < 0) {
            return;
        }
        float outer = Math.min(mWidth, mHeight) / 2f;
        float inner = Math.max(mMiniHoleRadius, outer - mMaxHoleMargin);
        float fill = mMax > mBase ? (getNowValue() - mBase) / (mMax - mBase) : 1f;
        drawArc(gl, inner, outer, 1f, mBackColor);
        drawArc(gl, inner, outer, Math.max(0f, Math.min(1f, fill)), mPieColor);
    }

    /** A ring segment from the top, clockwise over the given share of the circle. */
    private void drawArc(GL10 gl, float inner, float outer, float share, float[] color) {
        int segments = Math.round(SEGMENTS * share);
        if (segments == 0) {
            return;
        }
        mVertices.clear();
        for (int i = 0; i <= segments; i++) {
            double angle = Math.PI / 2 - 2 * Math.PI * share * i / segments;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            mVertices.put(outer * cos).put(outer * sin).put(inner * cos).put(inner * sin);
        }
        mVertices.position(0);
        gl.glColor4f(color[0], color[1], color[2], color[3]);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertices);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (segments + 1) * 2);
    }
}
