/*
 * Shows a speed reading by rotating this whole view, which draws a pointer bitmap, around its
 * centre with a RotateAnimation. setEndX turns a value into a needle angle and animates from the
 * previous angle to it. initAngel animates the needle back to zero. The angle field carries the
 * current target between calls. onDraw builds the scaled pointer bitmap lazily on its first pass,
 * once the view is measured, and when state is 1 also draws a yellow arc whose sweep equals that
 * angle.
 */
package net.valvizo.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import java.text.DecimalFormat;

import net.valvizo.Activity.R;

/**
 * 测速一界面查看流量时圆圈中的指针
 */
public class NetWorkTestSpeedView extends View {
    private Paint paint;
    private Animation animation = null;
    /**
     * Last target angle in degrees: the start of the next animation and the sweep of the arc.
     */
    private float angle = 0;
    /**
     * Cleared only by onDestroy; while false, onDraw skips the pointer bitmap.
     */
    private boolean drawing = true;// 是否继续绘制
    RectF arcRect;

    DecimalFormat decimalFormat = new DecimalFormat("#.#");
    /**
     * Set by setEndX; only the value 1 turns on the arc.
     */
    int state = 0;

    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public NetWorkTestSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public NetWorkTestSpeedView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(20);
    }

    /**
     * Animates from the current angle to 0 over 100 ms. angle is reset only after the animation is
     * built, so the animation still starts from the old value.
     */
    public void initAngel() {
        drawing = true;
        animation = new RotateAnimation(angle, 0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setFillAfter(true);
        startAnimation(animation);

        angle = 0;
    }

    private int viewHeight;
    private int viewWidth;
    private Bitmap pointerBitmap;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Measured size is only known at draw time, so the decoded resource is scaled here to
        // exactly the view's size and then cached.
        if (pointerBitmap == null) {
            viewWidth = this.getMeasuredWidth();
            viewHeight = this.getMeasuredHeight();
            Bitmap temp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.test_pointer);
            pointerBitmap = scaleBitmap(temp, viewWidth, viewHeight);
            // Bitmap.createBitmap can return its source when no scaling is needed, so the source
            // is recycled only when a new bitmap came back.
            if (temp != pointerBitmap) {
                temp.recycle();
            }
            int what = getResources().getInteger(R.integer.yellow_wh);
            // The arc sits inside the pointer bitmap's bounds, inset on every side by the
            // yellow_wh resource value.
            arcRect = new RectF(what, what, pointerBitmap.getWidth() - what, pointerBitmap.getHeight() - what);
        }
        // 绘制指针
        if (drawing) {
            canvas.save();
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(drawFilter);
            canvas.drawBitmap(pointerBitmap, 0, 0, paint);// 绘制指针
            canvas.restore();
        }
        if (state == 1) {
            paint.setColor(getResources().getColor(R.color.yellow));
            paint.setStrokeWidth(6);
            // Starts at 145 degrees, and the negative sweep runs counterclockwise. For example,
            // angle 86.13 draws from 145 back to 58.87.
            canvas.drawArc(arcRect, 145, -angle, false, paint);
        }
    }

    /**
     * Scales width and height independently, so the aspect ratio is not kept: a 200x100 source
     * drawn into 400x400 gets factors 2 and 4. The last argument enables bitmap filtering.
     */
    private Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
                true);
        return newBM;
    }

    /**
     * 表盘指针重置到0角度
     */
    public void restRotate() {
        // Resets only the stored angle, with no animation. The arc collapses on the next draw, and
        // the next setEndX animates from 0.
        angle = 0;
    }

    /**
     * Maps a reading to a needle angle piecewise. 0 to 50 covers 50.08 degrees, and 50 to 300 and
     * 300 to 1024 cover 72.1 each. 1024 to 10240 covers 32.8, and anything above stays at 227.08.
     * For example, 175 gives 50.08 + 72.1 * 125 / 250 = 86.13.
     */
    public void setEndX(float endX, int state) {
        // The segments join without jumps: 50 gives 50.08, 300 gives 122.18, 1024 gives 194.28 and
        // 10240 gives 227.08. A negative input stays in the first branch and yields a negative
        // angle.
        float nextAngle = 0;
        this.state = state;
        if (endX <= 50) {// [0,下限值50] 指针旋转计算：角度=50.08*当前值/下限值50
            nextAngle = (float) (50.08 * endX / 50);
        } else if (endX <= 300) {// [下限值50,上限值300) 指针旋转计算：角度=50.08+72.1*(当前值-50)/(300-50)
            nextAngle = (float) (50.08 + 72.1 * (endX - 50) / 250);
        } else if (endX <= 1024) {// [上限值300,4G下限值1024) 指针旋转计算：角度=50.08+72.1+72.1*(当前值-300)/(4G下限值1024-上限值300)
            nextAngle = (float) (50.08 + 72.1 + 72.1 * (endX - 300) / 724);
        } else if (endX <= 10240) {// [4G下限值1024,4G上限值10240) 指针旋转计算：角度=50.08+72.1+72.1+32.8*(当前值-1024)/(4G上限值10240-4G下限值1024)
            nextAngle = (float) (50.08 + 72.1 + 72.1 + 32.8 * (endX - 1024) / (10240 - 1024));
        } else {
            // 50.08 + 72.1 + 72.1 + 32.8
            nextAngle = 227.08f;
        }
        // fillAfter keeps the view held at nextAngle after the 500 ms run. angle is updated after
        // the start so the next call animates from here.
        animation = new RotateAnimation(angle, nextAngle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setDuration(500);
        animation.setFillAfter(true);

        startAnimation(animation);
        angle = nextAngle;
    }

    /**
     * pointerBitmap stays non-null after recycling, so onDraw never decodes it again. The cleared
     * drawing flag is what keeps the recycled bitmap from being drawn.
     */
    public void onDestroy() {
        drawing = false;
        pointerBitmap.recycle();
    }

}
