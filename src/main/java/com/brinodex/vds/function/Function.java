/*
 * Single-method transformation that maps one input value to a result.
 */
package com.brinodex.vds.function;

public interface Function<T, R> {

    R apply(T t);
}
