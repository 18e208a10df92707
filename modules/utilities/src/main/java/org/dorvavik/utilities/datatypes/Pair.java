/*
 * Immutable holder of two values fixed at construction; either may be null. Without equals or
 * hashCode, two pairs compare by identity.
 */
package org.dorvavik.utilities.datatypes;

/**
 * Two values kept together.
 *
 * @param <F> type of the first value
 * @param <S> type of the second value
 */
public class Pair<F, S> {

    private final F first;
    private final S second;

    public Pair(final F first, final S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
