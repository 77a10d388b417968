/*
 * Single-method source that produces a value without taking arguments.
 */
package com.brinodex.vds.function;

public interface Supplier<T> {

    T get();
}
