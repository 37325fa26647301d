package com.syledor.tools;

/**
 * How a bitmap is scaled into a box: FIT keeps all of it inside the box.
 */
public enum ScalingLogic {
    FIT
}
