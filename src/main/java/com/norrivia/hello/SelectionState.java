package com.norrivia.hello;

/**
 * The choices made on the generator screen, read when the generation request is built.
 */
public class SelectionState {
    /**
     * These are static: values stay from one visit of the screen to the next within a process.
     */
    public static String gender;
    public static String nat;
    // 50 % is the intensity bar's first position (progress 2).
    public static int intensity = 50;
}
