/*
 * Computes the great-circle distance in kilometres between two latitude/longitude points given in
 * degrees, logs it, and returns it rounded to four decimals.
 */
package com.ads.mediation;

public class GeoDistance {
    //地球半径 KM
    private static double EARTH_RADIUS = 6378.137;

    //起点经纬度与终点经纬度 lat：纬度、lng：经度
    public static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {

        //纬度
        double lat1 = toRadians(latitude1);
        double lat2 = toRadians(latitude2);
        //经度
        double lng1 = toRadians(longitude1);
        double lng2 = toRadians(longitude2);
        //纬度之差
        double a = lat1 - lat2;
        //经度之差
        double b = lng1 - lng2;

        // Haversine formula: this gives the central angle in radians, and multiplying by the
        // equatorial radius turns it into kilometres.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(b / 2), 2)));
        s   = s * EARTH_RADIUS;
        // Rounds to four decimals; for example, 12.345678 becomes 123456.78, rounds to 123457, and
        // ends as 12.3457.
        s   = Math.round(s * 10000) / 10000.0;
        Logger.log("CoordinatorUtils","distance:"+s);
        return s;
    }


    /**
     * 角度转换为弧度
     * */
    private static double toRadians(double angdeg) {
        return angdeg * Math.PI / 180.0;
    }

}
