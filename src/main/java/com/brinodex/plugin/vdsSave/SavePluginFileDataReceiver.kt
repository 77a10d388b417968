/*
 * Base for receivers that write one channel's data into a bound file; subclasses supply the
 * switch, the channel list and the file naming.
 */
package com.brinodex.plugin.vdsSave

import java.io.File

abstract class SavePluginFileDataReceiver {
    abstract var switch: Boolean
    protected var finishCallback: OnDataReceiverListener? = null
    abstract fun getFileByReceiver(
        dir: File,
        fileNameStr: String
    ): File

    protected var bindFile: File? = null
    abstract val requireChannels: MutableList<Int>
    /**
     * Keeps exactly one channel, dropping any earlier entries.
     */
    open fun setSaveChannelId(channelId: Int) {
        requireChannels.clear()
        requireChannels.add(channelId)
    }

    open fun bindSaveFile(file: File) {
        bindFile = file
    }

    open fun setOnSaveFinishListener(listener: OnDataReceiverListener?) {
        finishCallback = listener
    }

}
