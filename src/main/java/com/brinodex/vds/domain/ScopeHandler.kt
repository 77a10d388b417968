/*
 * Callbacks that the polling workflow drives: a status for each decoded package, protocol and bus
 * packages when present, and caught exceptions.
 */
package com.brinodex.vds.domain

import com.brinodex.buspkg.BusPackages
import com.brinodex.vds.pkg.IWaveformPackage
import com.brinodex.vds.pkg.ProtocolPackage

interface ScopeHandler {
    fun onTrgStatus(runtimeStatus: IWaveformPackage.RuntimeStatus)
    fun onBusPackagesArrived(pkgs: BusPackages)
    fun onPackageArrived(pkg: ProtocolPackage)
    fun onError(e: Exception)
}
