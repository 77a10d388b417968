/*
 * Callback that takes one value and returns nothing; the implementation defines the action.
 */
package com.brinodex.util.funcitonal;

public interface Consumer<T> {
    void accept(T value);
}
