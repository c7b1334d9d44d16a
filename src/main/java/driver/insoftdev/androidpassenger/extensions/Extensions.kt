package driver.insoftdev.androidpassenger.extensions

import org.json.JSONObject

/**
 * Retrieves a Boolean value from the JSONObject, but translates it into an Int:
 * 0 = false
 * 1 = true
 * An integer value stored in the json is returned as it is.
 *
 * @param name The name of the property to retrieve.
 * @param fallback The fallback value that will be used if the json does not contain one.
 * @return the integer value if the json contains one.
 * Otherwise 1 if the returned value would be true and 0 if it would be false.
 */
fun JSONObject.optBoolInt(name: String, fallback: Boolean): Int {
    // A stored -1 cannot be told apart from a missing or non-numeric value, so it also falls
    // through to the boolean lookup and yields 0 or 1.
    var result = optInt(name, -1)
    if (result == -1) result = if (optBoolean(name, fallback)) 1 else 0
    return result
}

/**
 * Retrieves a Boolean value from the JSONObject.
 *
 * @param name The name of the property to retrieve.
 * @param fallback The fallback value that will be used if the json does not contain one.
 * @return false if the json contains false or the value 0.
 * true if the json contains true or any other integer value.
 * fallback if the json contains neither a boolean nor an integer value.
 */
fun JSONObject.optIntBool(name: String, fallback: Boolean): Boolean {
    // Any integer other than 0 and -1 reads as true; -1 reads as a boolean lookup, usually the
    // fallback.
    return optBoolInt(name, fallback) != 0
}
