/*
 * Callback with two separate methods, one per type, returning nothing.
 */
package com.brinodex.vds.function;

public interface PairConsumer<A, B> {
    void acceptA(A a);

    void acceptB(B b);
}
