/*
 * Empty marker interface that tags the trigger kinds using upper and lower thresholds.
 */
package com.brinodex.instr.scope.trigger

interface ThresholdSupport
