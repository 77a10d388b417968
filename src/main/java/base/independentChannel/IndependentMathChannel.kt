/*
 * Abstract IndependentChannel subtype that adds no members of its own.
 */
package base.independentChannel

abstract class IndependentMathChannel : IndependentChannel() {}
