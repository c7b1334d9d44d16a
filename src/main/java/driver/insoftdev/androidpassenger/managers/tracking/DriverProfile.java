package driver.insoftdev.androidpassenger.managers.tracking;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

/**
 * The driver and car serving a booking, as GET driver_profile/{id_driver_to_car} returns them.
 */
public class DriverProfile {

    public Driver driver;
    public Car car;

    public static class Driver {
        public Integer id_driver;
        public String first_name;
        public String last_name;
        public String mobile_number;
        /** On a 0-10 scale. */
        public Double average_rating;
        public String picturePath;

        /** A path relative to the server is resolved against its documents URL. */
        public String getPicturePath() {
            if (picturePath == null || picturePath.isEmpty() || picturePath.startsWith("http")) return picturePath;
            return AppSettings.documentsURL() + picturePath;
        }
    }

    public static class Car {
        public String color;
        public String model;
        public String reg_number;
    }
}
