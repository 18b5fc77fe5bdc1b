package com.sun.math;

/**
 * No ids of this type exist, so code can reference none.
 */
public final class R$xml {
}
