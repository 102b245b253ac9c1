/*
 * Holds one pill row; the constructor puts status before image name.
 */
package com.tordazo.pillapp.db

data class ModelClass(
    var id: String,
    var pill_name: String,
    var pill_status: String,
    val pill_image_name: String,
    val pill_time: String
)
