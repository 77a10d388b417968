package utils

class Constant {
    companion object {
        /**
         * Each value is its name with a capital first letter (the preference key).
         */
        val carType = "CarType"
        val carAltType = "CarAltType"
        val menuType = "MenuType"
        val displayType = "DisplayType"
        val settingType = "SettingType"
    }
}
