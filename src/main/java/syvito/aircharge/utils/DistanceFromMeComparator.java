/*
 * Orders locations by great-circle distance from a fixed reference location, nearest first, for
 * use in sorting. The distance is the central angle in degrees from the spherical law of cosines,
 * which is enough for ordering because a larger angle always means a longer path on the sphere.
 */
package syvito.aircharge.utils;

import syvito.aircharge.data.AirchargeLocation;

import java.util.Comparator;

public class DistanceFromMeComparator implements Comparator<AirchargeLocation> {
    AirchargeLocation me;

    public DistanceFromMeComparator(AirchargeLocation location) {
        me = location;
    }

    /**
     * For identical points, rounding can push the acos argument just above 1 and give NaN, which
     * Double.compareTo sorts after every number.
     */
    private Double distanceFromMe(AirchargeLocation current){
        double  theta = current.getLongitude() - me.getLongitude();
        return radians2degrees(
                Math.acos( Math.sin(degrees2radians(current.getLatitude()))
                        *  Math.sin(degrees2radians(me.getLatitude()))
                        +  Math.cos(degrees2radians(current.getLatitude()))
                        *  Math.cos(degrees2radians(me.getLatitude()))
                        *  Math.cos(degrees2radians(theta))
                ));
    }
    @Override
    public int compare(AirchargeLocation current, AirchargeLocation other) {
        Double currentDist = distanceFromMe(current);
        Double otherDist = distanceFromMe(other);
        return currentDist.compareTo(otherDist);
    }

  /* Math related methods */
private double degrees2radians(double degrees) {
    return (degrees * Math.PI) / 180;
}

    private double radians2degrees(double radians) {
        return  radians * 180 / Math.PI;
    }
}
