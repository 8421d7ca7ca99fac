/*
 * Flies an image across the current activity's content layer. A built AnimManager adds a temporary
 * ImageView at animView's position, lifts it by distance dp during the first 30% of the run, then
 * moves and shrinks it onto the centre of targetView and removes it. Builder collects the
 * settings, build copies them into the manager, and start does all position math from window
 * locations at the moment it is called, so both views should already be laid out. AnimListener
 * hears the animator's start and end, and receives this manager each time.
 */
package com.garriro.leguoguo.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 飞入动画：一张图片从 animView 的位置先上扬 distance(dp)，再飞到 targetView 的位置，结束后移除。
 */
public class AnimManager {

    /**
     * SMALL ends the flight at half scale; a null module set through the builder ends at full
     * scale.
     */
    public enum AnimModule {
        SMALL
    }

    public interface AnimListener {
        void onAnimStart(AnimManager animManager);

        void onAnimEnd(AnimManager animManager);
    }

    private Context context;
    private AnimModule module;
    private View animView;
    private View targetView;
    private AnimListener listener;
    private int imageRes;
    private float distance;
    private long duration;

    /**
     * Copies the builder's values once, so later builder calls do not reach an already built
     * manager.
     */
    private AnimManager(Builder builder) {
        context = builder.context;
        module = builder.module;
        animView = builder.animView;
        targetView = builder.targetView;
        listener = builder.listener;
        imageRes = builder.imageRes;
        distance = builder.distance;
        duration = builder.duration;
    }

    public void start() {
        try {
            Activity activity = findActivity(context);
            // Does nothing, and never calls the listener, when the context chain holds no Activity
            // or either view is missing.
            if (activity == null || animView == null || targetView == null) {
                return;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            // A view that is not yet measured (width or height 0) falls back to 30 dp, which is 90
            // px at density 3.
            float density = activity.getResources().getDisplayMetrics().density;
            int width = animView.getWidth() > 0 ? animView.getWidth() : (int) (30 * density);
            int height = animView.getHeight() > 0 ? animView.getHeight() : (int) (30 * density);

            int[] base = new int[2];
            int[] from = new int[2];
            int[] to = new int[2];
            // All three locations are window coordinates. Subtracting the content's origin turns
            // them into translations inside content, where the new image starts at 0,0.
            content.getLocationInWindow(base);
            animView.getLocationInWindow(from);
            targetView.getLocationInWindow(to);
            float startX = from[0] - base[0];
            float startY = from[1] - base[1];
            // 图片中心对准目标中心
            float endX = to[0] - base[0] + (targetView.getWidth() - width) / 2f;
            float endY = to[1] - base[1] + (targetView.getHeight() - height) / 2f;
            // Screen y grows downward, so subtracting lifts the image: distance 40 at density 2
            // rises 80 px above startY.
            float riseY = startY - distance * density;

            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(imageRes);
            // Added as the last child of content, so it draws above the existing views. Its size
            // matches the source view.
            content.addView(imageView, new FrameLayout.LayoutParams(width, height));
            imageView.setTranslationX(startX);
            imageView.setTranslationY(startY);

            float endScale = module == AnimModule.SMALL ? 0.5f : 1f;
            // x holds at startX until 0.3 while y rises, then both run to the target by 1.0. Scale
            // shrinks linearly over the whole run, pivoting on the image centre by default, so the
            // smaller image still lands centred on the target.
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(imageView,
                    PropertyValuesHolder.ofKeyframe("translationX",
                            Keyframe.ofFloat(0f, startX),
                            Keyframe.ofFloat(0.3f, startX),
                            Keyframe.ofFloat(1f, endX)),
                    PropertyValuesHolder.ofKeyframe("translationY",
                            Keyframe.ofFloat(0f, startY),
                            Keyframe.ofFloat(0.3f, riseY),
                            Keyframe.ofFloat(1f, endY)),
                    PropertyValuesHolder.ofFloat("scaleX", 1f, endScale),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, endScale));
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) {
                        listener.onAnimStart(AnimManager.this);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The image is removed before the listener runs, so onAnimEnd sees the layer
                    // as it was before start.
                    content.removeView(imageView);
                    if (listener != null) {
                        listener.onAnimEnd(AnimManager.this);
                    }
                }
            });
            animator.start();
        } catch (Exception e) {
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity turns up. An application context ends the
     * walk with null once its base is no longer a wrapper.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class Builder {
        private Context context;
        /**
         * With distance 0 the image does not rise; it waits in place for the first 30% of the run.
         */
        private AnimModule module = AnimModule.SMALL;
        private View animView;
        private View targetView;
        private AnimListener listener;
        private int imageRes;
        private float distance;
        private long duration = 300;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder module(AnimModule module) {
            this.module = module;
            return this;
        }

        public Builder animView(View animView) {
            this.animView = animView;
            return this;
        }

        public Builder targetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder listener(AnimListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder imageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public Builder distance(float distance) {
            this.distance = distance;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Does no checks; a missing context or missing views only make start do nothing.
         */
        public AnimManager build() {
            return new AnimManager(this);
        }
    }
}
