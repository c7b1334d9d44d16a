package driver.insoftdev.androidpassenger.userInterface.booking.form

import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint

/**
 * One checkpoint of the booking route with the number of passengers boarding there.
 */
class SimpleBookingEntry(var routeCheckpoint: RouteCheckpoint) {
    var passengers: Int = 0
}
