package com.nightonke.lockview;

/**
 * Stand-in for the LockView library (not served): the kinds of key pad it can show.
 */
public enum c {
    NUMBER
}
