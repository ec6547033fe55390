package unnamed;

/**
 * Stand-in for Android-SpinKit's sprite (library not served), under the other name that the code
 * gives it: a shape whose animation starts after its delay.
 */
public abstract class DelayedAnimator extends AnimatedShape {
}
