/*
 * Yields a value when asked, taking no input; implementations decide what each call returns.
 */
package com.brinodex.util.funcitonal;

public interface Supplier<T> {

    T get();
}
