/*
 * Holds the names used to build automotive paths. AutomotiveManager.init places the images folder
 * beside the config file.
 */
@file:JvmName("AutomotiveManagerKt")

package com.brinodex.vds.launch.automotive

val PROPERTIES_SUFFIX = "properties"
val AUTOMOTIVE_DIR = "automotives"
var AUTOMOTIVE_LANGUAGE_DIR = "langs"
val AUTOMOTIVE_IMAGE_DIR = "images"
val AUTOMOTIVE_LANGUAGE_FILE_PREFIX = "auto_motive_lang"
val AUTOMOTIVE_CONFIG_FILE_NAME = "auto_motive_config.json"
