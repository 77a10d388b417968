/*
 * Single-method callback that takes one value and returns nothing.
 */
package com.brinodex.vds.function;

public interface Consumer<T> {

    void accept(T t);
}
