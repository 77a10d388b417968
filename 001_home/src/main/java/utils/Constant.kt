package utils

class Constant {
    companion object {
        /**
         * Each value is the same text as its name.
         */
        val CarType = "CarType"
        val CarAltType = "CarAltType"
        val MenuType = "MenuType"
        val DisplayType = "DisplayType"
        val SettingType = "SettingType"
    }
}
