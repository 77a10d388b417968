/*
 * Binds each model interface to one implementation inside whatever Koin Module it is handed, so
 * the registrations can be added to any module without repeating them. Every entry uses single, so
 * Koin keeps one shared instance per binding, and all consumers resolving the same interface see
 * the same object and its state. Nothing is registered until the object is invoked with a Module.
 */
package utils

import com.brinodex.vds.instr.HorizontalModel

import home.bottom.BottomModel
import home.bottom.ScaleModel
import home.bottom.cursor.CursorInfoBuilder
import home.bottom.cursor.CursorModel
import home.bottom.phasescale.PhaseScaleModel
import home.right.bus.DecodeModel
import home.right.channel.ChannelModel
import home.right.math.model.MathManageModel
import home.right.reference.ReferenceModel
import home.right.trigger.TriggerLevelModel
import home.right.trigger.TriggerModel
import home.top.TopModel
import home.top.autoMotive.AutoMotiveModel
import home.top.menu.display.DisplayModel
import home.top.menu.measure.MeasureModel
import home.top.menu.save.SaveModel
import home.top.menu.setting.SaveRecoveryModel
import home.top.menu.setting.SettingModel

import org.koin.core.module.Module
import org.koin.core.qualifier.named

import unnamed.AcqScaleChangeHandler

/**
 * Because the object is itself a (Module)->Unit function, it can be passed or called wherever a
 * module configuration function is expected.
 */
object KoinUtilsModule : (Module)->Unit {
    override fun invoke(module: Module) {
        // single is a Module member, so running inside with(module) puts every definition into the
        // module that was passed in.
        with(module){
            single<BottomModel> {
                BottomModelImpl()
            }
            single<DisplayModel> {
                DisplayModelImpl()
            }
            single<AcqScaleChangeHandler> {
                AcqScaleChangeHandlerImpl()
            }
            single<SettingModel> {
                SettingModelImpl()
            }
            single<ChannelModel> {
                ChannelModelImpl()
            }
            single<TriggerModel> {
                TriggerModelImpl()
            }
            single<TriggerLevelModel> {
                TriggerLevelModelImpl()
            }
            single<ReferenceModel> {
                ReferenceModelImpl()
            }
            single<MathManageModel> {
                MathManageModelImpl()
            }
            single<PhaseScaleModel> {
                PhaseScaleModelImpl()
            }
            single<CursorModel> {
                CursorModelImpl()
            }
            single<CursorInfoBuilder> {
                CursorInfoModelImpl()
            }
            single<ScaleModel> {
                ScaleModelImpl()
            }
            single<TopModel> {
                // TopModelImpl is referenced without a constructor call, so Koin hands out that
                // existing object instead of building a new one; AutoMotiveModelImpl below works
                // the same way.
                TopModelImpl
            }
            single<HorizontalModel> {
                HorizontalModelImpl()
            }
            single<MeasureModel> {
                MeasureModelImpl()
            }
            single<SaveModel> {
                SaveModelImpl()
            }
            //因为有两个 DecodeModel ，所以用 named
            single<DecodeModel>(named("s1")) {
                DecodeS1Model()
            }
            single<DecodeModel>(named("s2")) {
                DecodeS2Model()
            }
            single<AutoMotiveModel> {
                AutoMotiveModelImpl
            }
            single<SaveRecoveryModel>{
                SaveRecoveryModelImp()
            }
        }
    }
}
