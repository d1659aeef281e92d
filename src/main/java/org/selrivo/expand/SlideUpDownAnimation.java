/*
 * Animates a view's top margin inside a RelativeLayout, moving it from its current value toward an
 * end value and requesting layout on every frame. The constructor records the start margin,
 * derives the end margin, notes whether the view was visible and then makes it visible.
 * applyTransformation interpolates between the two margins. On the final frame it snaps to the end
 * margin and hides the view if it had been visible at the start.
 */
package org.selrivo.expand;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/* ------------------------------ 设置Expand动画效果 ------------------------------------ */
public class SlideUpDownAnimation extends Animation {
    private View mAnimatedView;
    private RelativeLayout.LayoutParams mViewLayoutParams;
    private int mMarginStart, mMarginEnd;
    private boolean mIsVisibleAfter = false;
    private boolean mWasEndedAlready = false;

    /**
     * 利用此类来实现Expand的动画效果处理
     * @param view    要动画处理的视图
     * @param duration   动画的时间
     * @param targetMargin    最终要改变的margin值
     */
    public SlideUpDownAnimation(View view, int duration, int targetMargin) {
        setDuration(duration);
        mAnimatedView = view;
        mViewLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Read before the view is made visible below, so it holds the view's original visibility
        // state.
        mIsVisibleAfter = (view.getVisibility() == View.VISIBLE);

        mMarginStart = mViewLayoutParams.topMargin;
        // If the start is below the target, the view moves to the target. Otherwise it moves to
        // the target minus its height. For example, start 12, target 12 and height 800 give an end
        // of -788.
        mMarginEnd = (mMarginStart < targetMargin) ? targetMargin : targetMargin - view.getHeight();

        //视图先要显示出来
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        if (interpolatedTime < 1.0f) {
            // 计算过程中/如：interpolatedTime  = 0.3742469 而 Start = 12 ，end = 12 - 800
            mViewLayoutParams.topMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
            mAnimatedView.requestLayout();
        } else if (!mWasEndedAlready) {
            mViewLayoutParams.topMargin = mMarginEnd;
            mAnimatedView.requestLayout();

            if (mIsVisibleAfter) {
                mAnimatedView.setVisibility(View.GONE);
            }
            mWasEndedAlready = true;
        }
    }
}
