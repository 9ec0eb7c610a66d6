/*
 * Implements every nineoldandroids Animator.AnimatorListener callback as an empty method, so a
 * subclass overrides only the callbacks it needs.
 */
package com.netease.money.i.common.util;

import com.nineoldandroids.animation.Animator;

public class AnimatorListenerImpl implements Animator.AnimatorListener{
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
