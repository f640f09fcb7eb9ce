/*
 * Row of star images that shows a score and lets the user set it by touching or dragging. XML
 * attributes are read first, then init builds one weighted ImageView per star, so the star count
 * is fixed once the view is constructed. getScoreForPosition turns touches into a score, and the
 * pressed star is scaled up and back down. refreshStars picks the on, half or off drawable for
 * each star. The listener is called only when the score changes. setScore applies the same
 * half-step rounding for code that sets the score directly.
 */
package com.valvivia.driver.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.crashlytics.android.Crashlytics;
import com.valvivia.driver.R;

public class CustomRatingBar extends LinearLayout {
    /**
     * X position of the last ACTION_DOWN, used to measure how far a drag has moved.
     */
    private double mLastX;
    /**
     * Index of the star currently scaled up by the press animation, or -1 after release.
     */
    private int mLastStarId;
    private boolean animateEnable = true;

    public IRatingBarCallbacks getOnScoreChanged() {
        return onScoreChanged;
    }

    public interface IRatingBarCallbacks {
        void scoreChanged(float score);
    }

    private int mMaxStars = 5;
    private float mCurrentScore = 0; // between 0 and mMaxStars
    private float mStarPadding;

    private int mStarOnResource = R.drawable.ic_full_star;
    private int mStarOffResource = R.drawable.ic_empty_star;
    /**
     * Defaults to the full-star drawable, so half scores look like full stars unless the starHalf
     * attribute is set.
     */
    private int mStarHalfResource = R.drawable.ic_full_star;

    private IRatingBarCallbacks onScoreChanged;
    private boolean mHalfStars = true;
    private boolean mOnlyForDisplay;
    private ImageView[] mStarsViews;

    public boolean isAnimateEnable() {
        return animateEnable;
    }

    public void setAnimateEnable(boolean animateEnable) {
        this.animateEnable = animateEnable;
    }

    public void setOnScoreChanged(IRatingBarCallbacks onScoreChanged) {
        this.onScoreChanged = onScoreChanged;
    }

    public float getScore() {
        return mCurrentScore;
    }

    public void setScore(float score) {
        // Rounds to the nearest half: 3.3 gives round(6.6) = 7, then 3.5.
        score = ((float) Math.round(score * 2)) / 2;

        // Without half stars the value is rounded again, so 3.5 becomes 4.
        if (!mHalfStars) score = Math.round(score);

        mCurrentScore = score;

        refreshStars();
    }

    /**
     * Enabling sets mOnlyForDisplay to false, which lets touches change the score.
     */
    public void setScrollToSelect(boolean enabled) {
        this.mOnlyForDisplay = !enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Always intercept the touch event, never let children handle it
        return true;
    }

    public CustomRatingBar(Context context) {
        super(context);
        init();
    }

    public CustomRatingBar(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        // Attributes must be read before init, which sizes the star array from mMaxStars.
        initializeAttributes(attrs, ctx);
        init();
    }

    public CustomRatingBar(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        initializeAttributes(attrs, ctx);
        init();
    }

    private void initializeAttributes(AttributeSet attrs, Context ctx) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.CustomRatingBar);

        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {

            int attr = a.getIndex(i);

            if (attr == R.styleable.CustomRatingBar_maxStars) {
                mMaxStars = a.getInt(attr, 5);
            } else if (attr == R.styleable.CustomRatingBar_stars) {
                // Sets the score directly, without the half-star rounding that setScore applies.
                mCurrentScore = a.getFloat(attr, 2.5f);
            } else if (attr == R.styleable.CustomRatingBar_starHalf) {
                mStarHalfResource = a.getResourceId(attr, android.R.drawable.star_on);
            } else if (attr == R.styleable.CustomRatingBar_starOn) {
                mStarOnResource = a.getResourceId(attr, android.R.drawable.star_on);
            } else if (attr == R.styleable.CustomRatingBar_starOff) {
                mStarOffResource = a.getResourceId(attr, android.R.drawable.star_off);
            } else if (attr == R.styleable.CustomRatingBar_starPadding) {
                mStarPadding = a.getDimension(attr, 0);
            } else if (attr == R.styleable.CustomRatingBar_onlyForDisplay) {
                mOnlyForDisplay = a.getBoolean(attr, false);
            } else if (attr == R.styleable.CustomRatingBar_halfStars) {
                mHalfStars = a.getBoolean(attr, true);
            }
        }
        a.recycle();
    }

    void init() {
        // Stars are created only here, so changing mMaxStars later does not add or remove views.
        mStarsViews = new ImageView[mMaxStars];

        for (int i = 0; i < mMaxStars; i++) {
            ImageView imageView = createStar();
            addView(imageView);
            mStarsViews[i] = imageView;
        }
        refreshStars();
    }

    private float getScoreForPosition(float x) {
        if (mHalfStars) {
            // Splits the width into three slots per star, then scales to half-star steps, which
            // overall gives round(2·x·stars/width)/2. Example with width 500, 5 stars and x = 130:
            // 130/(500/15) = 3.9, /3 = 1.3, ×2 = 2.6, rounded 3, /2 = 1.5.
            float score = x / (getWidth() / (mMaxStars * 3f));
            score /= 3;
            score *= 2.0f;
            score = Math.round(score);
            score = score / 2;
            // A touch left of the bar gives a negative score, which becomes 0.
            if (score < 0) {
                return 0;
            }
            return score;
        } else {
            // Whole stars only: width 500, 5 stars and x = 130 give round(1.3) = 1.
            float score = Math.round(x / ((float) getWidth() / (float) mMaxStars));

            // Unlike the half-star branch, a negative result here becomes 1, not 0.
            if (score < 0) {
                return 1;
            } else {
                return score;
            }
        }
    }

    /**
     * Maps a score to the index of the star to animate: 1.5 rounds to 2, giving index 1. A score
     * of 0 or less gives -1, meaning no star.
     */
    private int getImageForScore(float score) {
        if (score > 0) {
            return Math.round(score) - 1;
        } else {
            return -1;
        }
    }


    /**
     * Sets the drawable according to the score.
     */
    private void refreshStars() {
        // Any nonzero multiple of 0.5 qualifies, whole numbers included. With a whole score the
        // half check below is never reached, because that star is already drawn as on.
        boolean halfStart = (mCurrentScore != 0 && (mCurrentScore % (0.5) == 0) && mHalfStars);

        for (int i = 1; i <= mMaxStars; i++) {
            // Example with 2.5 of 5: stars 1 and 2 are on, star 3 passes 3 - 0.5 <= 2.5 and gets
            // the half drawable, and stars 4 and 5 are off.
            if (i <= mCurrentScore)
                mStarsViews[i - 1].setImageResource(mStarOnResource);
            else if (halfStart && i - (0.5) <= mCurrentScore) {
                mStarsViews[i - 1].setImageResource(mStarHalfResource);
            } else
                mStarsViews[i - 1].setImageResource(mStarOffResource);
        }

        // Clamping happens after drawing, so a score above mMaxStars draws every star on and is
        // then capped.
        if (mCurrentScore >= mMaxStars) mCurrentScore = mMaxStars;
    }

    private ImageView createStar() {
        ImageView star = new ImageView(getContext());
        // Weight 1 on each star shares the row width equally, which getScoreForPosition relies on
        // when it divides the width by the star count.
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        star.setPadding((int) mStarPadding, 0, (int) mStarPadding, 0);
        star.setAdjustViewBounds(true);
        star.setScaleType(ImageView.ScaleType.FIT_CENTER);
        star.setLayoutParams(params);
        star.setImageResource(mStarOffResource);
        return star;
    }

    /**
     * An index out of range, such as -1 for a zero score, is logged to Crashlytics and returns
     * null, which the animate methods skip.
     */
    private ImageView getImageView(int position) {
        try {
            return mStarsViews[position];
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Display-only bars consume every touch without changing the score.
        if (mOnlyForDisplay) {
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Shrinks back the star that was enlarged on the press or the last move.
                animateStarRelease(getImageView(mLastStarId));
                mLastStarId = -1;

                break;
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                float prevScore = mCurrentScore;
                mCurrentScore = getScoreForPosition(ev.getX());

                animateStarPressed(getImageView(getImageForScore(mCurrentScore)));
                mLastStarId = getImageForScore(mCurrentScore);
                if (prevScore != mCurrentScore) {
                    refreshStars();

                    if (onScoreChanged != null) {
                        onScoreChanged.scoreChanged(mCurrentScore);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has moved more than 50 px from the press point, the parent is
                // asked not to take over the gesture, so a scrolling container does not steal the
                // drag.
                if (Math.abs(ev.getX() - mLastX) > 50)
                    requestDisallowInterceptTouchEvent(true);
                float prevScore1 = mCurrentScore;
                mCurrentScore = getScoreForPosition(ev.getX());

                // Animations, the redraw and the listener run only when the dragged position gives
                // a different score.
                if (prevScore1 != mCurrentScore) {
                    animateStarRelease(getImageView(mLastStarId));
                    animateStarPressed(getImageView(getImageForScore(mCurrentScore)));
                    mLastStarId = getImageForScore(mCurrentScore);
                    refreshStars();

                    if (onScoreChanged != null) {
                        onScoreChanged.scoreChanged(mCurrentScore);
                    }
                }
                break;
        }

        return true;
    }

    private void animateStarPressed(ImageView star) {
        if (animateEnable && star != null)
            ViewCompat.animate(star).scaleX(1.2f).scaleY(1.2f).setDuration(100).start();
    }

    private void animateStarRelease(ImageView star) {
        if (animateEnable && star != null)
            ViewCompat.animate(star).scaleX(1).scaleY(1).setDuration(100).start();
    }

    public boolean isHalfStars() {
        return mHalfStars;
    }

    /**
     * Affects only later touches and setScore calls; stars already drawn keep their drawables
     * until the next refresh.
     */
    public void setHalfStars(boolean halfStars) {
        mHalfStars = halfStars;
    }
}
