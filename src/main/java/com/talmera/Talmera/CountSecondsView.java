/*
 * Draws a filled circular badge that counts down once per second, plays a sound through the ring
 * volume from its draw step, and finally reports back to the hosting ResponseActivity. A Handler
 * re-posts timerRun every 1000 ms, and each run lowers countNow; when counting is enabled, the run
 * also redraws and advances the activity's progress bar. onDraw reads countNow to choose the sound
 * and the label, while isPredict picks the badge's side, size, colours and final action. The
 * device audio mode is switched to in-call for each sound and is restored when a sound completes
 * or the view leaves its window.
 */
package com.talmera.Talmera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;

@SuppressLint("DrawAllocation")
public class CountSecondsView extends View {

    // Initialize the drawing coordinates
    private float width; // 视图宽度
    private final RectF oval = new RectF(); // 用于定义的圆弧的形状和大小的界限
    /**
     * Seconds remaining, starting at 60 and falling by one per timer run until the last run sets
     * it to -1; setCount replaces it from outside.
     */
    private int countNow = 60; //the Seconds will count backward
    /**
     * Gates only the redraw and progress-bar call in timerRun, so the count keeps falling whether
     * or not this is set.
     */
    private boolean isCount = false; //if the view can Count
    /**
     * Chooses predict styling (smaller badge on the left, link colours, publish sound and label,
     * list refresh at the end) or delete styling (badge on the right, main colours, delete label,
     * delete dialog at the end).
     */
    private boolean isPredict = false; //predict or delete ?
    private float left; //圆弧左上角x坐标
    private float right; //圆弧右下角x坐标
    private float radius; //半径
    private float center_x; //圆心x坐标
    private float center_y; //圆心y坐标
    private Context context;

    /**
     * Created without a looper argument, so it posts to the thread that builds the view; timerRun,
     * invalidate and the activity calls all run there.
     */
    private Handler mHandlerTime = new Handler();
    private MediaPlayer mpTick;
    private MediaPlayer mpDelete;
    private MediaPlayer mpPredict;
    /**
     * Audio mode in effect before the first sound switched to in-call; MODE_INVALID means nothing
     * is saved, so overlapping sounds don't overwrite the original mode.
     */
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private final MediaPlayer.OnCompletionListener restoreModeOnCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            restoreAudioMode();
        }
    };
    public CountSecondsView(Context context) {
        super(context);
        // Kept for the audio service, resources and the ResponseActivity casts in timerRun, so the
        // view must be created with that activity as its context.
        this.context = context;
        // Players are created here and are rebuilt in onAttachedToWindow only after
        // onDetachedFromWindow has released them.
        mpTick = MediaPlayer.create(context, R.raw.tick);
        mpDelete = MediaPlayer.create(context, R.raw.delete);
        mpPredict = MediaPlayer.create(context, R.raw.put);
        mHandlerTime.postDelayed(timerRun, 1000); // start the countdown after a second
    }

    private final Runnable timerRun = new Runnable() {
        @Override
        public void run () {
            // Trace from 60: sixty runs leave 59 down to 0, and each of them re-posts itself. The
            // sixty-first run makes the count -1 and takes the end branch, so the end action comes
            // about 61 seconds after construction.
            countNow = countNow - 1;
            if (countNow >= 0) {
                if (isCount) {
                    CountSecondsView.this.invalidate(); //Using in UI thread, or, invoke the postInvalidate method in non-UI thread.
                    ((ResponseActivity)context).changeProgressBar();
                }
                mHandlerTime.postDelayed(this, 1000); //Handle next message after a second.
            }
            else if (countNow < 0) {
                if(isCount) {
                    CountSecondsView.this.invalidate();
                    ((ResponseActivity) context).changeProgressBar();
                }
                // Removes any pending post so the count stays at -1 and the end action below is
                // not repeated.
                mHandlerTime.removeCallbacks(timerRun);
                // Predict mode only refreshes the activity's response list, while delete mode asks
                // the activity to show its delete dialog.
                if (isPredict)
                    ((ResponseActivity)context).responseListAdapter.notifyDataSetChanged();
                else
                    ((ResponseActivity)context).showDeleteDiaLog();
            }
            if (isPredict)
                Log.e("Count", "is isPredict still Handle");
            else
                Log.e("Count", "is isDelete still Handle");
        }
    };

    public void setCount (int count) {
        countNow = count; //from other component
        // Redraws at once, which also runs onDraw's sound step for the new count; the timer
        // schedule is left unchanged.
        CountSecondsView.this.invalidate();
    }
    public void stopCount () {
        if (isPredict)
            Log.e("", "isPredict stopCount");
        else
            Log.e("", "isDelete stopCount");
        // Cancels the pending timer run, leaving the count and the drawn badge where they are.
        mHandlerTime.removeCallbacks(timerRun);
    }
    public void setIsCount (boolean isCount) {
        this.isCount = isCount;
    }
    public void setIsPredict (boolean isPredict) { this.isPredict = isPredict; }

    private void restoreAudioMode() {
        // Restores only when a mode was saved, then clears the saved value so the next sound
        // records the mode afresh.
        if (savedAudioMode != AudioManager.MODE_INVALID) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMode(savedAudioMode);
            savedAudioMode = AudioManager.MODE_INVALID;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // All three being null is the state left by onDetachedFromWindow, so a reattached view
        // gets new players while the first attach keeps the ones from the constructor.
        if (mpTick == null && mpDelete == null && mpPredict == null) {
            mpTick = MediaPlayer.create(context, R.raw.tick);
            mpDelete = MediaPlayer.create(context, R.raw.delete);
            mpPredict = MediaPlayer.create(context, R.raw.put);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Restored here because the completion listeners can no longer put the mode back once the
        // players are released.
        restoreAudioMode();
        if (mpTick != null) mpTick.release();
        if (mpDelete != null) mpDelete.release();
        if (mpPredict != null) mpPredict.release();
        // Nulling marks the players as released for onAttachedToWindow.
        mpTick = null;
        mpDelete = null;
        mpPredict = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        //start tick...
        if (countNow > 0) {
            // Sound is started from onDraw, so every redraw with a positive count plays the tick,
            // whether the redraw comes from the timer, setCount or the system.
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            switch (audio.getRingerMode()) {
                // Only the normal ringer mode plays sound, and it first switches the device-wide
                // audio mode to in-call until the tick finishes.
                case AudioManager.RINGER_MODE_NORMAL:
                    //铃声模式：普通
                    if (savedAudioMode == AudioManager.MODE_INVALID)
                        savedAudioMode = audio.getMode();
                    audio.setMode(AudioManager.MODE_IN_CALL);
                    int currentVolume_pre = audio.getStreamVolume(AudioManager.STREAM_RING);
                    // Volume is the ring stream level divided by 7. For example, ring level 3
                    // gives about 0.43 on both channels and level 7 gives full volume.
                    mpTick.setVolume(currentVolume_pre / 7f, currentVolume_pre / 7f);
                    // The listener puts back the saved audio mode when this tick ends.
                    mpTick.setOnCompletionListener(restoreModeOnCompletion);
                    mpTick.start();
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    //铃声模式：静音
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    //铃声模式：震动

                    break;
                default:
                    break;
            }
        }
        else if (countNow == 0) {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            switch (audio.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    //铃声模式：普通
                    if (savedAudioMode == AudioManager.MODE_INVALID)
                        savedAudioMode = audio.getMode();
                    audio.setMode(AudioManager.MODE_IN_CALL);
                    int currentVolume_pre = audio.getStreamVolume(AudioManager.STREAM_RING);
                    // At zero only predict mode starts a sound; delete mode logs and plays
                    // nothing.
                    if (isPredict) {
                        Log.e("CountSecondView", "is audio mpPredict");
                        mpPredict.setVolume(currentVolume_pre / 7f, currentVolume_pre / 7f);
                        mpPredict.setOnCompletionListener(restoreModeOnCompletion);
                        mpPredict.start();
                    }
                    else
                        Log.e("CountSecondView", "is audio mpDelete");
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    //铃声模式：静音

                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    //铃声模式：震动

                    break;
                default:
                    break;
            }
        }

            // Sizes are in dp. The delete badge has radius 25 and centre (width − 27, 27). The
            // predict badge has radius 18 and centre (27, 27), since r + 2 + delta_y gives 25 + 2
            // + 0 = 27 in delete mode and 18 + 2 + 7 = 27 in predict mode.
            int r = 25;
            int delta_y = 0;
            if (isPredict) {
                r = r - 7;
                delta_y = 7;
            }
            width = this.getWidth();
            radius = TalmeraHelper.dipToPx(context, (int) r);
            if (isPredict)
                center_x = TalmeraHelper.dipToPx(context, (int) (r + 2 + delta_y));
            else
                center_x = width - TalmeraHelper.dipToPx(context, (int)(r + 2)); // 圆心x坐标  

            center_y = TalmeraHelper.dipToPx(context, (int)(r + 2 + delta_y)); // 圆心y坐标  
            left = center_x - radius; // 圆弧左上角x坐标  
            float top = center_y - radius; // 圆弧左上角y坐标  
            right = center_x + radius; // 圆弧右下角x坐标  
            float bottom = center_y + radius; // 圆弧右下角y坐标  
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(10);
            if (isPredict)
                paint.setColor(getResources().getColor(R.color.darkLinkColor)); // 设置圆弧的颜色
            else
                paint.setColor(getResources().getColor(R.color.darkMainColor)); // 设置圆弧的颜色  
            paint.setStyle(Paint.Style.FILL); // 设置实心  
            // The outer disc is inset 6 px and the inner disc 12 px in raw pixels, leaving a 6 px
            // ring of the darker colour around the lighter fill.
            oval.set(left + 6, top + 6, right - 6, bottom - 6); // 设置圆弧的大小  

            // A start angle of 270 with a 360 sweep and useCenter true fills the whole circle.
            canvas.drawArc(oval, 270, 360, true, paint); // 画实心圆

            paint.setAntiAlias(true); // 消除锯齿  
            paint.setStrokeWidth(10); // 设置圆环的宽度  
            if (isPredict)
                paint.setColor(getResources().getColor(R.color.linkColor)); // 设置圆弧的颜色
            else
                paint.setColor(getResources().getColor(R.color.mainColor)); // 设置圆弧的颜色  

            paint.setStyle(Paint.Style.FILL); // 设置实心  
            oval.set(left + 12, top + 12, right - 12, bottom - 12); // 用于定义的圆弧的形状和大小的界限  

            canvas.drawArc(oval, 270, 360, true, paint); // 画实心圆


            // A positive count shows the number, and zero or below shows the publish or delete
            // notice in smaller text.
            if (countNow > 0) {
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setTextSize(TalmeraHelper.spToPx(context, 16f));
                p.setColor(getResources().getColor(R.color.white));
                p.setTextAlign(Paint.Align.CENTER);
                p.setTypeface(Typeface.DEFAULT_BOLD);
                // The baseline is pushed down by half of 12 sp so the 16 sp digits sit near the
                // circle's centre.
                canvas.drawText(String.valueOf(countNow), center_x, center_y + TalmeraHelper.spToPx(context, 12f) / 2f, p);
            }
            else if (countNow <= 0) {
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setTextSize(TalmeraHelper.spToPx(context, 10f));
                p.setColor(getResources().getColor(R.color.white));
                p.setTextAlign(Paint.Align.CENTER);
                p.setTypeface(Typeface.DEFAULT_BOLD);
                String showString;
                if (isPredict)
                    showString = context.getString(R.string.Notice_Publish);
                else
                    showString = context.getString(R.string.Notice_Delete);
                canvas.drawText(showString, center_x, center_y + TalmeraHelper.spToPx(context, 8f) / 2f, p);
            }

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
    }
