package home.top.menu.setting

import base.BaseViewModel
import com.brinodex.plugin.saverecovery.SaveSetIndexInfo

/**
 * The User-defined page's view model: create, list and load settings sets.
 */
class SaveRecoveryVM(private val model: SaveRecoveryModel) : BaseViewModel() {
    val saveSetIndexList: List<SaveSetIndexInfo>
        get() = model.saveSetIndexList

    val defaultFileName: String
        get() = model.defaultFileName

    fun createFile(fileName: String) = model.createFile(fileName)

    fun loadSet(fileName: String, onNotExist: () -> Unit) = model.loadSet(fileName, onNotExist)
}
