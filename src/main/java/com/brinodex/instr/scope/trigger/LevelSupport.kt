/*
 * Empty marker interface that tags the trigger kinds using a trigger level.
 */
package com.brinodex.instr.scope.trigger

interface LevelSupport
