/*
 * Provides an IScopeUtil that keeps every empty default, reachable from Java through IScopeUtilKt.
 */
@file:JvmName("IScopeUtilKt")

package com.brinodex.instr.scope

val emptyScopeUtil : IScopeUtil = object :IScopeUtil{}
