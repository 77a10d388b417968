/*
 * Koin definition that assembles the GraphViewModel from two values the caller supplies and seven
 * view models resolved from the calling scope. The constructor receives all nine values in the
 * fixed order of its parameter list.
 */
package utils

import androidx.compose.ui.text.TextMeasurer
import com.brinodex.impl.ScopeAsImpl
import home.bottom.cursor.CursorVm
import home.bottom.phasescale.PhaseScaleVm
import home.draw.graph.GraphViewModel
import home.right.channel.ChannelVm
import home.right.math.vm.MathManageVm
import home.right.reference.ReferenceVm
import home.right.trigger.TriggerVm
import home.top.menu.display.DisplayVm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GraphViewModelDefinition : Function2<Scope, ParametersHolder, GraphViewModel> {
  override fun invoke(scope: Scope, holder: ParametersHolder): GraphViewModel {
    // Destructuring reads the parameters by position, so the caller must pass the ScopeAsImpl
    // first and the TextMeasurer second.
    val (scopeAsImpl: ScopeAsImpl, textMeasurer: TextMeasurer)= holder
    val displayVm: DisplayVm = scope.get()

    val channelVm: ChannelVm = scope.get()

    val triggerVm: TriggerVm = scope.get()

    val referenceVm: ReferenceVm = scope.get()

    val mathManageVm: MathManageVm = scope.get()

    val phaseScaleVm: PhaseScaleVm = scope.get()

    val cursorVm: CursorVm = scope.get()

    return GraphViewModel(scopeAsImpl, textMeasurer, displayVm, channelVm, triggerVm, referenceVm, mathManageVm, phaseScaleVm, cursorVm)
  }
}
