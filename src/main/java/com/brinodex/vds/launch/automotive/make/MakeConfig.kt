/*
 * Builds one AutoOscConfig by running a fixed sequence of builder extensions, each of which calls
 * group with a name and a number and lists items, some with named alternatives. All builders work
 * on the same config object through apply, so their groups collect on that one shared object. The
 * final step, putMap, then fills all_alternatives from what the builders produced, so it has to
 * run after them.
 */
package com.brinodex.vds.launch.automotive.make

import com.brinodex.vds.launch.automotive.AutoOscConfig

fun makeConfig(): AutoOscConfig  {
    // apply returns the config itself, so the result of makeConfig is the same object that every
    // builder below changed.
    return AutoOscConfig().apply {
        circuits()
        sensor()
        actuators()
        ignition()
        networks()
        combination()
        // putMap reads groups as they stand when it runs, so it stays after the six builders;
        // items from any group built after this call would not be in the map.
        putMap()

    }

}

// Maps every alternative id of every item to a randomly made alternative.
private fun AutoOscConfig.putMap() {
    // putAll keeps whatever all_alternatives already holds and overwrites only the keys it shares
    // with the new map.
    all_alternatives.putAll(
        groups.flatMap {
            it.items
        }.flatMap {
            // Each alternative id becomes one pair with its own randomAlt call. If the same id
            // appears under two items, toMap keeps the last pair, so that id maps to the value
            // made for the item that comes later in group and item order.
            it.alternativeThumbs.map { alt_id ->
                alt_id to randomAlt(alt_id)
            }
        }.toMap())
}

private fun AutoOscConfig.combination() {
    group("combination", 2) {

        items(
            "crankshaft_camshaft",
            "crankshaft_primary_ignition",
            "primary_ignition_injector_vol",
            "crankshaft_camshaft_injector_vol_secondary_ignition"
        )

    }
}

private fun AutoOscConfig.sensor() {
    group("sensor", 5) {

        // An alt block may give a single alternative, as for fuel_pressure, or several.
        item("abs") { alt("analog", "digital") }
        item("accelerator_pedal") { alt("analog_analog", "analog_digital") }
        item("air_flow_meter") { alt("air_vane", "digital", "hot_line") }
        item("camshaft") {
            alt("hall_effect", "inductive", "ac_excited")
        }
        item("coolant_temperature") { alt("5v_vol", "vauxhall_simtec") }
        item("crankshaft") { alt("inductive", "inductive_running", "hall_effect") }
        item("distributor") { alt("hall_effect_pick_up", "inductive_pick_up") }
        item("fuel_pressure") { alt("common_rail_diesel") }
        item("knock")
        item("lambda") { alt("titania", "zirconia", "zirconia_with_heater", "zirconia_pre_post_cat") }
        item("map") { alt("analog", "digital", "tmap") }
        item("road_speed") { alt("hall_effect") }
        item("throttle_position") { alt("throttle_potentiometer", "throttle_switch") }

    }
}

private fun AutoOscConfig.circuits() {
    group("circuits", 5) {

        items(
            "12v_charging",
            "24v_charging",
            "alt_ac_ripple",
            "ford_smart_alt",
            "12v_start",
            "24v_start",
            "cranking_current"
        )
    }
}

private fun AutoOscConfig.actuators() {
    group("actuators", 4) {

        item("carbon_canister_solenoid_value")
        item("diesel_glow_plugs") { alt("glow_plugs", "single_glow_plug") }
        items(
            "egr_solenoid_value",
            "fuel_pump"
        )
        item("idle_speed_control_value_iac") { alt("rotary", "electromagnatic", "4_wire_5wire") }
        item("injector_petrol") {
            alt(
                "multi_point_vol",
                "multi_point_cur",
                "multi_point_vol_cur",
                "single_point_vol",
                "single_point_cur",
                "gdi_vol",
                "gdi_cur",
                "gdi_vol_cur"
            )
        }
        item("injector_diesel") { alt("bosch", "bosch_cdi3", "delphi", "piezo_current", "vag_pd") }
        item("pressure_regulator") { alt("bosch_cdi3") }
        item("quantity_control_value") { alt("bosch_cdi3") }
        items("throttle_servomotor", "var_speed_cooling_fan")
        item("var_value_timing") { alt("single", "dual") }
    }

}

private fun AutoOscConfig.ignition() {
    group("ignition", 3) {

        item("primary") { alt("voltage", "current", "voltage_current", "signal") }
        item("secondary") { alt("voltage_kv", "coil_output_test", "voltage_mv") }
        item("primary_secondary") { alt("voltage", "primary_vol_curr_secondary_vol") }

    }
}

private fun AutoOscConfig.networks() {
    group("networks", 4) {
        items("can_h_l", "lin", "flexray", "k_line")
    }
}
