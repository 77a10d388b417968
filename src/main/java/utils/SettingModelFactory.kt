/*
 * Koin factory that builds a SettingModel from the caller's ScopeAsImpl and one dependency that
 * the scope resolves from the type of the constructor parameter.
 */
package utils

import com.brinodex.impl.ScopeAsImpl
import home.top.menu.setting.SettingModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingModelFactory : Function2<org.koin.core.scope.Scope, ParametersHolder, SettingModel> {
    override fun invoke(scope: Scope, holder: ParametersHolder): SettingModel {
        val scopeAsImpl: ScopeAsImpl = holder.component1()
        return SettingModel(
            scopeAsImpl,
            scope.get(),
        )
    }
}
