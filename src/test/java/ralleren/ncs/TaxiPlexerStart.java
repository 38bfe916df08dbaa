package ralleren.ncs;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.ParseException;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs TaxiPlexer in Robolectric, hands its list trips the way dispatch would, prints
 * each row as the screen shows it, then taps the shuttle stop's button, which sends the response
 * to the dispatch server at -Ddispatch.host (default localhost) and -Ddispatch.port (default 2015).
 * Not part of the plain test run: mvn test -Dtest=TaxiPlexerStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp") // a screen tall enough for every row
public class TaxiPlexerStart {

    @Test
    public void start() throws Exception {
        TaxiPlexer screen = Robolectric.buildActivity(TaxiPlexer.class).setup().get();
        AVL_Service.pref.edit()
                .putString("ServerURL", System.getProperty("dispatch.host", "localhost"))
                .putInt("ServerPort", Integer.getInteger("dispatch.port", 2015)).apply();

        TaxiPlexer.Trip header = trip("100", "-", "PU\nDO", "ACCEPTED", "1");
        header.TripPayStatus = "3";
        header.estimated_Distance = 12.5;
        header.maxAmbulatory = 2;
        header.maxWheelchair = 1;
        screen.MFView.put(header.manifestNum, true);
        TaxiPlexer.Trip dropOff = trip("103", "C-103", "DO", "PICKEDUP", "1");
        dropOff.clientName = "Lee Park";
        TaxiPlexer.Trip shuttle = trip("104", "C-104", "PU\nDO", "ACCEPTED", "B");
        shuttle.clientName = "Central Station";
        shuttle.ambulatoryPassengerCount = 4;
        shuttle.wheelchairPassengerCount = 2;
        ListView list = show(screen, header, trip("101", ";", "PU", "ACCEPTED", "0"), trip("102", "C-102", "PU", "IRTPU", "0"),
                dropOff, shuttle);
        for (int i = 0; i < list.getChildCount(); i++)
            System.out.println("row " + i + ": " + visibleTexts(list.getChildAt(i)));

        View button = list.getChildAt(4).findViewById(ralleren.regencycab.R.id.btn_trip_action);
        System.out.println("tapping \"" + ((TextView) button).getText() + "\" on trip " + shuttle.tripNumber);
        button.performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + visibleTexts(dialog.getWindow().getDecorView()));
        Thread.sleep(1000); // the response goes out off the main thread
    }

    /** Hands the trips to the screen's list, as dispatch would, and returns the list as it is laid out. */
    public static ListView show(TaxiPlexer screen, TaxiPlexer.Trip... trips) {
        for (TaxiPlexer.Trip t : trips)
            screen.tripAdapter.add(t);
        screen.tripAdapter.notifyDataSetChanged();
        shadowOf(getMainLooper()).idle();
        return (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A trip node as dispatch sends it; the test changes what it needs. */
    public static TaxiPlexer.Trip trip(String number, String confirm, String nodeType, String state, String sharedKey)
            throws ParseException {
        TaxiPlexer.Trip t = new TaxiPlexer.Trip();
        t.tripNumber = number;
        t.ConfirmNumber = confirm;
        t.nodeType = nodeType;
        t.state = state;
        t.SharedKey = sharedKey;
        t.manifestNum = "M7";
        t.TripPayStatus = "";
        t.tripType = "A";
        t.clientName = "Ann Fox";
        t.PUaddress = "12 High St, Springfield";
        t.DOaddress = "9 Mill Rd, Springfield";
        t.PUzone = "Z1";
        t.DOzone = "Z4";
        t.PUTime = TaxiPlexer.MRMS_DateFormat.parse("093000 18122026");
        t.RequestedPickTime = TaxiPlexer.MRMS_DateFormat.parse("091500 18122026");
        t.DOTime = TaxiPlexer.MRMS_DateFormat.parse("101000 18122026");
        t.AppointmentTime = TaxiPlexer.MRMS_DateFormat.parse("103000 18122026");
        t.estimated_Distance = 10;
        t.actual_Distance = 11;
        t.ambulatoryPassengerCount = 1;
        t.nodeColor = Color.WHITE;
        return t;
    }

    /** The texts of the visible views under v, in layout order, joined by " | ". */
    public static String visibleTexts(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return "";
        if (v instanceof TextView)
            return ((TextView) v).getText().toString().replace('\n', ' ');
        StringBuilder texts = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String child = visibleTexts(((ViewGroup) v).getChildAt(i));
                if (!child.isEmpty())
                    texts.append(texts.length() > 0 ? " | " : "").append(child);
            }
        return texts.toString();
    }
}
