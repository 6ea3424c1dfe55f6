/*
 * Converts GCJ-02 longitude and latitude back to WGS-84 by estimating the offset at the given
 * point and subtracting it; points outside a rough bounding box come back unchanged.
 */
package com.zalremex.fangche.util;

public class CoordTransform{

    static double xPi = 3.14159265358979324 * 3000.0 / 180.0;
    // π
    static double pi = 3.1415926535897932384626;
    // 长半轴
    static double a = 6378245.0;
    // 偏心率平方
    static double ee = 0.00669342162296594323;

    /**
     * GCJ-02 to WGS-84
     */
    public static double[] transformCoordinate(double lng, double lat) {
        if (isOutOfChina(lng, lat)) return new double[]{lng, lat};
        // Both series work on offsets from 105°E, 35°N and return shifts in the linear unit of a,
        // metres.
        double dlat = transformLat(lng - 105.0, lat - 35.0);
        double dlng = transformLng(lng - 105.0, lat - 35.0);
        double radlat = lat / 180.0 * pi;
        double magic = Math.sin(radlat);
        // magic becomes 1 - e²·sin²(lat), giving the meridian radius a(1-e²)/magic^1.5 and the
        // prime-vertical radius a/√magic; dividing by radius·π/180 turns the metre shifts into
        // degrees.
        magic = 1 - ee * magic * magic;
        double sqrtmagic = Math.sqrt(magic);
        dlat = (dlat * 180.0) / ((a * (1 - ee)) / (magic * sqrtmagic) * pi);
        dlng = (dlng * 180.0) / (a / sqrtmagic * Math.cos(radlat) * pi);
        double mglat = lat + dlat;
        double mglng = lng + dlng;
        // Adding the shift gives the input's GCJ-02 image, and 2·input minus that equals input
        // minus shift, a one-step inverse whose error grows with how fast the shift varies nearby.
        return new double[]{2 * lng - mglng, 2 * lat - mglat};
    }

    public static double transformLat(double lng, double lat) {
        double ret = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * pi) + 20.0 * Math.sin(2.0 * lng * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * pi) + 40.0 * Math.sin(lat / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lat / 12.0 * pi) + 320 * Math.sin(lat * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    public static double transformLng(double lng, double lat) {
        double ret = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * pi) + 20.0 * Math.sin(2.0 * lng * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lng * pi) + 40.0 * Math.sin(lng / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lng / 12.0 * pi) + 300.0 * Math.sin(lng / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * The box spans longitude 72.004 to 137.8347 and latitude 0.8293 to 55.8271; anything outside
     * is treated as having no offset.
     */
    public static boolean isOutOfChina(double lng, double lat) {
        if (lng < 72.004 || lng > 137.8347) return true;
        if (lat < 0.8293 || lat > 55.8271) return true;
        return false;
    }

}
