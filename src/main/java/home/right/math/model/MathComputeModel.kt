/*
 * Forwards math plugin results to this model's subscribers, but only while the selected math type
 * is MATH.
 */
package home.right.math.model

import base.ModelBase

import com.brinodex.plugin.PluginManager
import com.brinodex.plugin.math.MathComputeResult

import home.right.math.vm.MATHTYPE

import org.koin.java.KoinJavaComponent.inject

object MathComputeModel : ModelBase<MathComputeResult>() {

    private val mathManageModel by inject<MathManageModel>(MathManageModel::class.java)
    private val pluginManager by inject<PluginManager>(PluginManager::class.java)

    /**
     * Runs on first access of the object and resolves both lazy Koin dependencies, so Koin must
     * already be started by then.
     */
    init {
        pluginManager.mathPlugin.sub {
            if (mathManageModel.mathType == MATHTYPE.MATH) {
                notify(it)
            }
        }
    }
}
