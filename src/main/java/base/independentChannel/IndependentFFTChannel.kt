/*
 * Abstract IndependentChannel subtype, extended by IndependentFFTRefChannel, that adds no members.
 */
package base.independentChannel

abstract class IndependentFFTChannel : IndependentChannel() {}
