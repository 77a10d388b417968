package home.draw

import home.bottom.cursor.CursorVm
import home.bottom.phasescale.PhaseScaleVm
import home.right.channel.ChannelVm
import home.right.math.vm.MathManageVm
import home.top.menu.display.DisplayVm

import org.koin.java.KoinJavaComponent.inject

/**
 * Koin resolves these lazily on first access, so Koin must be started before any of them is read.
 */
private val displayVm:DisplayVm by inject(DisplayVm::class.java)
private val channelVm:ChannelVm by inject(ChannelVm::class.java)
private val phaseScaleVm:PhaseScaleVm by inject(PhaseScaleVm::class.java)
private val mathManageVm:MathManageVm by inject(MathManageVm::class.java)
private val cursorVm:CursorVm by inject(CursorVm::class.java)
