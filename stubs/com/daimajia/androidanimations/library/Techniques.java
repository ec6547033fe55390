package com.daimajia.androidanimations.library;

/**
 * Stand-in for AndroidViewAnimations (not served): the animations that the app plays.
 */
public enum Techniques {
    Shake
}
