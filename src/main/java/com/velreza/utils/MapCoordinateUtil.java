/*
 * Converts map coordinates from the Gaode system to Baidu's with a closed-form offset. The public
 * method parses a "lon,lat" string, runs the numeric conversion and joins the result the same way.
 * bdToGaoDe applies the reverse steps.
 */
package com.velreza.utils;

/**
 * 地图位置转换类
 */
public class MapCoordinateUtil {
    //高德转百度
    public static String gaoDeToBaidu(String lonAndLat) {

        // The input must contain a comma with a number on each side; without one, indexing [1]
        // throws ArrayIndexOutOfBoundsException, and bad numbers throw NumberFormatException.
        String[] lonAndLatStrArr = lonAndLat.split(",");
        double lon = Double.parseDouble(lonAndLatStrArr[0]);
        double lat = Double.parseDouble(lonAndLatStrArr[1]);

        double[] lonAndLatDoubleArr = gaoDeToBaidu(lon, lat);

        return lonAndLatDoubleArr[0] + "," + lonAndLatDoubleArr[1];
    }

    // 高德转百度
    private static double[] gaoDeToBaidu(double gd_lon, double gd_lat) {
        double[] bd_lat_lon = new double[2];
        double x_pi = Math.PI * 3000.0 / 180.0;
        double x = gd_lon, y = gd_lat;
        // Treats (lon, lat) as a point in polar form, nudges radius and angle by small sine and
        // cosine terms, then shifts by 0.0065 in longitude and 0.006 in latitude. Index 0 holds
        // longitude and index 1 latitude.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
        bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
        return bd_lat_lon;
    }

    //百度转高德
    private static double[] bdToGaoDe(double bd_lat, double bd_lon) {
        double[] gd_lat_lon = new double[2];
        double x_pi = Math.PI * 3000.0 / 180.0;
        // Undoes the forward formula in reverse order: it removes the fixed shifts first, then
        // subtracts the small radius and angle terms. Note that the parameters are taken as (lat,
        // lon).
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        gd_lat_lon[0] = z * Math.cos(theta);
        gd_lat_lon[1] = z * Math.sin(theta);
        return gd_lat_lon;
    }
}
