/*
 * Contract of four void methods, each taking one text string.
 */
package com.brinodex.vds.function;

public interface Loggable {


    void d(String txt);

    void i(String txt);

    void w(String txt);

    void e(String txt);
}
