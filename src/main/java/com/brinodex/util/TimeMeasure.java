/*
 * Measures wall-clock intervals in milliseconds: start() and stop() record timestamps and
 * measure() subtracts them, so stop must follow start to get a meaningful result.
 */
package com.brinodex.util;

import java.util.Calendar;

public class TimeMeasure {
    private long startT, stopT;

    public long getStart(){
        return startT;
    }
    public long getStop(){
        return stopT;
    }

    public void start() {
        startT = Calendar.getInstance().getTimeInMillis();
    }

    public void stop() {
        stopT = Calendar.getInstance().getTimeInMillis();
    }

    public long measure() {
        return stopT - startT;
    }
    public long measureInSecond(){
        // Integer division truncates, so 1999 ms gives 1.
        return measure() / 1000;
    }

    public static void main_hide(String[] args) {
        System.out.println(5);
    }

    /**
     * stop,reset start
     * */
    public long betweenLast(){
        // Reading before restarting lets repeated calls time consecutive laps, each measured from
        // the previous call.
        stop();
        long m=measure();
        start();
        return m;
    }
}
