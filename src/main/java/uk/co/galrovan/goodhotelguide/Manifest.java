/*
 * Holds the app's maps-receive permission name as a string constant.
 */
package uk.co.galrovan.goodhotelguide;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="uk.co.galrovan.goodhotelguide.permission.MAPS_RECEIVE";
    }
}
