/*
 * Lists time scales in a 1-2-5 sequence from 100 ps to 1000 s, each with a value derived from its
 * time. Entries are declared in rising order, so ordinal and compareTo rank scales from shortest
 * to longest.
 */
package com.brinodex.instr.scope

/**
 * Each pixTime_uS is the step in picoseconds divided by 50_000_000, which equals microseconds
 * divided by 50; for example, T1us gives 1_000_000 / 50_000_000 = 0.02.
 */
enum class TimeScale(val pixTime_uS: Double) {
    @Suppress("unused") T100ps(100.0 / 50_000_000),
    @Suppress("unused") T200ps(200.0 / 50_000_000),

    @Suppress("unused") T500ps(500.0 / 50_000_000),
    @Suppress("unused") T1ns(1_000.0 / 50_000_000),

    @Suppress("unused") T2ns(2_000.0 / 50_000_000),
    @Suppress("unused") T5ns(5_000.0 / 50_000_000),

    @Suppress("unused") T10ns(10_000.0 / 50_000_000),
    @Suppress("unused") T20ns(20_000.0 / 50_000_000),

    @Suppress("unused") T50ns(50_000.0 / 50_000_000),
    @Suppress("unused") T100ns(100_000.0 / 50_000_000),

    @Suppress("unused") T200ns(200_000.0 / 50_000_000),
    @Suppress("unused") T500ns(500_000.0 / 50_000_000),

    @Suppress("unused") T1us(1_000_000.0 / 50_000_000),
    @Suppress("unused") T2us(2_000_000.0 / 50_000_000),

    @Suppress("unused") T5us(5_000_000.0 / 50_000_000),
    @Suppress("unused") T10us(10_000_000.0 / 50_000_000),

    @Suppress("unused") T20us(20_000_000.0 / 50_000_000),
    @Suppress("unused") T50us(50_000_000.0 / 50_000_000),

    @Suppress("unused") T100us(100_000_000.0 / 50_000_000),
    @Suppress("unused") T200us(200_000_000.0 / 50_000_000),

    @Suppress("unused") T500us(500_000_000.0 / 50_000_000),
    @Suppress("unused") T1ms(1_000_000_000.0 / 50_000_000),


    /**
     * From T2ms onward the entries no longer suppress unused warnings; T2ms gives 2_000_000_000 /
     * 50_000_000 = 40.0.
     */
    T2ms(2_000_000_000.0 / 50_000_000),
    T5ms(5_000_000_000.0 / 50_000_000),

    T10ms(10_000_000_000.0 / 50_000_000),
    T20ms(20_000_000_000.0 / 50_000_000),

    T50ms(50_000_000_000.0 / 50_000_000),
    T100ms(100_000_000_000.0 / 50_000_000),

    T200ms(200_000_000_000.0 / 50_000_000),
    T500ms(500_000_000_000.0 / 50_000_000),

    T1s(1_000_000_000_000.0 / 50_000_000),
    T2s(2_000_000_000_000.0 / 50_000_000),

    T5s(5_000_000_000_000.0 / 50_000_000),
    T10s(10_000_000_000_000.0 / 50_000_000),

    T20s(20_000_000_000_000.0 / 50_000_000),
    T50s(50_000_000_000_000.0 / 50_000_000),

    T100s(100_000_000_000_000.0 / 50_000_000),
    T200s(200_000_000_000_000.0 / 50_000_000),

    T500s(500_000_000_000_000.0 / 50_000_000),
    /**
     * The largest step gives 1e18 / 5e7 = 20_000_000_000.0; every numerator is a Double literal,
     * so none of them overflow.
     */
    T1000s(1_000_000_000_000_000.0 / 50_000_000),
}
