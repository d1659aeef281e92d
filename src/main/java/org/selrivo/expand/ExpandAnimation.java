package org.selrivo.expand;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a bottom pane in or out by its bottom margin: a hidden pane (margin -height) comes up to
 * margin 0 and shows; a shown pane goes down to -height and is hidden at the end.
 */
public class ExpandAnimation extends Animation {
    private final View mAnimatedView;
    private final ViewGroup.MarginLayoutParams mViewLayoutParams;
    private final int mMarginStart, mMarginEnd;
    private final boolean mIsVisibleAfter;
    private boolean mWasEndedAlready = false;

    public ExpandAnimation(View view, int duration) {
        setDuration(duration);
        mAnimatedView = view;
        mViewLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        mIsVisibleAfter = view.getVisibility() != View.VISIBLE;
        mMarginStart = mViewLayoutParams.bottomMargin;
        mMarginEnd = mMarginStart == 0 ? -view.getHeight() : 0;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            mViewLayoutParams.bottomMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
            mAnimatedView.requestLayout();
        } else if (!mWasEndedAlready) {
            mViewLayoutParams.bottomMargin = mMarginEnd;
            mAnimatedView.requestLayout();
            if (!mIsVisibleAfter) {
                mAnimatedView.setVisibility(View.GONE);
            }
            mWasEndedAlready = true;
        }
    }
}
