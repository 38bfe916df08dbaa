package ralleren.ncs;

import android.content.SharedPreferences;

/**
 * Settings that dispatch hands the driver's app, read by the trip list.
 */
public class AVL_Service {
    /** The app's settings; TaxiPlexer sets it when it starts. */
    public static SharedPreferences pref;
    /** "Mile" shows distances in miles; any other value, in kilometres. */
    public static String SDUnitOfDistance = "Mile";
    /** What a trip row's first line shows: 0 nothing, 1 the client's name, 2 the name and address. */
    public static int SDTripListFirstLine = 1;
}
