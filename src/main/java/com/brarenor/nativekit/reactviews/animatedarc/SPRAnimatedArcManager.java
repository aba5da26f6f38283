/*
 * Exposes the native arc view to React Native as SPRAnimatedArc. createViewInstance builds each
 * AnimatedArcView, and each ReactProp setter passes one JavaScript prop to the matching view
 * setter. View commands sent by name are mapped through getCommandsMap to integer ids, which
 * receiveCommand dispatches. The view decides what a prop change costs: a restart, an update of
 * the running animator, or only a paint change.
 */
package com.brarenor.nativekit.reactviews.animatedarc;

import com.facebook.react.uimanager.annotations.ReactProp;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import com.facebook.react.common.MapBuilder;

import java.util.Map;

public class SPRAnimatedArcManager extends SimpleViewManager<AnimatedArcView> {

    /**
     * These ids must stay distinct and match the values in getCommandsMap, since receiveCommand
     * switches on them.
     */
    private static final int COMMAND_START_ANIMATION = 1;
    private static final int COMMAND_STOP_ANIMATION = 2;
    private static final int COMMAND_RESTART_ANIMATION = 3;

    /**
     * Delay is in seconds; a changed value restarts the animation with a start delay of delay
     * times 1000 ms, so 0.5 waits 500 ms.
     */
    @ReactProp(name = "animationDelay")
    public void setAnimationDelay(AnimatedArcView arcView, float delay) {
        arcView.setAnimationDelay(delay);
    }

    /**
     * A new duration is set on the existing animator instead of restarting it.
     */
    @ReactProp(name = "animationDuration")
    public void setAnimationDuration(AnimatedArcView arcView, float duration) {
        arcView.setAnimationDuration(duration);
    }

    @ReactProp(name = "animationEndAngle")
    public void setAnimationEndAngle(AnimatedArcView arcView, float angle) {
        arcView.setAnimationEndAngle(angle);
    }

    @ReactProp(name = "animationRepeatCount")
    public void setAnimationRepeatCount(AnimatedArcView arcView, int count) {
        arcView.setAnimationRepeatCount(count);
    }

    @ReactProp(name = "animationStartAngle")
    public void setAnimationStartAngle(AnimatedArcView arcView, float angle) {
        arcView.setAnimationStartAngle(angle);
    }

    /**
     * Radius is in dp; the view restarts only when the converted pixel value differs, so dp values
     * rounding to the same pixels change nothing.
     */
    @ReactProp(name = "radius")
    public void setRadius(AnimatedArcView arcView, int radius) {
        arcView.setRadius(radius);
    }

    /**
     * Only the paint colour changes; the animation is not restarted.
     */
    @ReactProp(name = "strokeColor")
    public void setStrokeColor(AnimatedArcView arcView, int strokeColor) {
        arcView.setStrokeColor(strokeColor);
    }

    @ReactProp(name = "strokeEndAngle")
    public void setStrokeEndAngle(AnimatedArcView arcView, float angle) {
        arcView.setStrokeEndAngle(angle);
    }

    @ReactProp(name = "strokeStartAngle")
    public void setStrokeStartAngle(AnimatedArcView arcView, float angle) {
        arcView.setStrokeStartAngle(angle);
    }

    /**
     * Width is in dp and resizes the bounds without restarting the animation.
     */
    @ReactProp(name = "strokeWidth")
    public void setStrokeWidth(AnimatedArcView arcView, int width) {
        arcView.setStrokeWidth(width);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "stopAnimation", COMMAND_STOP_ANIMATION,
                "startAnimation", COMMAND_START_ANIMATION,
                "restartAnimation", COMMAND_RESTART_ANIMATION
        );
    }

    @Override
    public String getName() {
        return "SPRAnimatedArc";
    }

    @Override
    protected AnimatedArcView createViewInstance(ThemedReactContext context) {
        return new AnimatedArcView(context);
    }

    @Override
    public void receiveCommand(AnimatedArcView root, int commandId, ReadableArray args) {
        // Ids other than the three constants match no case and do nothing; args is never read.
        switch (commandId) {
            case COMMAND_START_ANIMATION:
                root.startAnimation();
                break;
            case COMMAND_STOP_ANIMATION:
                root.stopAnimation();
                break;
            case COMMAND_RESTART_ANIMATION:
                root.restartAnimation();
                break;
        }
    }
}
