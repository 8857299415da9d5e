/*
 * Draws a horizontal progress track along the bottom of the view, filled up to the current
 * fraction, with a rounded bubble above the fill's end that shows the percentage. onSizeChanged
 * builds the base line and hands it to the shared PathMeasure, which the draw methods use to turn
 * progress into a length and a point. setProgress stores the fraction and its text, and
 * setProgressWithAnim drives setProgress through an animator. Success is reported from onDraw once
 * the text reads "100%"; failure is reported when an animated run ends short of it, after which
 * the track is drawn red.
 */
package com.talberel.huadesign.progressbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import w.ColorRes;

public class BubbleProgressView extends View {

    private Path basePath;
    private Path segmentPath;
    private Path bubblePath;

    private Paint strokePaint;
    private Paint fillPaint;
    private Paint textPaint;
    private PathMeasure pathMeasure;
    private int trackColor, progressColor;
    private int textColor = Color.WHITE;
    /**
     * Sizes are raw pixel values with no density scaling; strokeWidth also sets how far the track
     * sits above the bottom and the arrow's gap above the track.
     */
    private float strokeWidth = 5, progress = 0, arrowSize = 5, cornerRadius = 10;
    /**
     * Completion is tested by comparing this string, so it depends on the truncated percentage
     * reaching exactly "100%".
     */
    private String progressText = "0%";
    private float textSize = 20;
    private float padding = 15;
    /**
     * Set only when an animation ends below "100%"; cleared when a new animated run starts.
     */
    private Boolean finished = false;
    /**
     * Keeps repeated redraws at "100%" from calling onSuccess more than once; setProgress clears
     * it for any other text.
     */
    private boolean successReported = false;
    /**
     * Read once at init; drawBubble uses it to centre the text baseline.
     */
    private Paint.FontMetricsInt fontMetrics;
    private ProgressListener progressListener; //加载结果回调


    public BubbleProgressView(Context context) {
        this(context, null);
    }

    public BubbleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();

    }

    //初始化画笔
    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);


        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);  //填充
        fillPaint.setStrokeJoin(Paint.Join.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(1);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);


        basePath = new Path();
        segmentPath = new Path();
        bubblePath = new Path();
        pathMeasure = new PathMeasure();

        trackColor = Color.GRAY;
        progressColor = getResources().getColor(ColorRes.HDUIColorMWPicker);
        fillPaint.setColor(getResources().getColor(ColorRes.HDUIColorMWPicker));

        fontMetrics = textPaint.getFontMetricsInt();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once a run has failed, the red track replaces the normal one and no bubble is drawn;
        // setProgress alone does not clear this, only setProgressWithAnim does.
        if (this.finished){
            drawFinishedTrack(canvas);  //红色
        }else {
            drawTrack(canvas);  //绘制进度条
            drawBubble(canvas);  //绘制气泡

            // Reports once while the text is "100%"; a progress below it allows a new report.
            if (progressListener != null && progressText.equals("100%") && !successReported) {
                // The flag is set before calling out, so a listener that causes another redraw
                // does not trigger a second report.
                successReported = true;
                progressListener.onSuccess();
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        basePath.reset();
        // The track runs from x=30 to w-30 at 2*strokeWidth above the bottom; with w=260 its
        // length is 200, so progress 0.5 ends at x=130.
        basePath.moveTo(30, h - strokeWidth * 2);
        basePath.lineTo(w - 30, h - strokeWidth * 2);
        // Every length and position lookup reads this measure, so before the first size change its
        // length is 0 and each segment is empty.
        pathMeasure.setPath(basePath, false);

        invalidate();
    }

    public interface ProgressListener {
        void onSuccess();
        void onFail();
    }

    public void setOnProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    private void drawFinishedTrack(Canvas canvas){
        // getSegment appends to its destination path, so without this reset earlier segments would
        // pile up and stay drawn.
        segmentPath.reset();
        //baseline
        strokePaint.setColor(trackColor);
        canvas.drawPath(basePath, strokePaint);

        float stop = pathMeasure.getLength() * progress;
        pathMeasure.getSegment(0, stop, segmentPath, true);
        strokePaint.setColor(Color.RED);
        canvas.drawPath(segmentPath, strokePaint);
    }

    private void drawTrack(Canvas canvas) {
        segmentPath.reset();
        //baseline
        strokePaint.setColor(trackColor);
        canvas.drawPath(basePath, strokePaint);

        // A progress above 1 gives a stop past the length, which getSegment clamps to the line's
        // end.
        float stop = pathMeasure.getLength() * progress;
        pathMeasure.getSegment(0, stop, segmentPath, true);
        // Green is used only when the truncated text is exactly "100%", so 0.999 still uses
        // progressColor.
        if (progressText.equals("100%")) {
            strokePaint.setColor(Color.GREEN);
        } else {
            strokePaint.setColor(progressColor);
        }
        canvas.drawPath(segmentPath, strokePaint);
    }

    private void drawBubble(Canvas canvas) {
        // At completion the bubble is hidden and only the green track remains.
        if (progressText.equals("100%"))
            return;
        //泡泡尺寸
        Rect textRect = new Rect();
        textPaint.getTextBounds(progressText, 0, progressText.length(), textRect);
        int bubbleWidth = (int) (textRect.width() + padding);
        int bubbleHeight = (int) (textRect.height() + padding);


        //指示箭头
        bubblePath.reset();
        float[] coords = new float[2];
        float[] tan = new float[2];
        float dst = pathMeasure.getLength() * progress; //determines distance we move together with moving angles

        // getPosTan writes the point at that distance into coords; on this flat line y stays fixed
        // and x moves with progress.
        pathMeasure.getPosTan(dst, coords, tan);  //coords赋值
        // The arrow is a triangle whose tip is strokeWidth above the track point and whose base is
        // arrowSize higher and 2*arrowSize wide.
        bubblePath.moveTo(coords[0], coords[1] - strokeWidth);
        bubblePath.lineTo(coords[0] + arrowSize, (coords[1] - arrowSize - strokeWidth));
        bubblePath.lineTo(coords[0] - arrowSize, (coords[1] - arrowSize - strokeWidth));
        bubblePath.close(); //new line from last to first


        //泡泡
        RectF bubbleRect = new RectF(
                coords[0] - arrowSize - cornerRadius / 2 - progress * bubbleWidth,  //ltx,
                coords[1] - arrowSize - strokeWidth - bubbleHeight,  //lty
                coords[0] + arrowSize + cornerRadius / 2 + (1 - progress) * (bubbleWidth),  //rbx
                coords[1] - arrowSize - strokeWidth

        );
        // The rectangle sits on the arrow's base and is 2*arrowSize+cornerRadius+bubbleWidth wide;
        // progress slides it from extending right of the point at 0 to extending left at 1, which
        // keeps it over the track near both ends. With arrowSize 5, cornerRadius 10, bubbleWidth
        // 40 and progress 0.25, it spans x-20 to x+40.
        bubblePath.addRoundRect(bubbleRect, cornerRadius, cornerRadius, Path.Direction.CW);


        // The arrow and the rounded rectangle share one path and are filled together in
        // fillPaint's colour.
        canvas.drawPath(bubblePath, fillPaint);

        int b = fontMetrics.bottom;
        int a = fontMetrics.ascent;
        // Moves the baseline so the box from ascent to bottom is centred; with ascent -19 and
        // bottom 5 the offset is 24/2-5=7 pixels below the rectangle's centre.
        int offset = (b - a) / 2 - b;
        canvas.drawText(progressText, bubbleRect.centerX(),
                bubbleRect.centerY() + offset, textPaint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // The cast truncates, so 0.999 gives "99%" and only a progress of at least 1.0 yields
        // "100%".
        this.progressText = (int) (progress * 100) + "%";
        if (!progressText.equals("100%")) {
            successReported = false;
        }
        // The redraw runs onDraw, which is where success is reported.
        invalidate();
    }



    public void setProgressWithAnim(float progress) {
        finished = false;
        // ObjectAnimator finds setProgress through the property name "progress", so every frame
        // passes through setProgress; each run starts from 0, not from the current value.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "progress", 0, progress);
        anim.setDuration(2000);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // By now the last frame has applied the target value, so the text shows whether it
                // reached "100%"; a cancelled animator also arrives here, so cancelling short of
                // completion reports failure.
                if (!progressText.equals("100%")) {
                    if (progressListener != null) {
                        progressListener.onFail();
                    }

                    // Switches onDraw to the red track until the next animated run.
                    finished = true;

                    invalidate();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.start();
    }
}
