/*
 * Holds two durations, each as a level from 0 to 5 plus an angle in degrees within that level, and
 * lets the user edit one at a time: the lifetime, or, in predict mode, the opentime, which the
 * code keeps at or below the lifetime. setSweep loads both from counts, onDraw turns them into
 * stacked coloured wedges, a count label and control icons, and onTouchEvent changes them through
 * button regions, a mode toggle or circular dragging, with a Handler task repeating button steps
 * while a finger stays down. When an angle passes 360 or falls to 0 the level moves up or down,
 * the angle wraps, and a tick sound plays. A touch outside the dial turns both values into counts
 * with unit keys, saves them to SharedPreferences, writes a summary into the hosting
 * FeedPutActivity and hides the view; touch handling relies on the centre and radius stored by the
 * last onDraw.
 */
package com.talmera.Talmera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.TextView;

/**
 * The lint suppression covers the Paint, Bitmap and Matrix objects that onDraw creates on every
 * frame.
 */
@SuppressLint("DrawAllocation") public class CircleView extends View {
    /**
     * Reused for every arc group in onDraw: first the outer circle, then the disc inset by 6 px
     * that holds the wedges, then the inner disc at 0.7 of the radius.
     */
    private final RectF oval = new RectF();
    /**
     * Recomputed on each onDraw from the view size; onTouchEvent reuses center_x, center_y and
     * radius from the last draw to build the dial's hit square, and both methods overwrite left
     * and right.
     */
    private float radius, center_x, center_y, width, height, left, right;
    /**
     * Angle within the current level, normally between 0 and 360; reaching a full turn moves the
     * level up and wraps the angle back.
     */
    private float lifetimesweep = 0, opentimesweep = 0;
    /**
     * Levels run from 0 to 5, and the commit branch maps them to the keys "Second" through "Year";
     * the Count fields are overwritten in onDraw with the counts the label shows.
     */
    private int lifetimeClass, lifetimeCount, opentimeClass, opentimeCount;
    /**
     * isMove is true from a press inside the dial square until the finger lifts, and only then do
     * MOVE events rotate a value; isStart turns true on the first drag move and is not reset here,
     * so the hint text and control image stay hidden afterwards.
     */
    private boolean isMove, isStart;
    private int percent = 0;
    /**
     * area walks 0, 1, 2, 3 and back to 0 as the finger enters the quadrants in clockwise order;
     * area_x and area_y hold the point where the current quadrant was entered, and the drag
     * distance is measured from there.
     */
    private float area_x, area_y;
    private int area;
    /**
     * last_x and last_y hold the previous pointer position, which decides the drag direction;
     * distance holds the latest drag step already converted to degrees.
     */
    private float last_x, last_y, distance;
    /**
     * False while the lifetime is being edited, true while the opentime is; the bottom-left region
     * flips it and committing resets it to false.
     */
    private boolean isPredict = false;
    /**
     * Used for resources, sounds and preferences, and cast to FeedPutActivity by the toggle and
     * commit branches, so those branches fail with a ClassCastException for any other kind of
     * context.
     */
    private Context context;

    /**
     * Only a Context constructor exists, so the view is built in code rather than inflated from a
     * layout that passes attributes.
     */
    public CircleView(Context context){
		super(context);

		this.context = context;
	}

    /**
     * Converts counts into angles so onDraw can turn them back into the same counts. Example:
     * lifetime level 2 with count 6 gives 6*360/24 = 90 degrees; opentime level 3 with count 15
     * gives 15*360/30 = 180 degrees. A level outside 0 to 5 leaves the old angle in place. The
     * opentime angle is worked out before the lifetime fields are assigned.
     */
    public void setSweep(int setLifetimeCount, int setLifetimeClass, int setOpentimeCount, int setOpentimeClass){
        opentimeCount = setOpentimeCount;
        opentimeClass = setOpentimeClass;
        if(opentimeClass == 0){
            // The 45- or 59-second scale follows the lifetime class passed to this call.
            if(setLifetimeClass == 0) opentimesweep = setOpentimeCount*360.0f/45.0f;
            else opentimesweep = setOpentimeCount*360.0f/59.0f;
        }

        else if(opentimeClass == 1)
            opentimesweep = setOpentimeCount*360.0f/59.0f;
        else if(opentimeClass == 2)
            opentimesweep = setOpentimeCount*360.0f/23.0f;
        else if(opentimeClass == 3)
            opentimesweep = setOpentimeCount*360.0f/30.0f;
        else if(opentimeClass == 4)
            opentimesweep = setOpentimeCount*360.0f/11.0f;
        else if(opentimeClass == 5)
            opentimesweep = setOpentimeCount*360.0f/2.0f;

        lifetimeCount = setLifetimeCount;
        lifetimeClass = setLifetimeClass;
        if(lifetimeClass == 0){
            // Lifetime level 0 starts at 15, so the count is shifted before scaling: 15 gives 0
            // degrees and 60 gives (60-15)*360/45 = 360 degrees, matching the +15 that onDraw adds
            // back.
            lifetimesweep = (setLifetimeCount-15)*360.0f/45.0f;
        }

        else if(lifetimeClass == 1)
            lifetimesweep = setLifetimeCount*360.0f/60.0f;
        else if(lifetimeClass == 2)
            lifetimesweep = setLifetimeCount*360.0f/24.0f;
        else if(lifetimeClass == 3)
            lifetimesweep = setLifetimeCount*360.0f/31.0f;
        else if(lifetimeClass == 4)
            lifetimesweep = setLifetimeCount*360.0f/12.0f;
        else if(lifetimeClass == 5)
            lifetimesweep = setLifetimeCount*360.0f/3.0f;

        // The counts passed in are overwritten by the next onDraw with the values recomputed from
        // the angles.
        invalidate();
	}

    public int getPercentage() {
        return percent;
    }

    /**
     * Created without a Looper argument, so it posts to the thread that built the view, where
     * timerRun can change view fields and call invalidate directly.
     */
    private Handler mHandlerTime = new Handler();
	/**
	 * isTouchDown spans one press from ACTION_DOWN to ACTION_UP; isTouchAdd and isTouchReduce are
	 * set only by ACTION_MOVE events, according to where the finger is on each move.
	 */
	private boolean isTouchDown = false;
	private boolean isTouchAdd = false;
	private boolean isTouchReduce = false;
	
	// Keeps stepping the add/reduce buttons every 100 ms while they are held down
	private final Runnable timerRun = new Runnable() {
		// Stops rescheduling itself as soon as isTouchDown is false. Because the add and reduce
		// flags come from MOVE events only, the press itself gets its single step in onTouchEvent
		// and the 100 ms repeats begin once a MOVE event lands inside a button region.
		public void run() {
			if(isTouchDown){
				if(isTouchAdd){
                    // In predict mode the add step only runs while the opentime position (level
                    // plus angle/360) is below the lifetime position; opentime level 1 at 180
                    // degrees is 1.5, lifetime level 2 at 0 degrees is 2.0, so a step is allowed.
                    if(isPredict){
                        if((opentimeClass+(opentimesweep/360.0f)) < (lifetimeClass + (lifetimesweep/360.0f))){
                            if(opentimeClass == 0){
                                // Step sizes per level give a set number of presses per full turn:
                                // 8 degrees gives 45 steps, 6 gives 60, 15 gives 24, 11 about 33,
                                // 30 gives 12 and 120 gives 3, close to the divisors onDraw uses
                                // to turn angles into counts.
                                if(lifetimeClass == 0) opentimesweep += 8f;
                                else opentimesweep += 6f;
                            }
                            else if(opentimeClass == 1)
                                opentimesweep+=6f;
                            else if(opentimeClass == 2)
                                opentimesweep+=15f;
                            else if(opentimeClass == 3)
                                opentimesweep+=11f;
                            else if(opentimeClass == 4)
                                opentimesweep+=30f;
                            else if(opentimeClass == 5)
                                opentimesweep+=120f;

                            // The overshoot is forced to 361 so that after wrapping the next level
                            // starts at 1 degree, not 0; at exactly 0 the <=0 check the drag
                            // handler runs on every move would drop the level straight back.
                            if(opentimesweep >= 360f)
                                opentimesweep = 361f;

                            // Below level 5 the level goes up and 360 is taken off; at level 5 the
                            // angle stays at a full 360.
                            if(opentimesweep >= 360f){
                                if(opentimeClass < 5){
                                    opentimeClass++;

                                    // The tick plays only when the ringer mode is normal and a player was made, at
                                    // the ring-stream volume divided by 7.
                                    MediaPlayer mp = MediaPlayer.create(context, R.raw.tick);
                                    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                    switch(audio.getRingerMode())
                                    {
                                        case AudioManager.RINGER_MODE_NORMAL:
                                            audio.setMode(AudioManager.MODE_NORMAL);
                                            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
                                            if(mp == null) break;
                                            mp.setVolume(currentVolume/7f, currentVolume/7f);
                                            mp.start();
                                            break;
                                    }

                                    // 361 minus 360 leaves the new level at 1 degree.
                                    opentimesweep -= 360f;
                                }
                                else
                                    opentimesweep=360f;
                            }
                        }
                        else{
                            // Once the opentime has reached the lifetime it is set equal to it, so
                            // the add step cannot carry the opentime past the lifetime.
                            opentimeClass = lifetimeClass;
                            opentimesweep = lifetimesweep;
                        }
                    }
                    else{
                        // Raising the lifetime cannot put the opentime ahead of it, so no opentime
                        // check is needed on this path.
                        if(lifetimeClass == 0)
                            lifetimesweep+=8f;
                        else if(lifetimeClass == 1)
                            lifetimesweep+=6f;
                        else if(lifetimeClass == 2)
                            lifetimesweep+=15f;
                        else if(lifetimeClass == 3)
                            lifetimesweep+=11f;
                        else if(lifetimeClass == 4)
                            lifetimesweep+=30f;
                        else if(lifetimeClass == 5)
                            lifetimesweep+=120f;

                        if(lifetimesweep >= 360f)
                            lifetimesweep=361f;

                        // At level 5 the lifetime holds at 360, which onDraw shows as 360*2/360+1
                        // = 3, the count at which the add icon is hidden.
                        if(lifetimesweep >= 360f){
                            if(lifetimeClass < 5){
                                lifetimeClass++;

                                MediaPlayer mp = MediaPlayer.create(context, R.raw.tick);
                                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                switch(audio.getRingerMode())
                                {
                                    case AudioManager.RINGER_MODE_NORMAL:
                                        audio.setMode(AudioManager.MODE_NORMAL);
                                        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
                                        if(mp == null) break;
                                        mp.setVolume(currentVolume/7f, currentVolume/7f);
                                        mp.start();
                                        break;
                                }

                                lifetimesweep -= 360f;
                            }
                            else lifetimesweep=360f;
                        }
                    }
					invalidate();
				}
				else if(isTouchReduce){
                    // Lowering the opentime needs no check against the lifetime; its floor is
                    // level 0 at angle 0.
                    if(isPredict){
                        if(opentimeClass == 0){
                            if(lifetimeClass == 0)
                                opentimesweep-=8f;
                            else
                                opentimesweep-=6f;
                        }
                        else if(opentimeClass == 1)
                            opentimesweep-=6f;
                        else if(opentimeClass == 2)
                            opentimesweep-=15f;
                        else if(opentimeClass == 3)
                            opentimesweep-=11f;
                        else if(opentimeClass == 4)
                            opentimesweep-=30f;
                        else if(opentimeClass == 5)
                            opentimesweep-=120f;

                        // The undershoot is forced to -1 so that after wrapping the lower level
                        // sits at 359 degrees, not 360, which the drag handler's >=360 check would
                        // push straight back up.
                        if(opentimesweep <= 0f)
                            opentimesweep=-1f;

                        // Above level 0 the level drops and 360 is added (-1 becomes 359); at
                        // level 0 the angle is held at 0, which the label shows as a count of 0.
                        if(opentimesweep <= 0f){
                            if(opentimeClass > 0){
                                opentimeClass--;

                                MediaPlayer mp = MediaPlayer.create(context, R.raw.tick);
                                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                switch(audio.getRingerMode())
                                {
                                    case AudioManager.RINGER_MODE_NORMAL:
                                        audio.setMode(AudioManager.MODE_NORMAL);
                                        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
                                        if(mp == null) break;
                                        mp.setVolume(currentVolume/7f, currentVolume/7f);
                                        mp.start();
                                        break;
                                }

                                opentimesweep += 360f;
                            }
                            else opentimesweep=0;
                        }
                    }
                    else{
                        if(lifetimeClass == 0)
                            lifetimesweep-=8f;
                        else if(lifetimeClass == 1)
                            lifetimesweep-=6f;
                        else if(lifetimeClass == 2)
                            lifetimesweep-=15f;
                        else if(lifetimeClass == 3)
                            lifetimesweep-=11f;
                        else if(lifetimeClass == 4)
                            lifetimesweep-=30f;
                        else if(lifetimeClass == 5)
                            lifetimesweep-=120f;

                        // At level 0 the lifetime floor is angle 0, which onDraw shows as the
                        // minimum count of 15.
                        if(lifetimesweep <= 0f)
                            lifetimesweep=-1f;

                        if(lifetimesweep <= 0f){
                            if(lifetimeClass > 0){
                                lifetimeClass--;

                                MediaPlayer mp = MediaPlayer.create(context, R.raw.tick);
                                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                switch(audio.getRingerMode())
                                {
                                    case AudioManager.RINGER_MODE_NORMAL:
                                        audio.setMode(AudioManager.MODE_NORMAL);
                                        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
                                        if(mp == null) break;
                                        mp.setVolume(currentVolume/7f, currentVolume/7f);
                                        mp.start();
                                        break;
                                }

                                lifetimesweep += 360f;
                            }
                            else lifetimesweep=0;
                        }

                        // After the lifetime drops, the opentime is pulled down to it if it is now
                        // ahead: lifetime falling to 1.9 while the opentime sits at 1.95 sets the
                        // opentime to 1.9.
                        if((opentimeClass+(opentimesweep/360.0f)) >= (lifetimeClass + (lifetimesweep/360.0f))){
                            opentimeClass = lifetimeClass;
                            opentimesweep = lifetimesweep;
                        }
                    }
					invalidate();
				}
				
				// Pending copies are removed before reposting, so only one 100 ms chain runs even
				// when ACTION_DOWN has posted another; that gives about ten steps a second while a
				// button is held.
				mHandlerTime.removeCallbacks(timerRun);
				mHandlerTime.postDelayed(this, 100);
			}
		}
	};

    /**
     * Rebuilds the whole picture on each call from the levels and angles, and as a side effect
     * writes the shown counts back into opentimeCount and lifetimeCount.
     */
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setBackgroundColor(getResources().getColor(R.color.timeBackgroundColor));
        width = this.getWidth();
        height = this.getHeight();

        // The radius is a third of the shorter side: a 1080 by 1920 view gives radius 360 and
        // centre (540, 960).
        if(width > height)
            radius = height/3;
        else radius = width/3;

        Paint paint = new Paint();

        center_x = width / 2;
        center_y = height / 2;
        left = center_x - radius;
        float top = center_y - radius;
        right = center_x + radius;
        float bottom = center_y + radius;

        paint.setAntiAlias(true);
        paint.setStrokeWidth(35);
        paint.setColor(getResources().getColor(R.color.black));
        paint.setStyle(Paint.Style.FILL);
        oval.set(left, top, right, bottom);
        // Canvas angles run clockwise from 3 o'clock, so 270 starts each wedge at 12 o'clock; the
        // black disc with the white disc inset 6 px on top leaves a 6 px black ring.
        canvas.drawArc(oval, 270, 360, true, paint);

        paint.setAntiAlias(false);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStrokeWidth(35);
        paint.setStyle(Paint.Style.FILL);
        oval.set(left+6, top+6, right-6, bottom-6);
        canvas.drawArc(oval, 270, 360, true, paint);

        // For each level k from 0 to 5 the opentime and then the lifetime are drawn: a full disc
        // when the level is above k, a wedge of its angle when it equals k, nothing when below.
        // Later draws cover earlier ones, so lifetime level 2 at 90 degrees shows full discs in
        // the level 0 and level 1 colours under a 90 degree wedge in the level 2 colour.
        if(opentimeClass == 0){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.opentimeSecondColor));
            canvas.drawArc(oval, 270, opentimesweep, true, paint);
        }
        else if(opentimeClass > 0){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.opentimeSecondColor));
            canvas.drawArc(oval, 270, 360, true, paint);
        }

        if(lifetimeClass == 0){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.lifetimeSecondColor));
            canvas.drawArc(oval, 270, lifetimesweep, true, paint);
        }
        else if(lifetimeClass > 0){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.lifetimeSecondColor));
            canvas.drawArc(oval, 270, 360, true, paint);
        }

        if(opentimeClass == 1){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.opentimeMinuteColor));
            canvas.drawArc(oval, 270, opentimesweep, true, paint);
        }
        else if(opentimeClass > 1){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.opentimeMinuteColor));
            canvas.drawArc(oval, 270, 360, true, paint);
        }

        if(lifetimeClass == 1){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.lifetimeMinuteColor));
            canvas.drawArc(oval, 270, lifetimesweep, true, paint);
        }
        else if(lifetimeClass > 1){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.lifetimeMinuteColor));
            canvas.drawArc(oval, 270, 360, true, paint);
        }

        if(opentimeClass == 2){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.opentimeHourColor));
            canvas.drawArc(oval, 270, opentimesweep, true, paint);
        }
        else if(opentimeClass > 2){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.opentimeHourColor));
            canvas.drawArc(oval, 270, 360, true, paint);
        }

        if(lifetimeClass == 2){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.lifetimeHourColor));
            canvas.drawArc(oval, 270, lifetimesweep, true, paint);
        }
        else if(lifetimeClass > 2){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.lifetimeHourColor));
            canvas.drawArc(oval, 270, 360, true, paint);
        }

        if(opentimeClass == 3){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.opentimeDayColor));
            canvas.drawArc(oval, 270, opentimesweep, true, paint);
        }
        else if(opentimeClass > 3){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.opentimeDayColor));
            canvas.drawArc(oval, 270, 360, true, paint);
        }

        if(lifetimeClass == 3){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.lifetimeDayColor));
            canvas.drawArc(oval, 270, lifetimesweep, true, paint);
        }
        else if(lifetimeClass > 3){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.lifetimeDayColor));
            canvas.drawArc(oval, 270, 360, true, paint);
        }

        if(opentimeClass == 4){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.opentimeMonthColor));
            canvas.drawArc(oval, 270, opentimesweep, true, paint);
        }
        else if(opentimeClass > 4){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.opentimeMonthColor));
            canvas.drawArc(oval, 270, 360, true, paint);
        }

        if(lifetimeClass == 4){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.lifetimeMonthColor));
            canvas.drawArc(oval, 270, lifetimesweep, true, paint);
        }
        else if(lifetimeClass > 4){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.lifetimeMonthColor));
            canvas.drawArc(oval, 270, 360, true, paint);
        }

        if(opentimeClass == 5){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.opentimeYearColor));
            canvas.drawArc(oval, 270, opentimesweep, true, paint);
        }
        else if(opentimeClass > 5){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.opentimeYearColor));
            canvas.drawArc(oval, 270, 360, true, paint);
        }

        if(lifetimeClass == 5){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.lifetimeYearColor));
            canvas.drawArc(oval, 270, lifetimesweep, true, paint);
        }
        else if(lifetimeClass > 5){
            paint.setStrokeWidth(10);
            paint.setColor(getResources().getColor(R.color.lifetimeYearColor));
            canvas.drawArc(oval, 270, 360, true, paint);
        }

        // The opentime count at level 0 has no offset, so 0 degrees shows 0, and its scale is 45
        // or 59 depending on the lifetime level. At levels 1 to 5 a count of 0 or 1 is shown as
        // the top of the level below instead: level 1 at 3 degrees gives 3*59/360 = 0, shown as 59
        // with the plural seconds string.
        int opentimeClassCount = 0;
        String opentimeClassString = null;

        if(opentimeClass == 0){
            if(lifetimeClass == 0){
                opentimeClassCount = (int) (opentimesweep*45/360);
            }
            else{
                opentimeClassCount = (int) (opentimesweep*59/360);
            }
            if(opentimeClassCount > 1) opentimeClassString = context.getString(R.string.Notice_seconds);
            else opentimeClassString = context.getString(R.string.Notice_second);
        }
        else if(opentimeClass == 1){
            opentimeClassCount = (int) (opentimesweep*59/360);
            if(opentimeClassCount > 1) opentimeClassString = context.getString(R.string.Notice_minutes);
            else {opentimeClassString = context.getString(R.string.Notice_seconds); opentimeClassCount = 59;}
        }
        else if(opentimeClass == 2){
            opentimeClassCount = (int) (opentimesweep*23/360);
            if(opentimeClassCount > 1) opentimeClassString = context.getString(R.string.Notice_hours);
            else { opentimeClassString = context.getString(R.string.Notice_minutes); opentimeClassCount = 59;}
        }
        else if(opentimeClass == 3){
            opentimeClassCount = (int) (opentimesweep*30/360);
            if(opentimeClassCount > 1) opentimeClassString = context.getString(R.string.Notice_days);
            else { opentimeClassString = context.getString(R.string.Notice_hours); opentimeClassCount = 23;}
        }
        else if(opentimeClass == 4){
            opentimeClassCount = (int) (opentimesweep*11/360);
            if(opentimeClassCount > 1) opentimeClassString = context.getString(R.string.Notice_months);
            else { opentimeClassString = context.getString(R.string.Notice_days); opentimeClassCount = 30;}
        }
        else if(opentimeClass == 5){
            opentimeClassCount = (int) (opentimesweep*2/360);
            if(opentimeClassCount > 1) opentimeClassString = context.getString(R.string.Notice_years);
            else { opentimeClassString = context.getString(R.string.Notice_months); opentimeClassCount = 11;}
        }

        // The stored count follows what the label shows, not what setSweep was given.
        if(opentimeCount != opentimeClassCount) opentimeCount = opentimeClassCount;

        int lifetimeClassCount = 0;
        String lifetimeClassString = null;

        // The lifetime count adds 15 at level 0, giving 15 to 60, and adds 1 at the other levels:
        // level 2 at 90 degrees gives 90*23/360 = 5.75, truncated to 5, plus 1 = 6. Only a count
        // of 1 takes the singular string.
        if(lifetimeClass == 0){
            lifetimeClassCount = (int) (lifetimesweep*45/360)+15;
            if(lifetimeClassCount > 1) lifetimeClassString = context.getString(R.string.Notice_seconds);
            else lifetimeClassString = context.getString(R.string.Notice_second);
        }
        else if(lifetimeClass == 1){
            lifetimeClassCount = (int) (lifetimesweep*59/360)+1;
            if(lifetimeClassCount > 1) lifetimeClassString = context.getString(R.string.Notice_minutes);
            else lifetimeClassString = context.getString(R.string.Notice_minute);
        }
        else if(lifetimeClass == 2){
            lifetimeClassCount = (int) (lifetimesweep*23/360)+1;
            if(lifetimeClassCount > 1) lifetimeClassString = context.getString(R.string.Notice_hours);
            else lifetimeClassString = context.getString(R.string.Notice_hour);
        }
        else if(lifetimeClass == 3){
            lifetimeClassCount = (int) (lifetimesweep*30/360)+1;
            if(lifetimeClassCount > 1) lifetimeClassString = context.getString(R.string.Notice_days);
            else lifetimeClassString = context.getString(R.string.Notice_day);
        }
        else if(lifetimeClass == 4){
            lifetimeClassCount = (int) (lifetimesweep*11/360)+1;
            if(lifetimeClassCount > 1) lifetimeClassString = context.getString(R.string.Notice_months);
            else lifetimeClassString = context.getString(R.string.Notice_month);
        }
        else if(lifetimeClass == 5){
            lifetimeClassCount = (int) (lifetimesweep*2/360)+1;
            if(lifetimeClassCount > 1) lifetimeClassString = context.getString(R.string.Notice_years);
            else lifetimeClassString = context.getString(R.string.Notice_year);
        }

        if(lifetimeCount != lifetimeClassCount) lifetimeCount = lifetimeClassCount;

        Paint paint1 = new Paint();
        paint1.setAntiAlias(false);
        paint1.setStyle(Paint.Style.FILL);

        center_x = width / 2;
        center_y = height / 2;
        // The inner white disc at 0.7 of the radius covers the wedges' centres and leaves a ring;
        // radius 360 gives an inner radius of 252. left and right are overwritten here, so
        // onTouchEvent recomputes them.
        left = (float) (center_x - (radius*0.70));
        top = (float) (center_y - (radius*0.70));
        right = (float) (center_x + (radius*0.70));
        bottom = (float) (center_y + (radius*0.70));

        oval.set(left, top, right, bottom);
        paint1.setStrokeWidth(10);
        paint1.setColor(getResources().getColor(R.color.white));
        canvas.drawArc(oval, 270, 360, true, paint1);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The count is joined directly to the unit string and drawn centred at 40 sp, with the
        // baseline lowered by half of 38 sp so the text sits near the vertical centre.
        textPaint.setTextSize(TalmeraHelper.spToPx(context, 40.0f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // The label shows the value being edited, in a different colour for each mode.
        if(isPredict){
            textPaint.setColor(getResources().getColor(R.color.linkColor));
            canvas.drawText(opentimeClassCount+opentimeClassString, center_x, center_y + TalmeraHelper.spToPx(context, Float.valueOf(38.0f))/2.0f, textPaint);
        }
        else{
            textPaint.setColor(getResources().getColor(R.color.mainColor));
            canvas.drawText(lifetimeClassCount+lifetimeClassString, center_x, center_y + TalmeraHelper.spToPx(context, Float.valueOf(38.0f))/2.0f, textPaint);
        }

        // The hint sits 20 sp below the label's baseline and disappears once a drag has started.
        if(isStart == false){
            Paint textNote = new Paint(Paint.ANTI_ALIAS_FLAG);
            textNote.setTextSize(TalmeraHelper.spToPx(context, 16.0f));
            textNote.setColor(getResources().getColor(R.color.grayColor));
            textNote.setTextAlign(Paint.Align.CENTER);
            textNote.setTypeface(Typeface.DEFAULT);
            canvas.drawText(getResources().getString(R.string.Notice_Rotate_to_adjust), center_x, center_y + TalmeraHelper.spToPx(context, Float.valueOf(38.0f))/2.0f + TalmeraHelper.spToPx(context, Float.valueOf(20.0f)), textNote);
        }

        Bitmap bitmap;
        if(isStart == false){
            // The control image is scaled to radius by radius pixels (360 by 360 for radius 360),
            // centred, and lowered by 8 sp.
            bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.background_circle_control)).getBitmap();
            float scaleWidth = radius / bitmap.getWidth();
            float scaleHeight = radius / bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            canvas.drawBitmap(bitmap, center_x - bitmap.getWidth() / 2, center_y - bitmap.getHeight() / 2 + TalmeraHelper.spToPx(context, Float.valueOf(8.0f)), null);
        }

        // The 50 dp icon sits 10 dp from the top-right corner; onTouchEvent has no region of its
        // own for it, so a tap there reaches the outside-the-dial branch and commits, as long as
        // it falls outside the dial square.
        bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.button_done_circle)).getBitmap();
        bitmap = Bitmap.createScaledBitmap(bitmap, TalmeraHelper.dipToPx(context, 50), TalmeraHelper.dipToPx(context, 50), false);
        canvas.drawBitmap(bitmap, width - bitmap.getWidth() - TalmeraHelper.dipToPx(context, 10), TalmeraHelper.dipToPx(context, 10), null);

        // The add icon is hidden at the upper limit of the value being edited: lifetime level 5
        // showing 3, opentime level 5 showing 2, or opentime caught up with the lifetime. Its 10
        // to 60 dp square lies inside the 0 to 60 dp hit region.
        if(!((lifetimeClass == 5 && lifetimeClassCount == 3 && isPredict == false) ||
                (opentimeClass == 5 && opentimeClassCount == 2 && isPredict == true) ||
                (isPredict == true && (opentimeClass+(opentimesweep/360.0f)) >= (lifetimeClass + (lifetimesweep/360.0f))))){
            bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.button_add_circle)).getBitmap();
            bitmap = Bitmap.createScaledBitmap(bitmap, TalmeraHelper.dipToPx(context, 50), TalmeraHelper.dipToPx(context, 50), false);
            canvas.drawBitmap(bitmap, TalmeraHelper.dipToPx(context, 10), TalmeraHelper.dipToPx(context, 10), null);
        }

        // The reduce icon is hidden at the lower limit: lifetime level 0 showing 15, or opentime
        // level 0 showing 0. Its x is the scaled width 50 dp plus 20 dp = 70 dp, inside the 60 to
        // 120 dp hit region.
        if(!((lifetimeClass==0 && lifetimeClassCount == 15 && isPredict == false) ||
                (opentimeClass==0 && opentimeClassCount == 0 && isPredict == true))){
            bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.button_reduce_circle)).getBitmap();
            bitmap = Bitmap.createScaledBitmap(bitmap, TalmeraHelper.dipToPx(context, 50), TalmeraHelper.dipToPx(context, 50), false);
            canvas.drawBitmap(bitmap, bitmap.getWidth() + TalmeraHelper.dipToPx(context, 20), TalmeraHelper.dipToPx(context, 10), null);
        }

        // The bottom-left mode icon is left out while the lifetime is at its minimum of 15;
        // otherwise it shows the clock image in predict mode and the lock image when the lifetime
        // is being edited.
        if(lifetimeClass!=0 || lifetimeClassCount != 15){
            if(isPredict){
                bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.button_clock_circle)).getBitmap();
                bitmap = Bitmap.createScaledBitmap(bitmap, TalmeraHelper.dipToPx(context, 50), TalmeraHelper.dipToPx(context, 50), false);
                canvas.drawBitmap(bitmap, TalmeraHelper.dipToPx(context, 10), height - TalmeraHelper.dipToPx(context, 10) - TalmeraHelper.dipToPx(context, 50), null);
            }
            else{
                bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.button_lock_circle)).getBitmap();
                bitmap = Bitmap.createScaledBitmap(bitmap, TalmeraHelper.dipToPx(context, 50), TalmeraHelper.dipToPx(context, 50), false);
                canvas.drawBitmap(bitmap, TalmeraHelper.dipToPx(context, 10), height - TalmeraHelper.dipToPx(context, 10) - TalmeraHelper.dipToPx(context, 50), null);
            }
        }

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
	}

    /**
     * ACTION_DOWN tests the regions in a fixed order and acts once, ACTION_MOVE updates the
     * held-button flags and rotates values while dragging, and ACTION_UP stops both. Returning
     * true for every event keeps the rest of the gesture coming to this view.
     */
    @Override public boolean onTouchEvent(MotionEvent event){
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			isTouchDown = true;
			// The timer's first run comes 100 ms after the press; it does nothing until a MOVE
			// event sets one of the button flags.
			mHandlerTime.postDelayed(timerRun, 100);
			
			// Seeding the last position means the first drag move is compared against the press
			// point.
			last_x = event.getX();
			last_y = event.getY();

			height = this.getHeight();
			PointF touchEv = new PointF((int) event.getX(), (int) event.getY());

            // Hit regions in dp: add covers 0 to 60 across the top left, reduce 60 to 120 beside
            // it, and the toggle the 60 dp square in the bottom-left corner.
            Rect addBoundingRect = new Rect(TalmeraHelper.dipToPx(context, 0), TalmeraHelper.dipToPx(context, 0), TalmeraHelper.dipToPx(context, 60), TalmeraHelper.dipToPx(context, 60));
            Rect reduceBoundingRect = new Rect(TalmeraHelper.dipToPx(context, 60), TalmeraHelper.dipToPx(context, 0), TalmeraHelper.dipToPx(context, 120), TalmeraHelper.dipToPx(context, 60));
            Rect openBoundingRect = new Rect(TalmeraHelper.dipToPx(context, 0), (int)(height - TalmeraHelper.dipToPx(context, 60)), TalmeraHelper.dipToPx(context, 60), (int) height);

            // The dial square comes from the centre and radius saved by the last onDraw, with the
            // radius truncated to whole pixels.
            left = center_x - (int)radius;
            float top = center_y - (int)radius;
            right = center_x + (int)radius;
            float bottom = center_y + (int)radius;

            Rect topBoundingRect = new Rect((int)left, (int)top, (int)right, (int)bottom);

			// Button regions are tested before the dial square, so where they overlap the touch
			// counts as a button press.
			if(addBoundingRect.contains((int) touchEv.x, (int) touchEv.y)){
                // The press itself gets one step using the same rules as timerRun; a change to
                // step sizes or limits has to be made in both places.
                if(isPredict){
                    if((opentimeClass+(opentimesweep/360.0f)) < (lifetimeClass + (lifetimesweep/360.0f))){
                        if(opentimeClass == 0){
                            if(lifetimeClass == 0) opentimesweep += 8f;
                            else opentimesweep += 6f;
                        }
                        else if(opentimeClass == 1)
                            opentimesweep+=6f;
                        else if(opentimeClass == 2)
                            opentimesweep+=15f;
                        else if(opentimeClass == 3)
                            opentimesweep+=11f;
                        else if(opentimeClass == 4)
                            opentimesweep+=30f;
                        else if(opentimeClass == 5)
                            opentimesweep+=120f;

                        if(opentimesweep >= 360f)
                            opentimesweep = 361f;

                        if(opentimesweep >= 360f){
                            if(opentimeClass < 5){
                                opentimeClass++;

                                MediaPlayer mp = MediaPlayer.create(context, R.raw.tick);
                                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                switch(audio.getRingerMode())
                                {
                                    case AudioManager.RINGER_MODE_NORMAL:
                                        audio.setMode(AudioManager.MODE_NORMAL);
                                        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
                                        if(mp == null) break;
                                        mp.setVolume(currentVolume/7f, currentVolume/7f);
                                        mp.start();
                                        break;
                                }

                                opentimesweep -= 360f;
                            }
                            else
                                opentimesweep=360f;
                        }
                    }
                    else{
                        opentimeClass = lifetimeClass;
                        opentimesweep = lifetimesweep;
                    }
                }
                else{
                    if(lifetimeClass == 0){
                        lifetimesweep+=8f;
                    }
                    else if(lifetimeClass == 1){
                        lifetimesweep+=6f;
                    }
                    else if(lifetimeClass == 2){
                        lifetimesweep+=15f;
                    }
                    else if(lifetimeClass == 3){
                        lifetimesweep+=11f;
                    }
                    else if(lifetimeClass == 4){
                        lifetimesweep+=30f;
                    }
                    else if(lifetimeClass == 5){
                        lifetimesweep+=120f;
                    }

                    if(lifetimesweep >= 360f)
                        lifetimesweep=361f;

                    if(lifetimesweep >= 360f){
                        if(lifetimeClass < 5){
                            lifetimeClass++;

                            MediaPlayer mp = MediaPlayer.create(context, R.raw.tick);
                            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            switch(audio.getRingerMode())
                            {
                                case AudioManager.RINGER_MODE_NORMAL:
                                    audio.setMode(AudioManager.MODE_NORMAL);
                                    int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
                                    if(mp == null) break;
                                    mp.setVolume(currentVolume/7f, currentVolume/7f);
                                    mp.start();
                                    break;
                            }

                            lifetimesweep -= 360f;
                        }
                        else
                            lifetimesweep=360f;
                    }
                }
                // Redraws so the label and button visibility reflect the new value.
                invalidate();
			}
			else if(reduceBoundingRect.contains((int) touchEv.x, (int) touchEv.y)){
                // Same reduce rules as timerRun, applied once for the press.
                if(isPredict){
                    if(opentimeClass == 0){
                        if(lifetimeClass == 0)
                            opentimesweep-=8f;
                        else
                            opentimesweep-=6f;
                    }
                    else if(opentimeClass == 1)
                        opentimesweep-=6f;
                    else if(opentimeClass == 2)
                        opentimesweep-=15f;
                    else if(opentimeClass == 3)
                        opentimesweep-=11f;
                    else if(opentimeClass == 4)
                        opentimesweep-=30f;
                    else if(opentimeClass == 5)
                        opentimesweep-=120f;

                    if(opentimesweep <= 0f)
                        opentimesweep=-1f;

                    if(opentimesweep <= 0f){
                        if(opentimeClass > 0){
                            opentimeClass--;

                            MediaPlayer mp = MediaPlayer.create(context, R.raw.tick);
                            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            switch(audio.getRingerMode())
                            {
                                case AudioManager.RINGER_MODE_NORMAL:
                                    audio.setMode(AudioManager.MODE_NORMAL);
                                    int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
                                    if(mp == null) break;
                                    mp.setVolume(currentVolume/7f, currentVolume/7f);
                                    mp.start();
                                    break;
                            }

                            opentimesweep += 360f;
                        }
                        else opentimesweep=0;
                    }
                }
                else{
                    if(lifetimeClass == 0)
                        lifetimesweep-=8f;
                    else if(lifetimeClass == 1)
                        lifetimesweep-=6f;
                    else if(lifetimeClass == 2)
                        lifetimesweep-=15f;
                    else if(lifetimeClass == 3)
                        lifetimesweep-=11f;
                    else if(lifetimeClass == 4)
                        lifetimesweep-=30f;
                    else if(lifetimeClass == 5)
                        lifetimesweep-=120f;

                    if(lifetimesweep <= 0f)
                        lifetimesweep=-1f;

                    if(lifetimesweep <= 0f){
                        if(lifetimeClass > 0){
                            lifetimeClass--;

                            MediaPlayer mp = MediaPlayer.create(context, R.raw.tick);
                            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            switch(audio.getRingerMode())
                            {
                                case AudioManager.RINGER_MODE_NORMAL:
                                    audio.setMode(AudioManager.MODE_NORMAL);
                                    int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
                                    if(mp == null) break;
                                    mp.setVolume(currentVolume/7f, currentVolume/7f);
                                    mp.start();
                                    break;
                            }

                            lifetimesweep += 360f;
                        }
                        else lifetimesweep=0;
                    }

                    // Lowering the lifetime may leave the opentime ahead of it, so the opentime is
                    // pulled back to equal it.
                    if((opentimeClass+(opentimesweep/360.0f)) >= (lifetimeClass + (lifetimesweep/360.0f))){
                        opentimeClass = lifetimeClass;
                        opentimesweep = lifetimesweep;
                    }
                }
                invalidate();
			}
            else if(openBoundingRect.contains((int) touchEv.x, (int) touchEv.y)){
                // Flips between editing the lifetime and the opentime and updates the activity's
                // title to match.
                if(isPredict == false) isPredict = true;
                else isPredict = false;

                if(isPredict == true){
                    TextView actionbarTextView = (TextView) ((FeedPutActivity)context).findViewById(R.id.actionbarTextView);
                    actionbarTextView.setText(context.getString(R.string.Title_Plus_Publish_time));
                }
                else{
                    TextView actionbarTextView = (TextView) ((FeedPutActivity)context).findViewById(R.id.actionbarTextView);
                    actionbarTextView.setText(context.getString(R.string.Title_Plus_Lifetime));
                }

                invalidate();
            }
            else if(topBoundingRect.contains((int) touchEv.x, (int) touchEv.y)){
                // Only a press inside the dial square enables dragging; area and its anchor point
                // are not reset here, so the quadrant walk carries on from earlier drags.
                isMove = true;
            }
            else if(topBoundingRect.contains((int) touchEv.x, (int) touchEv.y) == false){
                // Touch outside the dial: store the chosen times and close the picker
                int opentimeClassCount = 0;
                String opentimeClassString = null;

                // The opentime is turned into a count with an English unit key using the same
                // rules as the label: level 3 at 10 degrees gives 10*30/360 = 0, so it is stored
                // as "Hour" with 23. Level 0 has no fallback and can give 0.
                if(opentimeClass == 0){
                    opentimeClassString = "Second";

                    if(lifetimeClass == 0){
                        opentimeClassCount = (int) (opentimesweep*45/360);
                    }
                    else{
                        opentimeClassCount = (int) (opentimesweep*59/360);
                    }
                }
                else if(opentimeClass == 1){
                    opentimeClassString = "Minute";
                    opentimeClassCount = (int) (opentimesweep*59/360);
                    if(opentimeClassCount <= 1) {opentimeClassString = "Second"; opentimeClassCount = 59;}
                }
                else if(opentimeClass == 2){
                    opentimeClassString = "Hour";
                    opentimeClassCount = (int) (opentimesweep*23/360);
                    if(opentimeClassCount <= 1) { opentimeClassString = "Minute"; opentimeClassCount = 59;}
                }
                else if(opentimeClass == 3){
                    opentimeClassString = "Day";
                    opentimeClassCount = (int) (opentimesweep*30/360);
                    if(opentimeClassCount <= 1) { opentimeClassString = "Hour"; opentimeClassCount = 23;}
                }
                else if(opentimeClass == 4){
                    opentimeClassString = "Month";
                    opentimeClassCount = (int) (opentimesweep*11/360);
                    if(opentimeClassCount <= 1) { opentimeClassString = "Day"; opentimeClassCount = 30;}
                }
                else if(opentimeClass == 5){
                    opentimeClassString = "Year";
                    opentimeClassCount = (int) (opentimesweep*2/360);
                    if(opentimeClassCount <= 1) { opentimeClassString = "Month"; opentimeClassCount = 11;}
                }

                // Leaves predict mode so the view is back to editing the lifetime if it is shown
                // again.
                if(isPredict) isPredict = false;

                playSoundEffect(SoundEffectConstants.CLICK);

                int lifetimeClassCount = 0;
                String lifetimeClassString = null;
                // The lifetime key and count follow the label's rules; the code after this relies
                // on lifetimeClass being 0 to 5, otherwise lifetimeClassString stays null and the
                // equals calls below throw.
                if(lifetimeClass == 0){
                    lifetimeClassString = "Second";
                    lifetimeClassCount = (int) (lifetimesweep*45/360)+15;
                }
                else if(lifetimeClass == 1){
                    lifetimeClassString = "Minute";
                    lifetimeClassCount = (int) (lifetimesweep*59/360)+1;
                }
                else if(lifetimeClass == 2){
                    lifetimeClassString = "Hour";
                    lifetimeClassCount = (int) (lifetimesweep*23/360)+1;
                }
                else if(lifetimeClass == 3){
                    lifetimeClassString = "Day";
                    lifetimeClassCount = (int) (lifetimesweep*30/360)+1;
                }
                else if(lifetimeClass == 4){
                    lifetimeClassString = "Month";
                    lifetimeClassCount = (int) (lifetimesweep*11/360)+1;
                }
                else if(lifetimeClass == 5){
                    lifetimeClassString = "Year";
                    lifetimeClassCount = (int) (lifetimesweep*2/360)+1;
                }

                // Mode 0 is Context.MODE_PRIVATE; commit writes all four keys synchronously on
                // this thread before the summary is built.
                SharedPreferences.Editor PE = context.getSharedPreferences("UserDefaultGet", 0).edit();
                PE.putInt("LifetimeCount", lifetimeClassCount);
                PE.putString("LifetimeClass", lifetimeClassString);
                PE.putInt("OpentimeCount", opentimeClassCount);
                PE.putString("OpentimeClass", opentimeClassString);
                PE.commit();

                String feedPutLifetimeString;
                String lifetimePartString = "", opentimePartString = "";

                // The opentime line is only built for a count above 0, so opentime level 0 at 0
                // degrees leaves just the lifetime line.
                if(opentimeClassCount > 0){
                    if(opentimeClassString.equals("Second")){
                        if(opentimeClassCount > 1)
                            opentimePartString = "+" + opentimeClassCount + context.getString(R.string.Notice_seconds) +
                                    context.getString(R.string.Notice_to_publish);
                        else
                            opentimePartString = "+" + opentimeClassCount + context.getString(R.string.Notice_second) +
                                    context.getString(R.string.Notice_to_publish);
                    }
                    else if(opentimeClassString.equals("Minute")){
                        if(opentimeClassCount > 1)
                            opentimePartString = "+" + opentimeClassCount + context.getString(R.string.Notice_minutes) +
                                    context.getString(R.string.Notice_to_publish);
                        else
                            opentimePartString = "+" + opentimeClassCount + context.getString(R.string.Notice_minute) +
                                    context.getString(R.string.Notice_to_publish);
                    }
                    else if(opentimeClassString.equals("Hour")){
                        if(opentimeClassCount > 1)
                            opentimePartString = "+" + opentimeClassCount + context.getString(R.string.Notice_hours) +
                                    context.getString(R.string.Notice_to_publish);
                        else
                            opentimePartString = "+" + opentimeClassCount + context.getString(R.string.Notice_hour) +
                                    context.getString(R.string.Notice_to_publish);
                    }
                    else if(opentimeClassString.equals("Day")){
                        if(opentimeClassCount > 1)
                            opentimePartString = "+" + opentimeClassCount + context.getString(R.string.Notice_days) +
                                    context.getString(R.string.Notice_to_publish);
                        else
                            opentimePartString = "+" + opentimeClassCount + context.getString(R.string.Notice_day) +
                                    context.getString(R.string.Notice_to_publish);
                    }
                    else if(opentimeClassString.equals("Month")){
                        if(opentimeClassCount > 1)
                            opentimePartString = "+" + opentimeClassCount + context.getString(R.string.Notice_months) +
                                    context.getString(R.string.Notice_to_publish);
                        else
                            opentimePartString = "+" + opentimeClassCount + context.getString(R.string.Notice_month) +
                                    context.getString(R.string.Notice_to_publish);
                    }
                    else if(opentimeClassString.equals("Year")){
                        if(opentimeClassCount > 1)
                            opentimePartString = "+" + opentimeClassCount + context.getString(R.string.Notice_years) +
                                    context.getString(R.string.Notice_to_publish);
                        else
                            opentimePartString = "+" + opentimeClassCount + context.getString(R.string.Notice_year) +
                                    context.getString(R.string.Notice_to_publish);
                    }
                }

                // The lifetime line is always built; a count of 1 takes the singular string.
                if(lifetimeClassString.equals("Second")){
                    if(lifetimeClassCount > 1)
                        lifetimePartString = "+" + lifetimeClassCount + context.getString(R.string.Notice_seconds) +
                                context.getString(R.string.Notice_to_delete);
                    else
                        lifetimePartString = "+" + lifetimeClassCount + context.getString(R.string.Notice_second) +
                                context.getString(R.string.Notice_to_delete);
                }
                else if(lifetimeClassString.equals("Minute")){
                    if(lifetimeClassCount > 1)
                        lifetimePartString = "+" + lifetimeClassCount + context.getString(R.string.Notice_minutes) +
                                context.getString(R.string.Notice_to_delete);
                    else
                        lifetimePartString = "+" + lifetimeClassCount + context.getString(R.string.Notice_minute) +
                                context.getString(R.string.Notice_to_delete);
                }
                else if(lifetimeClassString.equals("Hour")){
                    if(lifetimeClassCount > 1)
                        lifetimePartString = "+" + lifetimeClassCount + context.getString(R.string.Notice_hours) +
                                context.getString(R.string.Notice_to_delete);
                    else
                        lifetimePartString = "+" + lifetimeClassCount + context.getString(R.string.Notice_hour) +
                                context.getString(R.string.Notice_to_delete);
                }
                else if(lifetimeClassString.equals("Day")){
                    if(lifetimeClassCount > 1)
                        lifetimePartString = "+" + lifetimeClassCount + context.getString(R.string.Notice_days) +
                                context.getString(R.string.Notice_to_delete);
                    else
                        lifetimePartString = "+" + lifetimeClassCount + context.getString(R.string.Notice_day) +
                                context.getString(R.string.Notice_to_delete);
                }
                else if(lifetimeClassString.equals("Month")){
                    if(lifetimeClassCount > 1)
                        lifetimePartString = "+" + lifetimeClassCount + context.getString(R.string.Notice_months) +
                                context.getString(R.string.Notice_to_delete);
                    else
                        lifetimePartString = "+" + lifetimeClassCount + context.getString(R.string.Notice_month) +
                                context.getString(R.string.Notice_to_delete);
                }
                else if(lifetimeClassString.equals("Year")){
                    if(lifetimeClassCount > 1)
                        lifetimePartString = "+" + lifetimeClassCount + context.getString(R.string.Notice_years) +
                                context.getString(R.string.Notice_to_delete);
                    else
                        lifetimePartString = "+" + lifetimeClassCount + context.getString(R.string.Notice_year) +
                                context.getString(R.string.Notice_to_delete);
                }

                // Example: opentime "Hour" 5 and lifetime "Day" 11 give "+5" with the plural hours
                // string and the publish string, a newline, then "+11" with the plural days string
                // and the delete string.
                if(opentimePartString.length() > 0)
                    feedPutLifetimeString = opentimePartString + "\n" + lifetimePartString;
                else
                    feedPutLifetimeString = lifetimePartString;

                ((FeedPutActivity) context).feedLifetimeTextView.setText(feedPutLifetimeString);
                ((FeedPutActivity) context).initFeedPut();
                ((FeedPutActivity) context).getSetList();

                // The view is hidden but its fields are not reset, so showing it again keeps the
                // same levels and angles until setSweep is called.
                this.setVisibility(View.GONE);

                TextView actionbarTextView = (TextView) ((FeedPutActivity)context).findViewById(R.id.actionbarTextView);
                actionbarTextView.setText(context.getString(R.string.Title_Plus_Share));
            }
		}
        else if(event.getAction() == MotionEvent.ACTION_MOVE){
			// Recomputing the flags on every move means sliding off a held button stops the
			// timer's steps while the finger is still down, and sliding onto one starts them.
			PointF touchEv = new PointF((int) event.getX(), (int) event.getY());
			
			Rect addBoundingRect = new Rect(TalmeraHelper.dipToPx(context, 0), TalmeraHelper.dipToPx(context, 0), TalmeraHelper.dipToPx(context, 60.0f), TalmeraHelper.dipToPx(context, 60.0f));
			Rect reduceBoundingRect = new Rect(TalmeraHelper.dipToPx(context, 60.0f), TalmeraHelper.dipToPx(context, 0), TalmeraHelper.dipToPx(context, 120.0f), TalmeraHelper.dipToPx(context, 60.0f));
            if(addBoundingRect.contains((int) touchEv.x, (int) touchEv.y))
				isTouchAdd = true;
			else isTouchAdd = false;
			
			if(reduceBoundingRect.contains((int) touchEv.x, (int) touchEv.y))
				isTouchReduce = true;
			else isTouchReduce = false;

            if(isMove){
                // The first drag move hides the hint and control image for good.
                isStart=true;
                // Each quadrant turns the drag direction into clockwise (increase) or counter-clockwise (decrease)
                if(event.getX() >= center_x && event.getY() <= center_y){
                    // Entering this quadrant after the top-left one moves the anchor here;
                    // entering in any other order keeps the old anchor, so the distance is
                    // measured from further away.
                    if(area == 0){
                        area_x = event.getX();
                        area_y = event.getY();
                        area = 1;
                    }
                    // The straight-line distance from the anchor is scaled as
                    // distance/height/2*360/4, that is distance*45/height: with height 1600, 160
                    // px gives 4.5 degrees.
                    distance = (float) Math.sqrt(Math.pow(area_x - event.getX(), 2) + Math.pow(area_y - event.getY(), 2));
                    distance = ((distance / height / 2) * 360 / 4);

                    // A single move changes a value by at most 15 degrees, however far the finger
                    // is from the anchor.
                    if(distance > 15)
                        distance = 15;

                    // In the top-right quadrant moving right and down is clockwise and raises the
                    // value, moving left and up lowers it; a move that changes only one
                    // coordinate, or both in mixed directions, changes nothing.
                    if(isPredict){
                        if(event.getX() > last_x && event.getY() > last_y){
                            if(opentimesweep < 360 && ((opentimeClass+(opentimesweep/360.0f)) < (lifetimeClass + (lifetimesweep/360.0f)))){
                                // The cast drops the fraction, so a step under 1 degree adds
                                // nothing here.
                                opentimesweep+= (int)distance;
                            }
                            else if((opentimeClass+(opentimesweep/360.0f)) >= (lifetimeClass + (lifetimesweep/360.0f))){
                                // Once the opentime has reached the lifetime, dragging further
                                // clockwise holds it equal to the lifetime.
                                opentimeClass = lifetimeClass;
                                opentimesweep = lifetimesweep;
                            }
                        }
                        else if(event.getX() < last_x && event.getY() < last_y){
                            if(opentimesweep > 0)
                                opentimesweep-= (int)distance;
                        }
                    }
                    else{
                        if(event.getX() > last_x && event.getY() > last_y){
                            if(lifetimesweep < 360)
                                lifetimesweep+= (int)distance;
                        }
                        else if(event.getX() < last_x && event.getY() < last_y){
                            // Lowering the lifetime is followed by the same pull-back of the
                            // opentime used on the button path.
                            if(lifetimesweep > 0) {
                                lifetimesweep -= (int) distance;
                                if((opentimeClass+(opentimesweep/360.0f)) >= (lifetimeClass + (lifetimesweep/360.0f))){
                                    opentimeClass = lifetimeClass;
                                    opentimesweep = lifetimesweep;
                                }
                            }
                        }
                    }
                }
                else if(event.getX() >= center_x && event.getY() >= center_y){
                    // In the bottom-right quadrant clockwise is left and down, and the anchor
                    // moves here when coming from the top-right.
                    if(area == 1){
                        area_x = event.getX();
                        area_y = event.getY();
                        area = 2;
                    }
                    distance = (float) Math.sqrt(Math.pow(area_x - event.getX(), 2) + Math.pow(area_y - event.getY(), 2));
                    distance = ((distance / height / 2) * 360 / 4);

                    if(distance > 15)
                        distance = 15;

                    if(isPredict){
                        if(event.getX() < last_x && event.getY() > last_y){
                            if(opentimesweep < 360 && ((opentimeClass+(opentimesweep/360.0f)) < (lifetimeClass + (lifetimesweep/360.0f)))){
                                opentimesweep+= (int)distance;
                            }
                            else if((opentimeClass+(opentimesweep/360.0f)) >= (lifetimeClass + (lifetimesweep/360.0f))){
                                opentimeClass = lifetimeClass;
                                opentimesweep = lifetimesweep;
                            }
                        }
                        else if(event.getX() > last_x && event.getY() < last_y){
                            if(opentimesweep > 0)
                                opentimesweep-= distance;
                        }
                    }
                    else{
                        if(event.getX() < last_x && event.getY() > last_y){
                            if(lifetimesweep < 360)
                                lifetimesweep+= distance;
                        }
                        else if(event.getX() > last_x && event.getY() < last_y){
                            if(lifetimesweep > 0) {
                                lifetimesweep-= (int)distance;
                                if((opentimeClass+(opentimesweep/360.0f)) >= (lifetimeClass + (lifetimesweep/360.0f))){
                                    opentimeClass = lifetimeClass;
                                    opentimesweep = lifetimesweep;
                                }
                            }
                        }
                    }
                }
                else if(event.getX() <= center_x && event.getY() >= center_y){
                    // In the bottom-left quadrant clockwise is left and up, and the anchor moves
                    // here when coming from the bottom-right.
                    if(area == 2) {
                        area_x = event.getX();
                        area_y = event.getY();
                        area = 3;
                    }

                    distance = (float) Math.sqrt(Math.pow(area_x - event.getX(), 2) + Math.pow(area_y - event.getY(), 2));
                    distance = ((distance / height / 2) * 360 / 4);

                    if(distance > 15)
                        distance = 15;

                    if(isPredict){
                        if(event.getX() < last_x && event.getY() < last_y){
                            if(opentimesweep < 360 && ((opentimeClass+(opentimesweep/360.0f)) < (lifetimeClass + (lifetimesweep/360.0f)))){
                                opentimesweep+= (int)distance;
                            }
                            else if((opentimeClass+(opentimesweep/360.0f)) >= (lifetimeClass + (lifetimesweep/360.0f))){
                                opentimeClass = lifetimeClass;
                                opentimesweep = lifetimesweep;
                            }
                        }
                        else if(event.getX() > last_x && event.getY() > last_y){
                            if(opentimesweep > 0)
                                opentimesweep-= distance;
                        }
                    }
                    else{
                        if(event.getX() < last_x && event.getY() < last_y){
                            if(lifetimesweep < 360)
                                lifetimesweep+= distance;
                        }
                        else if(event.getX() > last_x && event.getY() > last_y){
                            if(lifetimesweep > 0) {
                                lifetimesweep-= (int)distance;
                                if((opentimeClass+(opentimesweep/360.0f)) >= (lifetimeClass + (lifetimesweep/360.0f))){
                                    opentimeClass = lifetimeClass;
                                    opentimesweep = lifetimesweep;
                                }
                            }
                        }
                    }
                }
                else if(event.getX() <= center_x && event.getY() <= center_y){
                    // In the top-left quadrant clockwise is right and up; coming from the
                    // bottom-left sets area back to 0, closing the loop.
                    if(area == 3) {
                        area_x = event.getX();
                        area_y = event.getY();
                        area = 0;
                    }
                    distance = (float) Math.sqrt(Math.pow(area_x - event.getX(), 2) + Math.pow(area_y - event.getY(), 2));
                    distance = ((distance / height / 2) * 360 / 4);

                    if(distance > 15)
                        distance = 15;

                    if(isPredict){
                        if(event.getX() > last_x && event.getY() < last_y){
                            if(opentimesweep < 360 && ((opentimeClass+(opentimesweep/360.0f)) < (lifetimeClass + (lifetimesweep/360.0f)))){
                                opentimesweep+= (int)distance;
                            }
                            else if((opentimeClass+(opentimesweep/360.0f)) >= (lifetimeClass + (lifetimesweep/360.0f))){
                                opentimeClass = lifetimeClass;
                                opentimesweep = lifetimesweep;
                            }
                        }
                        else if(event.getX() < last_x && event.getY() > last_y){
                            if(opentimesweep > 0)
                                opentimesweep-= distance;
                        }
                    }
                    else{
                        if(event.getX() > last_x && event.getY() < last_y){
                            if(lifetimesweep < 360)
                                lifetimesweep+= distance;
                        }
                        else if(event.getX() < last_x && event.getY() > last_y){
                            if(lifetimesweep > 0) {
                                lifetimesweep -= (int)distance;
                                if((opentimeClass+(opentimesweep/360.0f)) >= (lifetimeClass + (lifetimesweep/360.0f))){
                                    opentimeClass = lifetimeClass;
                                    opentimesweep = lifetimesweep;
                                }
                            }
                        }
                    }
                }

                // These wrap checks run after every drag move, even one that changed nothing,
                // which is why the button paths leave wrapped angles at 1 or 359 rather than 0 or
                // 360. Here exactly 360 is taken off, so an overshoot to 365 carries 5 degrees
                // into the next level.
                if(opentimesweep >= 360){
                    if(opentimeClass < 5){
                        opentimeClass++;

                        MediaPlayer mp = MediaPlayer.create(context, R.raw.tick);
                        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        switch(audio.getRingerMode())
                        {
                            case AudioManager.RINGER_MODE_NORMAL:
                                audio.setMode(AudioManager.MODE_NORMAL);
                                int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
                                if(mp == null) break;
                                mp.setVolume(currentVolume/7f, currentVolume/7f);
                                mp.start();
                                break;
                        }

                        opentimesweep -= 360;
                    }
                    else
                        opentimesweep=360;
                }

                // Below level 0 there is nowhere to go, so the opentime is held at 0.
                if(opentimesweep <= 0){
                    if(opentimeClass > 0){
                        opentimeClass--;

                        MediaPlayer mp = MediaPlayer.create(context, R.raw.tick);
                        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        switch(audio.getRingerMode())
                        {
                            case AudioManager.RINGER_MODE_NORMAL:
                                audio.setMode(AudioManager.MODE_NORMAL);
                                int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
                                if(mp == null) break;
                                mp.setVolume(currentVolume/7f, currentVolume/7f);
                                mp.start();
                                break;
                        }

                        opentimesweep += 360;
                    }
                    else opentimesweep=0;
                }

                // Below level 5 the lifetime moves up a level; at level 5 it holds at 360, which
                // shows as 3.
                if(lifetimesweep >= 360){
                    if(lifetimeClass < 5){
                        lifetimeClass++;

                        MediaPlayer mp = MediaPlayer.create(context, R.raw.tick);
                        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        switch(audio.getRingerMode())
                        {
                            case AudioManager.RINGER_MODE_NORMAL:
                                audio.setMode(AudioManager.MODE_NORMAL);
                                int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
                                if(mp == null) break;
                                mp.setVolume(currentVolume/7f, currentVolume/7f);
                                mp.start();
                                break;
                        }

                        lifetimesweep -= 360;
                    }
                    else
                        lifetimesweep=360;
                }

                // At level 0 the lifetime is held at 0, which shows as 15.
                if(lifetimesweep <= 0){
                    if(lifetimeClass > 0){
                        lifetimeClass--;

                        MediaPlayer mp = MediaPlayer.create(context, R.raw.tick);
                        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        switch(audio.getRingerMode())
                        {
                            case AudioManager.RINGER_MODE_NORMAL:
                                audio.setMode(AudioManager.MODE_NORMAL);
                                int currentVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
                                if(mp == null) break;
                                mp.setVolume(currentVolume/7f, currentVolume/7f);
                                mp.start();
                                break;
                        }

                        lifetimesweep += 360;
                    }
                    else lifetimesweep=0;
                }

                // The previous position is only updated while dragging the dial, so direction
                // checks compare consecutive drag points.
                invalidate();
                last_x = event.getX();
                last_y = event.getY();
            }
        }
		else if(event.getAction() == MotionEvent.ACTION_UP){
            // Lifting the finger ends dragging and the button repeat; removing the callback
            // cancels the timer's next run as well as clearing the flags it checks.
            isMove = false;

            isTouchDown = false;
            isTouchAdd = false;
            isTouchReduce = false;
			mHandlerTime.removeCallbacks(timerRun);
        }
		return true;
    }
}
