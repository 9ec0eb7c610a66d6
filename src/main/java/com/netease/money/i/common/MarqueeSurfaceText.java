/*
 * Runs one daemon thread, made and started on the first getInstance call, that calls animate() on
 * each registered Animatable and then sleeps FRAME_MILLIS, until interrupted. Add and remove lock
 * the list, and each frame copies it under that lock before animating outside it. So an animate()
 * call may add or remove entries without failing, and the change takes effect the next frame.
 */
package com.netease.money.i.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame clock of the app's surface-drawn texts: one thread ticks every registered
 * Animatable about 60 times a second.
 */
public class MarqueeSurfaceText {

    /** Draws one frame per tick. */
    public interface Animatable {
        void animate();
    }

    public static class AnimationThread extends Thread {

        /**
         * The sleep comes after the frame's work, so a frame taking 4 ms gives a 20 ms period.
         */
        private static final long FRAME_MILLIS = 16;
        private static AnimationThread instance;

        private final List<Animatable> animatables = new ArrayList<Animatable>();

        private AnimationThread() {
            super("MarqueeSurfaceText");
            // As a daemon, the thread does not keep the process alive.
            setDaemon(true);
        }

        /** The running clock, started on first use. */
        public static synchronized AnimationThread getInstance() {
            // The synchronized getter makes sure concurrent first callers start only one thread.
            if (instance == null) {
                instance = new AnimationThread();
                instance.start();
            }
            return instance;
        }

        public void addAnimatable(Animatable animatable) {
            synchronized (animatables) {
                animatables.add(animatable);
            }
        }

        public void removeAnimatable(Animatable animatable) {
            synchronized (animatables) {
                animatables.remove(animatable);
            }
        }

        @Override
        public void run() {
            while (!isInterrupted()) {
                List<Animatable> current;
                synchronized (animatables) {
                    current = new ArrayList<Animatable>(animatables);
                }
                for (Animatable animatable : current) {
                    animatable.animate();
                }
                try {
                    Thread.sleep(FRAME_MILLIS);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep ends the loop for good.
                    return;
                }
            }
        }
    }
}
