package ralleren.ncs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ListView;

import ralleren.ncs.adapters.TripAdapter;
import ralleren.regencycab.BuildConfig;
import ralleren.regencycab.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/**
 * The app's main screen: the driver's trip list, as dispatch hands it over.
 */
public class TaxiPlexer extends Activity {

    private static final String TAG = "TaxiPlexer";

    public static final SimpleDateFormat HH_mm_Formatter = new SimpleDateFormat("HH:mm", Locale.US);
    /** Dispatch's date format: "093000 18122026" is 18 December 2026, 09:30:00. */
    public static final SimpleDateFormat MRMS_DateFormat = new SimpleDateFormat("HHmmss ddMMyyyy", Locale.US);
    /** The trip whose action button was tapped last. */
    public static Trip currentTrip;
    /** The text size of the trip list. */
    public static int miscFont = 14;

    /**
     * Maps a manifest number to its expand state (true: expanded). Whoever adds a manifest header
     * to the list puts its manifest number here.
     */
    public HashMap<String, Boolean> MFView = new HashMap<String, Boolean>();
    /** The trip list's adapter: the code that hands trips to the list adds them here. */
    public TripAdapter tripAdapter;

    private final Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AVL_Service.pref = PreferenceManager.getDefaultSharedPreferences(this);
        tripAdapter = new TripAdapter(this, R.layout.trip_row, MFView);
        ListView tripList = new ListView(this);
        tripList.setAdapter(tripAdapter);
        setContentView(tripList);
    }

    /** An opaque random colour, the background of a blank separator row. */
    public int getRandomColor() {
        return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    /**
     * Tells dispatch the driver's response to a trip: one line of its number, node type and the
     * state sent, over TCP to the server that the settings ServerURL and ServerPort name.
     */
    public void sendTripResponse(Trip trip, String state) {
        final String host = AVL_Service.pref.getString("ServerURL", BuildConfig.SERVER_URL);
        final int port = AVL_Service.pref.getInt("ServerPort", BuildConfig.SERVER_PORT);
        final String line = trip.tripNumber + "|" + trip.nodeType.replace('\n', '/') + "|" + state + "\n";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = new Socket(host, port)) {
                    OutputStream out = socket.getOutputStream();
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (IOException e) {
                    Log.e(TAG, "Trip response not sent to " + host + ":" + port, e);
                }
            }
        }).start();
    }

    /** Shows who gets on and off at the stop just tapped. */
    public void showShuttlePassengerDialog() {
        new AlertDialog.Builder(this)
                .setTitle(currentTrip.clientName)
                .setMessage("PU: " + currentTrip.ambulatoryPassengerCount + "\nDO: " + currentTrip.wheelchairPassengerCount)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * One row of the trip list: a trip node, a manifest header (ConfirmNumber "-") or a blank
     * separator (ConfirmNumber ";").
     */
    public static class Trip {
        public String tripNumber;
        public String ConfirmNumber;
        /** "PU", "DO" or "PU\nDO". */
        public String nodeType;
        public String state;
        /** "0" single, "B" a shuttle stop, anything else shared. */
        public String SharedKey;
        public String manifestNum;
        /** In a manifest header, the number of trips in the manifest. */
        public String TripPayStatus;
        public String tripType;
        public String clientName;
        public String PUaddress;
        public String DOaddress;
        public String PUzone;
        public String DOzone;
        public Date PUTime;
        public Date DOTime;
        public Date RequestedPickTime;
        public Date AppointmentTime;
        /** Miles. */
        public double estimated_Distance;
        public double actual_Distance;
        public int ambulatoryPassengerCount;
        public int wheelchairPassengerCount;
        public int maxAmbulatory;
        public int maxWheelchair;
        public int nodeColor;
        public boolean bWillCallRequest;
    }
}
