/*
 * Converts one input into one result, as each implementation defines.
 */
package com.brinodex.util.funcitonal;

public interface Function<T, R> {
    R apply(T input);
}
