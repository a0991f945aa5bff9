/*
 * Moves a menu's sub-action item views between the menu center and their laid-out positions with a
 * spin, scale and fade. Each animate method starts one ObjectAnimator per item. The highest index
 * starts first and index 0 starts last, and only index 0's animator gets a LastAnimationListener.
 * Each animator also carries a StateListener that passes its item and direction to
 * restoreSubActionViewAfterAnimation when it ends or is cancelled. The animating flag is set true
 * as either animation begins.
 */
package com.oguzdev.circularfloatingactionmenu.library.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

/**
 * Spins the sub-action items out of the menu center when opening and back into it when closing.
 */
public class RotatingMenuAnimation extends MenuAnimationHandler {

    /**
     * Ties one animator to one item and its direction, so that item's view is restored when the
     * animation stops, whether it finishes or is cancelled.
     */
    protected class StateListener implements Animator.AnimatorListener {

        private FloatingActionMenu.Item menuItem;
        private ActionType state;

        public StateListener(FloatingActionMenu.Item menuItem, ActionType state) {
            this.menuItem = menuItem;
            this.state = state;
        }


        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            restoreSubActionViewAfterAnimation(menuItem, state);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            restoreSubActionViewAfterAnimation(menuItem, state);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }


    /**
     * Backs isAnimating. The constructor sets it false, and each animate method sets it true
     * before starting its animators.
     */
    private boolean animating;

    /**
     * A new handler reports no animation running until the menu opens or closes.
     */
    public RotatingMenuAnimation() {
        super();
        setAnimating(false);
    }


    @Override
    public void animateMenuOpening(Point centerPoint) {
        super.animateMenuOpening(centerPoint);
        setAnimating(true);

        Animator lastAnim = null;

        for (int index = 0; index < menu.getSubActionItems().size(); ++index) {

            // A holder with only an end value animates from the view's current value. Zeroing
            // scale and alpha here makes each item grow and fade in from nothing.
            menu.getSubActionItems().get(index).view.setScaleX(0f);
            menu.getSubActionItems().get(index).view.setScaleY(0f);
            menu.getSubActionItems().get(index).view.setAlpha(0f);


            // The target offset is the item position minus the center plus half the item size. For
            // example, x 300, center x 200 and width 50 give a translation X of 125.
            PropertyValuesHolder translationXOpen = PropertyValuesHolder.ofFloat(View.TRANSLATION_X,
                    menu.getSubActionItems().get(index).x - centerPoint.x + menu.getSubActionItems().get(index).width / 2);
            PropertyValuesHolder translationYOpen = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                    menu.getSubActionItems().get(index).y - centerPoint.y + menu.getSubActionItems().get(index).height / 2);
            // Rotation ends at 720, two full turns, while the item moves out.
            PropertyValuesHolder rotationOpen = PropertyValuesHolder.ofFloat(View.ROTATION, 720);
            PropertyValuesHolder scaleXOpen = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
            PropertyValuesHolder scaleYOpen = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);
            PropertyValuesHolder alphaOpen = PropertyValuesHolder.ofFloat(View.ALPHA, 1f);

            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(menu.getSubActionItems().get(index).view,
                    translationXOpen,
                    translationYOpen,
                    rotationOpen,
                    scaleXOpen, scaleYOpen, alphaOpen);
            anim.setDuration(500);
            // A tension of 0.9 lets items pass their target slightly and settle back. Closing uses
            // an accelerate-decelerate curve instead.
            anim.setInterpolator(new OvershootInterpolator(0.9f));
            anim.addListener(new StateListener(menu.getSubActionItems().get(index), ActionType.OPENING));

            if (index == 0) {
                lastAnim = anim;
            }

            // The delay is (size - index) * 20 ms. With three items, index 2 waits 20 ms, index 1
            // waits 40 ms and index 0 waits 60 ms. With equal 500 ms durations, index 0 finishes
            // last, at 560 ms, which is why it holds lastAnim.
            anim.setStartDelay((menu.getSubActionItems().size() - index) * 20);
            anim.start();

        }

        // lastAnim stays null only when there are no items, and then no LastAnimationListener is
        // attached.
        if (lastAnim != null) {
            lastAnim.addListener(new LastAnimationListener());
        }

    }


    @Override
    public void animateMenuClosing(Point centerPoint) {
        super.animateMenuClosing(centerPoint);
        setAnimating(true);

        Animator lastAnim = null;

        for (int index = 0; index < menu.getSubActionItems().size(); ++index) {

            // Closing targets the negated opening offset and a rotation of -720, with scale and
            // alpha going to 0. It starts from the view's current values, with no reset first.
            PropertyValuesHolder translationXClose = PropertyValuesHolder.ofFloat(View.TRANSLATION_X,
                    -(menu.getSubActionItems().get(index).x - centerPoint.x + menu.getSubActionItems().get(index).width / 2));
            PropertyValuesHolder translationYClose = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
                    -(menu.getSubActionItems().get(index).y - centerPoint.y + menu.getSubActionItems().get(index).height / 2));
            PropertyValuesHolder rotationClose = PropertyValuesHolder.ofFloat(View.ROTATION, -720);
            PropertyValuesHolder scaleXClose = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f);
            PropertyValuesHolder scaleYClose = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f);
            PropertyValuesHolder alphaClose = PropertyValuesHolder.ofFloat(View.ALPHA, 0f);

            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(menu.getSubActionItems().get(index).view,
                    translationXClose,
                    translationYClose,
                    rotationClose,
                    scaleXClose, scaleYClose, alphaClose);
            anim.setDuration(500);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addListener(new StateListener(menu.getSubActionItems().get(index), ActionType.CLOSING));

            // As in animateMenuOpening(), index 0 starts last and ends last, so it carries the end listener.
            if (index == 0) {
                lastAnim = anim;
            }

            anim.setStartDelay((menu.getSubActionItems().size() - index) * 20);
            anim.start();

        }

        if (lastAnim != null) {
            lastAnim.addListener(new LastAnimationListener());
        }


    }


    @Override
    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void setAnimating(boolean animating) {
        this.animating = animating;
    }

}
