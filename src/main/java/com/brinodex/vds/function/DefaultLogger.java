/*
 * Implements Loggable by printing each message as a line on standard output; all four methods
 * print identically.
 */
package com.brinodex.vds.function;

public class DefaultLogger implements Loggable{


    public void d(String txt) {
        System.out.println(txt);
    }

    public void i(String txt) {
        System.out.println(txt);
    }


    public void w(String txt) {
        System.out.println(txt);
    }


    public void e(String txt) {
        System.out.println(txt);
    }
}
