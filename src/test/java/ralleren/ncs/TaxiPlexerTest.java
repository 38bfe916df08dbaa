/*
 * Runs TaxiPlexer under Robolectric and checks its trip list from outside: each test builds a
 * fresh screen, hands trips to its adapter through TaxiPlexerStart.show, then reads the laid-out
 * rows with visibleTexts, taps row buttons, or calls adapter methods directly. Tests that tap a
 * button or send a response point the ServerURL and ServerPort settings at a loopback socket and
 * read the line that arrives. AVL_Service fields are static, so they outlive each test instance
 * and must be put back after every test.
 */
package ralleren.ncs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import ralleren.ncs.adapters.TripAdapter;
import ralleren.regencycab.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static ralleren.ncs.TaxiPlexerStart.trip;
import static ralleren.ncs.TaxiPlexerStart.visibleTexts;

@RunWith(RobolectricTestRunner.class)
public class TaxiPlexerTest {

    private TaxiPlexer screen;
    private TripAdapter adapter;

    @Before
    public void start() {
        screen = Robolectric.buildActivity(TaxiPlexer.class).setup().get();
        adapter = screen.tripAdapter;
    }

    @After
    public void resetDispatchSettings() {
        // Restores the AVL_Service defaults; without this, kilometresAddressLineAndWillCall would
        // leave kilometres and the address line set for whichever test runs next, and their
        // expected row texts would no longer match.
        AVL_Service.SDUnitOfDistance = "Mile";
        AVL_Service.SDTripListFirstLine = 1;
    }

    private ListView show(TaxiPlexer.Trip... trips) {
        return TaxiPlexerStart.show(screen, trips);
    }

    @Test
    public void listShowsManifestHeaderSeparatorAndTripNode() throws Exception {
        TaxiPlexer.Trip header = trip("100", "-", "PU\nDO", "ACCEPTED", "1");
        header.TripPayStatus = "3";
        header.maxAmbulatory = 2;
        screen.MFView.put("M7", true);
        ListView list = show(header, trip("101", ";", "PU", "ACCEPTED", "0"), trip("102", "C-102", "PU", "IRTPU", "0"));

        assertEquals(3, list.getChildCount());
        // The header row's count comes from TripPayStatus "3", and "A: 2" comes from
        // maxAmbulatory. The distance stays at the trip() default of 10 miles, shown as "10.00mi".
        // Each time is HH:mm followed by the day of the month, 18.
        assertEquals("M7 | 3 trip(s) | 10.00mi | 09:30|18 | 10:10|18 | Z1 | Z4 | A: 2 | W: 0", visibleTexts(list.getChildAt(0)));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.collapse_icon).getVisibility());
        assertEquals("", visibleTexts(list.getChildAt(1)));
        // The state IRTPU row shows the trip's requested pick time, 09:15, in its second time
        // slot, while the header above shows the drop-off time there.
        assertEquals("Ann Fox | C-102 | Single-A | 09:30|18 | 09:15|18 | Z1 | \u2193 | A: 1 | W: 0 | PU", visibleTexts(list.getChildAt(2)));
    }

    @Test
    public void kilometresAddressLineAndWillCall() throws Exception {
        AVL_Service.SDUnitOfDistance = "Kilometre";
        AVL_Service.SDTripListFirstLine = 2;
        TaxiPlexer.Trip willCall = trip("102", "C-102", "PU", "ACCEPTED", "0");
        willCall.bWillCallRequest = true;
        ListView list = show(willCall, trip("103", "C-103", "DO", "DROPPED", "0"));

        // With SDTripListFirstLine 2, the first line adds the address only up to its first comma.
        // The will-call pickup shows "Will Call" in place of its pickup time.
        assertEquals("Ann Fox - 12 High St | C-102 | Single-A | Will Call | 09:15|18 | Z1 | \u2193 | A: 1 | W: 0 | PU",
                visibleTexts(list.getChildAt(0)));
        // The dropped trip's distance is its actual_Distance, converted to kilometres: 11 miles ×
        // 1.609344 ≈ 17.70 km.
        assertEquals("Ann Fox - 9 Mill Rd | C-103 | Single-A | 10:10|18 | 10:30|18 | \u2191 | Z4 | A: 1 | W: 0 | 17.70km",
                visibleTexts(list.getChildAt(1)));
    }

    @Test
    public void shuttleButtonSendsResponseOnceAndShowsPassengers() throws Exception {
        // Port 0 lets the system pick a free port, so the test never depends on a fixed one; the
        // socket is bound to loopback only.
        try (ServerSocket dispatch = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            AVL_Service.pref.edit().putString("ServerURL", "localhost").putInt("ServerPort", dispatch.getLocalPort()).apply();
            TaxiPlexer.Trip stop = trip("104", "C-104", "PU\nDO", "ACCEPTED", "B");
            stop.clientName = "Central Station";
            stop.ambulatoryPassengerCount = 4;
            stop.wheelchairPassengerCount = 2;
            ListView list = show(stop, trip("105", "C-105", "PU\nDO", "IRTPU", "B"));
            Button proceed = list.getChildAt(0).findViewById(R.id.btn_trip_action);
            Button atLocation = list.getChildAt(1).findViewById(R.id.btn_trip_action);
            assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.mileage).getVisibility());

            proceed.performClick();
            // An ACCEPTED shuttle stop sends IRTPU. The newline in its node type "PU\nDO" travels
            // as "/", keeping the response to one line.
            assertEquals("104|PU/DO|IRTPU", receive(dispatch, 5000));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Central Station | PU: 4 DO: 2 | OK", visibleTexts(dialog.getWindow().getDecorView()));

            // The second tap comes within a second of the first, so nothing must arrive: receive
            // has to time out, and any line it returns fails the test.
            proceed.performClick();
            try {
                fail("a second tap within a second sent " + receive(dispatch, 500));
            } catch (SocketTimeoutException expected) {
            }

            assertEquals(screen.getString(R.string.AtLocation), atLocation.getText().toString());
            atLocation.performClick();
            assertEquals("105|PU/DO|ATLOCATION", receive(dispatch, 5000));
        }
    }

    private static String receive(ServerSocket dispatch, int timeoutMillis) throws Exception {
        // The timeout is set before accept, so a missing connection throws SocketTimeoutException
        // after timeoutMillis instead of blocking the test forever.
        dispatch.setSoTimeout(timeoutMillis);
        try (Socket app = dispatch.accept()) {
            return new BufferedReader(new InputStreamReader(app.getInputStream(), "UTF-8")).readLine();
        }
    }

    @Test
    public void unreachableDispatchIsLogged() throws Exception {
        int closedPort;
        // Binding to port 0 and closing at once leaves a port number that nothing listens on, so
        // the connection attempt is refused.
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = gone.getLocalPort();
        }
        AVL_Service.pref.edit().putString("ServerURL", "localhost").putInt("ServerPort", closedPort).apply();
        screen.sendTripResponse(trip("104", "C-104", "PU", "ACCEPTED", "B"), "IRTPU");
        // The response is sent off the main thread, so the test polls for the error log for up to
        // 50 × 100 ms = 5 s.
        for (int wait = 0; wait < 50 && ShadowLog.getLogsForTag("TaxiPlexer").isEmpty(); wait++)
            Thread.sleep(100);
        assertFalse(ShadowLog.getLogsForTag("TaxiPlexer").isEmpty());
    }

    @Test
    public void removedTripLeavesNoRowBehind() throws Exception {
        show(trip("7", "C-7", "PU", "ACCEPTED", "1"), trip("7", "C-7", "DO", "ACCEPTED", "1"), trip("8", "C-8", "PU", "ACCEPTED", "0"));
        // Trip 7's number is padded to " 7 " here, yet both of its rows are expected to go,
        // leaving only C-8's row.
        adapter.remove(trip(" 7 ", "C-7", "PU", "ACCEPTED", "1"));
        ListView list = show();

        assertEquals(1, list.getChildCount());
        assertTrue(visibleTexts(list.getChildAt(0)).contains("C-8"));
    }

    @Test
    public void getPositionPrunesEveryNodeOfTheTrip() throws Exception {
        show(trip("5", "C-5", "PU", "ACCEPTED", "1"));
        // Asking for trip 5's DO node, which is not in the list, returns -1 and leaves the adapter
        // empty: the PU row of trip 5 has been removed too.
        assertEquals(-1, adapter.getPosition(trip("5", "C-5", "DO", "ACCEPTED", "0")));
        assertEquals(0, adapter.getCount());

        show(trip("5", "C-5", "PU", "ACCEPTED", "1"), trip("5", "C-5", "DO", "ACCEPTED", "1"), trip("5", "C-5", "PU\nDO", "ACCEPTED", "1"),
                trip("6", "C-6", "PU", "ACCEPTED", "0"));
        assertEquals(3, adapter.getPosition(trip("6", "C-6", "PU", "ACCEPTED", "0")));
        // All three nodes of trip 5 go in one call, so trip 6 moves from position 3 to 0.
        assertEquals(-1, adapter.getPosition(trip("5", "C-5", "DO", "ACCEPTED", "0")));
        assertEquals(1, adapter.getCount());
        assertEquals(0, adapter.getPosition(trip("6", "C-6", "PU", "ACCEPTED", "0")));
    }

    @Test
    public void droppedPickupIsDisabledAndFinishedTripsAreSkipped() throws Exception {
        show(trip("1", "C-1", "PU", "DROPPED", "0"), trip("1", "C-1", "DO", "DROPPED", "0"), trip("2", "C-2", "PU", "CANCELLED", "0"),
                trip("3", "C-3", "PU", "CALLOUT", "0"));

        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(1));
        // Position 3 is the CALLOUT trip: the dropped trip's two rows and the cancelled trip are
        // skipped. An empty adapter gives -1.
        assertEquals(3, adapter.getFirstUnfinishedPosition());
        adapter.clear();
        assertEquals(-1, adapter.getFirstUnfinishedPosition());
    }
}
