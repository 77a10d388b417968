package com.brinodex.instr

/**
 * One part of the instrument model (the scope, its acquisition, channels, trigger); txtSwitch is
 * its on/off switch.
 */
interface IModule {
    var txtSwitch: Switch
}
