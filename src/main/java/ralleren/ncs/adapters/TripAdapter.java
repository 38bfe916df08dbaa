/*
 * Supplies the rows of a trip list from the adapter's own list of trip nodes, building one of
 * three row kinds from each trip's ConfirmNumber: a blank spacer for ";", a manifest header for
 * "-", and a detailed pickup or drop-off row otherwise. Rows are recycled through a holder object
 * kept as the view's tag, so each bind resets visibility, text and colours before filling in
 * values. The action button on shared rows reads the row position from its tag when clicked,
 * writes TaxiPlexer's static currentTrip and calls back into the hosting TaxiPlexer to send a
 * state change. Display settings come from static AVL_Service values and from the map passed to
 * the constructor.
 */
package ralleren.ncs.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import ralleren.ncs.AVL_Service;
import ralleren.ncs.Farsi;
import ralleren.ncs.TaxiPlexer;
import ralleren.ncs.classes.TripViewHolderItem;
import ralleren.regencycab.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import static ralleren.ncs.TaxiPlexer.HH_mm_Formatter;
import static ralleren.ncs.TaxiPlexer.MRMS_DateFormat;
import static ralleren.ncs.TaxiPlexer.currentTrip;
import static ralleren.ncs.TaxiPlexer.miscFont;

/**
 * Extends ArrayAdapter but answers getCount and getView from its own trips list, so the ListView
 * shows what that list holds, including changes made by remove, set and getPosition that never
 * reach the superclass list.
 */
public class TripAdapter extends ArrayAdapter<TaxiPlexer.Trip> {

    /**
     * Rows are drawn and counted from this list, not from the superclass's list. add and clear
     * update both lists; remove and set change only this one.
     */
    private ArrayList<TaxiPlexer.Trip> trips = new ArrayList<TaxiPlexer.Trip>();

    /**
     * Host context used to inflate rows and read resources. When it is a TaxiPlexer, it also sends
     * trip responses, opens the passenger dialog and supplies spacer colours.
     */
    private Context caller_context;
    /**
     * Flags keyed by manifestNum, read only by header rows to choose between two icons. The map is
     * held by reference, so changes the caller makes show on the next bind.
     */
    HashMap<String, Boolean> MFView;

    public TripAdapter(Context context, int textViewResourceId, HashMap<String, Boolean> _MFView) {

        // The resource id goes only to the superclass; getView inflates R.layout.trip_row itself.
        super(context, textViewResourceId);
        this.caller_context = context;
        MFView = _MFView;

    }

    @Override
    public int getCount() {
        // Sizes the ListView from trips rather than the superclass list, so the row count follows
        // every change to trips.
        return trips.size();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are enabled by default; only a PU node already in state DROPPED is disabled. With
        // an empty list every position reports enabled.
        boolean bIsEnabled = true;
        if (trips.size() > 0) {
            TaxiPlexer.Trip tempItem = trips.get(position);

            if (tempItem.nodeType.equalsIgnoreCase("PU") && tempItem.state.equalsIgnoreCase("DROPPED"))
                bIsEnabled = false;

        }
        return bIsEnabled;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView consult isEnabled row by row, which is what lets the
        // dropped pickup rows be skipped.
        return false;
    }

    @Override
    public int getPosition(TaxiPlexer.Trip item) {
        // Looks a trip up by trip number and node type. A matching number with a different node
        // type but the same SharedKey (ignoring case) is passed over and the scan goes on.
        for (int i = 0; i < trips.size(); i++) {
            if (trips.get(i).tripNumber.equals(item.tripNumber)) {
                if (trips.get(i).nodeType.equals(item.nodeType)) {
                    return i;
                } else {
                    // A matching number with a different node type and a different SharedKey
                    // removes the stored entry. If that entry's SharedKey was "1", every other
                    // entry with that trip number is removed too, and -1 is returned. Example:
                    // stored [7/PU key "1", 7/DO key "1"] and a query 7/"PU\nDO" key "0" empty the
                    // list and return -1.
                    if (!trips.get(i).SharedKey.equalsIgnoreCase(item.SharedKey)) {
                        if (trips.remove(i).SharedKey.equalsIgnoreCase("1")) {
                            for (int j = 0; j < trips.size(); j++) {
                                if (trips.get(j).tripNumber.equals(item.tripNumber)) {
                                    trips.remove(trips.get(j));
                                    // Removal shifts the next entry into slot j, so j steps back
                                    // to examine it.
                                    j--;
                                }
                            }

                        }
                        return -1;
                    }
                }
            }
        }
        return -1;
    }

    public int getFirstUnfinishedPosition() {
        // Returns the index of the first trip in ACCEPTED, IRTPU, ATLOCATION, CALLOUT, PICKEDUP or
        // NOSHOWREQ, ignoring case. Example: states [DROPPED, CANCELLED, PICKEDUP] give 2. An
        // empty list, or one where no trip has these states, gives -1.
        for (int i = 0; i < trips.size(); i++) {
            TaxiPlexer.Trip item = trips.get(i);
            if (item.state.equalsIgnoreCase("ACCEPTED") || item.state.equalsIgnoreCase("IRTPU") || item.state.equalsIgnoreCase("ATLOCATION")
                    || item.state.equalsIgnoreCase("CALLOUT") || item.state.equalsIgnoreCase("PICKEDUP") || item.state.equalsIgnoreCase("NOSHOWREQ")) {
                return i;
            }
        }

        return -1;

    }

    @Override
    public void add(TaxiPlexer.Trip object) {
        // Both lists receive the trip, so the superclass data and the rows drawn from trips agree
        // after an add.
        super.add(object);
        trips.add(object);
    }

    @Override
    public void clear() {
        // Empties both lists together so neither keeps trips the other has dropped.
        super.clear();
        trips.clear();
    }

    @Override
    public void remove(TaxiPlexer.Trip item) {
        // Removes every entry whose trip number matches after trimming and ignoring case, so all
        // nodes sharing that number go at once; only trips changes. The index steps back after
        // each removal so the entry shifted into that slot is also checked.
        for (int i = 0; i < trips.size(); i++) {
            if (trips.get(i).tripNumber.trim().equalsIgnoreCase(item.tripNumber.trim())) {
                trips.remove(i);
                i--;
            }
        }
    }

    public void set(int index, TaxiPlexer.Trip t) {
        // Replaces the entry in place. The index must already exist in trips, otherwise ArrayList
        // throws IndexOutOfBoundsException.
        trips.set(index, t);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // If parsing fails, floorDate stays at the current time, and every time not later than now
        // is shown blank.
        Date floorDate = Calendar.getInstance(Locale.US).getTime();
        try {
            // Any trip time not after floorDate is treated as unset and shown as an empty string.
            floorDate = MRMS_DateFormat.parse("000000 01011900");
        } catch (ParseException e) {
            Toast.makeText(caller_context, "[Exception in Parsing Date [" + "["
                    + e.getLocalizedMessage() + "]", Toast.LENGTH_LONG).show();
        }

        // Taken from trips, the list getCount sizes, so position indexes the rows the ListView was
        // told about.
        final TaxiPlexer.Trip t = trips.get(position);
        TripViewHolderItem tripViewHolderItem;
        final View v;
        // A new row is inflated and its child views are looked up once. Recycled rows reuse the
        // holder from their tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) caller_context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.trip_row, null);

            tripViewHolderItem = new TripViewHolderItem();

            tripViewHolderItem.ticon = v.findViewById(R.id.trip_icon);
            tripViewHolderItem.manID = v.findViewById(R.id.manifestID);
            tripViewHolderItem.customerName = v.findViewById(R.id.customerName);
            tripViewHolderItem.tripNum = v.findViewById(R.id.tripID);
            tripViewHolderItem.sharedKey = v.findViewById(R.id.sharedKey);
            tripViewHolderItem.pickupTime = v.findViewById(R.id.pickupTime);
            tripViewHolderItem.dropoffTime = v.findViewById(R.id.dropoffTime);
            tripViewHolderItem.pickzone = v.findViewById(R.id.pickzone);
            tripViewHolderItem.dropzone = v.findViewById(R.id.dropzone);
            tripViewHolderItem.ambulatory = v.findViewById(R.id.amb);
            tripViewHolderItem.wheelchair = v.findViewById(R.id.wheel);
            tripViewHolderItem.mileage = v.findViewById(R.id.mileage);
            tripViewHolderItem.cicon = v.findViewById(R.id.collapse_icon);
            tripViewHolderItem.btnTripAction = v.findViewById(R.id.btn_trip_action);
            // One listener is created per inflated row view and stays with it through rebinding.
            // That is why lastClickTime belongs to the row view, not to a trip.
            tripViewHolderItem.btnTripAction.setOnClickListener(new View.OnClickListener() {
                private long lastClickTime = 0;

                @Override
                public void onClick(View v) {
                    // Clicks within 1000 ms of the last handled one on this button are ignored.
                    // Example: taps at T, T+400 and T+1500 ms handle the first and third.
                    if (System.currentTimeMillis() - lastClickTime > 1000) {
                        // the row position is kept on the button, as the row view is recycled
                        currentTrip = trips.get((Integer) v.getTag());
                        // Sending the response and opening the dialog happen only when the host is
                        // a TaxiPlexer; otherwise the click only updates currentTrip.
                        if (caller_context instanceof TaxiPlexer) {
                            String strTripAction = ((Button) v).getText().toString();
                            // The state sent comes from the button label, which binding sets from
                            // the trip's state: the ProceedToStop label sends IRTPU, and any other
                            // label sends ATLOCATION.
                            String state = (strTripAction.equals(caller_context.getResources().getString(R.string.ProceedToStop))) ? "IRTPU" : "ATLOCATION";
                            ((TaxiPlexer) caller_context).sendTripResponse(currentTrip, state);
                            ((TaxiPlexer) caller_context).showShuttlePassengerDialog();
                        }
                        // Only handled clicks move the timestamp, so a burst of rejected taps
                        // doesn't extend the waiting window.
                        lastClickTime = System.currentTimeMillis();
                    }
                }
            });
            v.setTag(tripViewHolderItem);
        } else {
            v = convertView;
            tripViewHolderItem = (TripViewHolderItem) v.getTag();

        }
        // Set on every bind, new or recycled, so the click handler reads the row the button
        // currently shows.
        tripViewHolderItem.btnTripAction.setTag(position);
        if (t != null) {

            // Both are hidden first; only the header branch brings cicon back and only the trip
            // branch brings mileage back.
            tripViewHolderItem.cicon.setVisibility(View.GONE);
            tripViewHolderItem.mileage.setVisibility(View.GONE);
            // ConfirmNumber picks the row kind: ";" gives an empty spacer row, "-" gives a
            // manifest header, and anything else gives a trip node row.
            if (t.ConfirmNumber.equalsIgnoreCase(";")) {
                // The trip number becomes the row view's id, so tripNumber must parse as an int or
                // Integer.valueOf throws NumberFormatException.
                v.setId(Integer.valueOf(t.tripNumber));
                // Text is cleared as well as hidden, so a recycled row keeps none of the previous
                // trip's values.
                tripViewHolderItem.tripNum.setText("");
                tripViewHolderItem.pickupTime.setText("");
                tripViewHolderItem.pickzone.setText("");
                tripViewHolderItem.sharedKey.setText("");
                tripViewHolderItem.dropoffTime.setText("");
                tripViewHolderItem.dropzone.setText("");
                tripViewHolderItem.mileage.setText("");
                tripViewHolderItem.ambulatory.setText("");
                tripViewHolderItem.wheelchair.setText("");
                tripViewHolderItem.customerName.setText("");
                tripViewHolderItem.ticon.setVisibility(View.GONE);
                tripViewHolderItem.manID.setVisibility(View.GONE);
                tripViewHolderItem.customerName.setVisibility(View.GONE);
                tripViewHolderItem.tripNum.setVisibility(View.GONE);
                tripViewHolderItem.sharedKey.setVisibility(View.GONE);
                tripViewHolderItem.pickupTime.setVisibility(View.GONE);
                tripViewHolderItem.dropoffTime.setVisibility(View.GONE);
                tripViewHolderItem.pickzone.setVisibility(View.GONE);
                tripViewHolderItem.dropzone.setVisibility(View.GONE);
                tripViewHolderItem.ambulatory.setVisibility(View.GONE);
                tripViewHolderItem.wheelchair.setVisibility(View.GONE);
                tripViewHolderItem.mileage.setVisibility(View.GONE);
                tripViewHolderItem.cicon.setVisibility(View.GONE);
                tripViewHolderItem.btnTripAction.setVisibility(View.GONE);
                // The spacer's only visible content is the background colour the host TaxiPlexer
                // returns.
                if (caller_context instanceof TaxiPlexer)
                    v.setBackgroundColor(((TaxiPlexer) caller_context).getRandomColor());

            } else if (t.ConfirmNumber.equalsIgnoreCase("-")) {
                v.setId(Integer.valueOf(t.tripNumber));
                String sDistance;
                tripViewHolderItem.tripNum.setText("");
                tripViewHolderItem.pickupTime.setText("");
                tripViewHolderItem.pickzone.setText("");
                tripViewHolderItem.sharedKey.setText("");
                tripViewHolderItem.dropoffTime.setText("");
                tripViewHolderItem.dropzone.setText("");
                tripViewHolderItem.ambulatory.setText("");
                tripViewHolderItem.wheelchair.setText("");
                tripViewHolderItem.customerName.setText("");
                tripViewHolderItem.ticon.setVisibility(View.VISIBLE);
                tripViewHolderItem.manID.setVisibility(View.VISIBLE);
                tripViewHolderItem.customerName.setVisibility(View.GONE);
                tripViewHolderItem.tripNum.setVisibility(View.VISIBLE);
                tripViewHolderItem.sharedKey.setVisibility(View.VISIBLE);
                tripViewHolderItem.pickupTime.setVisibility(View.VISIBLE);
                tripViewHolderItem.dropoffTime.setVisibility(View.VISIBLE);
                tripViewHolderItem.pickzone.setVisibility(View.VISIBLE);
                tripViewHolderItem.dropzone.setVisibility(View.VISIBLE);
                // For SharedKey "B" headers the two count views are hidden, though their text is
                // still filled in below.
                if (t.SharedKey.equals("B")) {
                    tripViewHolderItem.ambulatory.setVisibility(View.GONE);
                    tripViewHolderItem.wheelchair.setVisibility(View.GONE);
                } else {
                    tripViewHolderItem.ambulatory.setVisibility(View.VISIBLE);
                    tripViewHolderItem.wheelchair.setVisibility(View.VISIBLE);
                }
                tripViewHolderItem.mileage.setVisibility(View.GONE);
                tripViewHolderItem.cicon.setVisibility(View.VISIBLE);
                tripViewHolderItem.btnTripAction.setVisibility(View.GONE);
                tripViewHolderItem.manID.setText(t.manifestNum);
                tripViewHolderItem.manID.setTextSize(miscFont);
                // The header puts the manifest number in manID and TripPayStatus followed by "
                // trip(s)" in the trip number slot.
                tripViewHolderItem.tripNum.setText(t.TripPayStatus + " trip(s)");

                tripViewHolderItem.tripNum.setTextSize(miscFont);
                // The header sets its own colours, as a recycled row may still hold a node's.
                tripViewHolderItem.tripNum.setTextColor(Color.WHITE);
                // In Mile mode estimated_Distance is printed as given; otherwise it is converted
                // to kilometres. The unit label is a string resource, used as is when AppLanguage
                // is "ur" and passed through Farsi.Convert otherwise.
                if (AVL_Service.SDUnitOfDistance.equalsIgnoreCase("Mile")) {
                    if (AVL_Service.pref.getString("AppLanguage", "").equalsIgnoreCase("ur"))
                        sDistance = String.format(Locale.US, "%.2f", t.estimated_Distance) + caller_context.getResources().getString(R.string.nMiles1);
                    else
                        sDistance = String.format(Locale.US, "%.2f", t.estimated_Distance) + Farsi.Convert(caller_context.getResources().getString(R.string.nMiles1));
                } else {
                    double ans_KM = 0;
                    try {
                        ans_KM = t.estimated_Distance * 1.60934;
                        // Rounds to two decimals: 12.5 miles gives 20.11675, times 100 is
                        // 2011.675, which rounds to 2012 and divides back to 20.12.
                        ans_KM = (double) Math.round(ans_KM * 100) / 100;
                    } catch (NumberFormatException nfe) {
                        ans_KM = 0;
                    }
                    if (AVL_Service.pref.getString("AppLanguage", "").equalsIgnoreCase("ur"))
                        sDistance = String.format(Locale.US, "%.2f", ans_KM) + caller_context.getResources().getString(R.string.nMiles);
                    else
                        sDistance = String.format(Locale.US, "%.2f", ans_KM) + Farsi.Convert(caller_context.getResources().getString(R.string.nMiles));
                }
                // The header reuses the sharedKey view to show the distance, in magenta.
                tripViewHolderItem.sharedKey.setText(sDistance);

                tripViewHolderItem.sharedKey.setTextSize(miscFont);
                tripViewHolderItem.sharedKey.setTextColor(Color.MAGENTA);
                // Header times skip the floorDate check used on trip rows. Each shows the
                // formatter's time text, a bar, and then the day of the month from Date.getDate().
                tripViewHolderItem.pickupTime.setText(HH_mm_Formatter.format(t.PUTime) + "|" + t.PUTime.getDate());
                tripViewHolderItem.pickupTime.setTextSize(miscFont);
                tripViewHolderItem.pickupTime.setTextColor(Color.WHITE);
                tripViewHolderItem.dropoffTime.setText(HH_mm_Formatter.format(t.DOTime) + "|" + t.DOTime.getDate());
                tripViewHolderItem.dropoffTime.setTextSize(miscFont);
                tripViewHolderItem.dropoffTime.setTextColor(Color.WHITE);
                tripViewHolderItem.pickzone.setTextSize(miscFont + 1);
                tripViewHolderItem.pickzone.setText(t.PUzone);
                tripViewHolderItem.pickzone.setTextColor(Color.rgb(0xff, 0xf9, 0xbf));// color code of text
                tripViewHolderItem.dropzone.setTextSize(miscFont + 1);
                tripViewHolderItem.dropzone.setTextColor(Color.rgb(0xff, 0xf9, 0xbf));// color code of text
                tripViewHolderItem.dropzone.setText(t.DOzone);
                // Header counts use maxAmbulatory and maxWheelchair; SharedKey "B" switches the
                // labels from A and W to PU and DO.
                tripViewHolderItem.ambulatory.setText((t.SharedKey.equals("B")) ? "PU: " + t.maxAmbulatory : "A: " + t.maxAmbulatory);
                tripViewHolderItem.ambulatory.setTextSize(miscFont);
                tripViewHolderItem.ambulatory.setTextColor(Color.GREEN);
                tripViewHolderItem.wheelchair.setText((t.SharedKey.equals("B")) ? "DO: " + t.maxWheelchair : "W: " + t.maxWheelchair);
                tripViewHolderItem.wheelchair.setTextSize(miscFont);
                tripViewHolderItem.wheelchair.setTextColor(Color.GREEN);
                // The header icon is set only for these five states.
                if (t.state.equalsIgnoreCase("ACCEPTED")) {
                    tripViewHolderItem.ticon.setImageDrawable(caller_context.getResources().getDrawable(R.drawable.waiting));
// drawable for waiting icon
                } else if (t.state.equalsIgnoreCase("IRTPU")) {
                    tripViewHolderItem.ticon.setImageDrawable(caller_context.getResources().getDrawable(R.drawable.irtpu));
                } else if (t.state.equalsIgnoreCase("ATLOCATION")) {
                    tripViewHolderItem.ticon.setImageDrawable(caller_context.getResources().getDrawable(R.drawable.atlocation));
                } else if (t.state.equalsIgnoreCase("PICKEDUP")) {
                    tripViewHolderItem.ticon.setImageDrawable(caller_context.getResources().getDrawable(R.drawable.roadtrip));
                } else if (t.state.equalsIgnoreCase("DROPPED")) {
                    tripViewHolderItem.ticon.setImageDrawable(caller_context.getResources().getDrawable(R.drawable.icondone));
                }
                // True shows expand_icon and false shows collapse_icon. A manifestNum with no
                // entry in MFView makes the Boolean unboxing throw NullPointerException.
                if (MFView.get(t.manifestNum))
                    tripViewHolderItem.cicon.setImageResource(R.drawable.expand_icon);
                else
                    tripViewHolderItem.cicon.setImageResource(R.drawable.collapse_icon);
                // Headers always get a black background; only the spacer branch uses the host's
                // colour.
                v.setBackgroundColor(Color.BLACK);
            } else {
                v.setId(Integer.valueOf(t.tripNumber));
                tripViewHolderItem.tripNum.setText(t.ConfirmNumber);
                tripViewHolderItem.tripNum.setTextSize(miscFont);
                // A manifestNum longer than one character colours the confirmation number magenta;
                // otherwise it is cyan.
                if (t.manifestNum.length() > 1)
                    tripViewHolderItem.tripNum.setTextColor(Color.MAGENTA);
                else
                    tripViewHolderItem.tripNum.setTextColor(Color.CYAN);
                tripViewHolderItem.ticon.setVisibility(View.VISIBLE);
                tripViewHolderItem.manID.setVisibility(View.GONE);
                tripViewHolderItem.customerName.setVisibility(View.VISIBLE);
                tripViewHolderItem.tripNum.setVisibility(View.VISIBLE);
                tripViewHolderItem.sharedKey.setVisibility(View.VISIBLE);
                tripViewHolderItem.pickupTime.setVisibility(View.VISIBLE);
                tripViewHolderItem.dropoffTime.setVisibility(View.VISIBLE);
                tripViewHolderItem.pickzone.setVisibility(View.VISIBLE);
                tripViewHolderItem.dropzone.setVisibility(View.VISIBLE);
                tripViewHolderItem.ambulatory.setVisibility(View.VISIBLE);
                tripViewHolderItem.wheelchair.setVisibility(View.VISIBLE);
                // Mileage is shown by default here. Shared "B" rows in ACCEPTED, IRTPU or
                // ATLOCATION hide it again to make room for the action button.
                tripViewHolderItem.mileage.setVisibility(View.VISIBLE);
                tripViewHolderItem.cicon.setVisibility(View.GONE);
                // The button is hidden on every trip bind and shown only by the state block below,
                // so a recycled row does not keep a button from its previous trip.
                tripViewHolderItem.btnTripAction.setVisibility(View.GONE);
                v.setBackgroundColor(Color.BLACK);

                // Setting 2 shows the client name plus the first comma-separated part of an
                // address, so "12 Main St, Springfield" becomes "12 Main St". A PU node uses
                // PUaddress and a DO node uses DOaddress; other node types use the drop-off
                // address once PICKEDUP or DROPPED. Setting 1 shows the name alone, 0 clears it,
                // and any other value leaves the text the view already had.
                if (AVL_Service.SDTripListFirstLine == 2) {
                    String textToDisplay = t.clientName + " - " + t.PUaddress.split(",")[0];
                    if (t.state.equalsIgnoreCase("PICKEDUP") || t.state.equalsIgnoreCase("DROPPED"))
                        textToDisplay = t.clientName + " - " + t.DOaddress.split(",")[0];

                    if (t.nodeType.equals("PU"))
                        textToDisplay = t.clientName + " - " + t.PUaddress.split(",")[0];
                    else if (t.nodeType.equals("DO"))
                        textToDisplay = t.clientName + " - " + t.DOaddress.split(",")[0];

                    tripViewHolderItem.customerName.setText(textToDisplay);
                } else if (AVL_Service.SDTripListFirstLine == 1)
                    tripViewHolderItem.customerName.setText(t.clientName);
                else if (AVL_Service.SDTripListFirstLine == 0)
                    tripViewHolderItem.customerName.setText("");
                tripViewHolderItem.customerName.setTextSize(miscFont);
                tripViewHolderItem.pickupTime.setTextSize(miscFont);
                tripViewHolderItem.pickupTime.setTextColor(ContextCompat.getColor(caller_context, R.color.cyan));
                tripViewHolderItem.dropoffTime.setTextSize(miscFont);
                tripViewHolderItem.dropoffTime.setTextColor(ContextCompat.getColor(caller_context, R.color.orange));
                tripViewHolderItem.pickzone.setTextSize(miscFont + 1);
                tripViewHolderItem.pickzone.setTextColor(Color.rgb(0xff, 0xf9, 0xbf));// color code of text
                tripViewHolderItem.dropzone.setTextSize(miscFont + 1);
                tripViewHolderItem.dropzone.setTextColor(Color.rgb(0xff, 0xf9, 0xbf));// color code of text
                // The label is Single when SharedKey is "0" and Shared otherwise, then a dash and
                // tripType. Example: SharedKey "1" with tripType "T" gives "Shared-T".
                tripViewHolderItem.sharedKey.setText(((t.SharedKey.equalsIgnoreCase("0")) ? "Single" : "Shared") + "-" + t.tripType);
                tripViewHolderItem.sharedKey.setTextSize(miscFont);
                if (t.SharedKey.equalsIgnoreCase("0"))  //Single trip
                    tripViewHolderItem.sharedKey.setTextColor(Color.YELLOW);
                else
                    tripViewHolderItem.sharedKey.setTextColor(Color.MAGENTA);

                String sDistance;
                // Setting estimated distance
                tripViewHolderItem.mileage.setText("\n ");
                tripViewHolderItem.mileage.setTextSize(miscFont);
                tripViewHolderItem.mileage.setTextColor(t.nodeColor);
                // DROPPED rows use actual_Distance and all others use estimated_Distance. Mile
                // mode adds "mi"; otherwise the value becomes kilometres rounded to two places, so
                // an actual 3.0 miles gives 4.82802 and shows as "4.83km".
                if (AVL_Service.SDUnitOfDistance.equalsIgnoreCase("Mile")) {                // for mile
                    sDistance = ((t.state.equalsIgnoreCase("DROPPED")) ? String.format(Locale.US, "%.2f", t.actual_Distance) : String.format(Locale.US, "%.2f", t.estimated_Distance)) + "mi";
                } else {
                    double ans_KM = 0;
                    try {
                        ans_KM = ((t.state.equalsIgnoreCase("DROPPED")) ? t.actual_Distance : t.estimated_Distance) * 1.60934;
                        ans_KM = (double) Math.round(ans_KM * 100) / 100;
                    } catch (NumberFormatException nfe) {
                        ans_KM = 0;
                    }
                    sDistance = String.format(Locale.US, "%.2f", ans_KM) + "km";
                }
                // PU nodes fill the two time slots with the pickup time (or the Will_Call text)
                // and then the requested pick time. DO nodes fill them with the drop-off time and
                // then the appointment time. Any time not after floorDate is shown blank.
                if (t.nodeType.equalsIgnoreCase("PU")) {
                    // displaying pick up time with Pick up

                    if (t.bWillCallRequest) {
                        tripViewHolderItem.pickupTime.setText(Farsi.Convert(caller_context.getResources().getString(R.string.Will_Call)));
                    } else if (t.PUTime.compareTo(floorDate) > 0)
                        tripViewHolderItem.pickupTime.setText(HH_mm_Formatter.format(t.PUTime) + "|" + t.PUTime.getDate());
                    else
                        tripViewHolderItem.pickupTime.setText("");
                    if (t.RequestedPickTime.compareTo(floorDate) > 0)
                        tripViewHolderItem.dropoffTime.setText(HH_mm_Formatter.format(t.RequestedPickTime) + "|" + t.RequestedPickTime.getDate());
                    else
                        tripViewHolderItem.dropoffTime.setText("");

                    tripViewHolderItem.pickzone.setText(t.PUzone);
                    // The arrow fills the zone slot this node does not use.
                    tripViewHolderItem.dropzone.setText("\u2193"); //Arrow sign
                    tripViewHolderItem.mileage.setText(t.nodeType); // Pick up
                } else if (t.nodeType.equalsIgnoreCase("DO")) {
                    // displaying drop off time with Drop off
                    if (t.DOTime.compareTo(floorDate) > 0)
                        tripViewHolderItem.pickupTime.setText(HH_mm_Formatter.format(t.DOTime) + "|" + t.DOTime.getDate());
                    else
                        tripViewHolderItem.pickupTime.setText("");
                    if (t.AppointmentTime.compareTo(floorDate) > 0)
                        tripViewHolderItem.dropoffTime.setText(HH_mm_Formatter.format(t.AppointmentTime) + "|" + t.AppointmentTime.getDate());
                    else
                        tripViewHolderItem.dropoffTime.setText("");

                    tripViewHolderItem.dropzone.setText(t.DOzone);
                    tripViewHolderItem.pickzone.setText("\u2191");  //Arrow sign
                    // DO nodes show the distance under the node type; PU nodes show the type
                    // alone.
                    tripViewHolderItem.mileage.setText(t.nodeType + "\n" + sDistance); //Drop off with distance
                } else if (t.nodeType.equalsIgnoreCase("PU\nDO")) {
                    // For a combined node, a DROPPED trip shows its recorded PUTime and DOTime.
                    // Otherwise the pickup slot tries Will_Call, then RequestedPickTime, then
                    // PUTime, and the drop-off slot tries AppointmentTime, then DOTime.
                    if (t.state.equalsIgnoreCase("DROPPED"))
                    {
                        if (t.PUTime.compareTo(floorDate) > 0)
                            tripViewHolderItem.pickupTime.setText(HH_mm_Formatter.format(t.PUTime) + "|" + t.PUTime.getDate());
                        else
                            tripViewHolderItem.pickupTime.setText("");
                    } else {
                        if (t.bWillCallRequest) {
                            tripViewHolderItem.pickupTime.setText(Farsi.Convert(caller_context.getResources().getString(R.string.Will_Call)));
                        }
                        // requested pick time first, otherwise pick up time
                        else if (t.RequestedPickTime.compareTo(floorDate) > 0)
                            tripViewHolderItem.pickupTime.setText(HH_mm_Formatter.format(t.RequestedPickTime) + "|" + t.RequestedPickTime.getDate());
                        else if (t.PUTime.compareTo(floorDate) > 0)
                            tripViewHolderItem.pickupTime.setText(HH_mm_Formatter.format(t.PUTime) + "|" + t.PUTime.getDate());
                        else
                            tripViewHolderItem.pickupTime.setText("");
                    }
                    if (t.state.equalsIgnoreCase("DROPPED")) {
                        if (t.DOTime.compareTo(floorDate) > 0)
                            tripViewHolderItem.dropoffTime.setText(HH_mm_Formatter.format(t.DOTime) + "|" + t.DOTime.getDate());
                        else
                            tripViewHolderItem.dropoffTime.setText("");

                    } else {
                        if (t.AppointmentTime.compareTo(floorDate) > 0)
                            tripViewHolderItem.dropoffTime.setText(HH_mm_Formatter.format(t.AppointmentTime) + "|" + t.AppointmentTime.getDate());
                        else if (t.DOTime.compareTo(floorDate) > 0)
                            tripViewHolderItem.dropoffTime.setText(HH_mm_Formatter.format(t.DOTime) + "|" + t.DOTime.getDate());
                        else
                            tripViewHolderItem.dropoffTime.setText("");

                    }
                    tripViewHolderItem.pickzone.setText(t.PUzone);
                    tripViewHolderItem.dropzone.setText(t.DOzone);
                    tripViewHolderItem.mileage.setText(t.nodeType);
                }
                // Trip rows use the actual passenger counts, with the same A/W or PU/DO labelling
                // by SharedKey "B" as headers.
                tripViewHolderItem.ambulatory.setText((t.SharedKey.equals("B")) ? "PU: " + t.ambulatoryPassengerCount : "A: " + t.ambulatoryPassengerCount);
                tripViewHolderItem.ambulatory.setTextSize(miscFont);
                tripViewHolderItem.ambulatory.setTextColor(Color.GREEN);
                tripViewHolderItem.wheelchair.setText((t.SharedKey.equals("B")) ? "DO: " + t.wheelchairPassengerCount : "W: " + t.wheelchairPassengerCount);
                tripViewHolderItem.wheelchair.setTextSize(miscFont);
                tripViewHolderItem.wheelchair.setTextColor(Color.GREEN);
                // Sets the state icon. For SharedKey "B" the first three states also swap mileage
                // for the action button: ACCEPTED labels it ProceedToStop, so a click sends IRTPU,
                // and IRTPU and ATLOCATION label it AtLocation, so a click sends ATLOCATION.
                if (t.state.equalsIgnoreCase("ACCEPTED")) {
                    tripViewHolderItem.ticon.setImageDrawable(caller_context.getResources().getDrawable(R.drawable.waiting));
                    if (t.SharedKey.equals("B")) {
                        tripViewHolderItem.mileage.setVisibility(View.GONE);
                        tripViewHolderItem.btnTripAction.setVisibility(View.VISIBLE);
                        tripViewHolderItem.btnTripAction.setBackgroundResource(R.drawable.button_silver);
                        tripViewHolderItem.btnTripAction.setText(R.string.ProceedToStop);
                    }
                } else if (t.state.equalsIgnoreCase("IRTPU")) {
                    tripViewHolderItem.ticon.setImageDrawable(caller_context.getResources().getDrawable(R.drawable.irtpu));
                    if (t.SharedKey.equals("B")) {
                        tripViewHolderItem.mileage.setVisibility(View.GONE);
                        tripViewHolderItem.btnTripAction.setVisibility(View.VISIBLE);
                        tripViewHolderItem.btnTripAction.setBackgroundResource(R.drawable.button_green);
                        tripViewHolderItem.btnTripAction.setText(R.string.AtLocation);
                    }
                } else if (t.state.equalsIgnoreCase("ATLOCATION")) {
                    tripViewHolderItem.ticon.setImageDrawable(caller_context.getResources().getDrawable(R.drawable.atlocation));
                    if (t.SharedKey.equals("B")) {
                        tripViewHolderItem.mileage.setVisibility(View.GONE);
                        tripViewHolderItem.btnTripAction.setVisibility(View.VISIBLE);
                        tripViewHolderItem.btnTripAction.setBackgroundResource(R.drawable.button_green);
                        tripViewHolderItem.btnTripAction.setText(R.string.AtLocation);
                    }
                } else if (t.state.equalsIgnoreCase("PICKEDUP")) {
                    // A PICKEDUP PU node has finished its own step, so it gets the done icon;
                    // other node types get the roadtrip icon.
                    if (t.nodeType.equalsIgnoreCase("PU"))
                        tripViewHolderItem.ticon.setImageDrawable(caller_context.getResources().getDrawable(R.drawable.icondone));
                    else
                        tripViewHolderItem.ticon.setImageDrawable(caller_context.getResources().getDrawable(R.drawable.roadtrip));
                } else if (t.state.equalsIgnoreCase("NOSHOW")) {
                    tripViewHolderItem.ticon.setImageDrawable(caller_context.getResources().getDrawable(R.drawable.noshow));
                } else if (t.state.equalsIgnoreCase("NOSHOWREQ")) {
                    tripViewHolderItem.ticon.setImageDrawable(caller_context.getResources().getDrawable(R.drawable.noshowreq));
                } else if (t.state.equalsIgnoreCase("CANCELLED")) {
                    tripViewHolderItem.ticon.setImageDrawable(caller_context.getResources().getDrawable(R.drawable.iconcancel));
                } else if (t.state.equalsIgnoreCase("CALLOUT")) {
                    tripViewHolderItem.ticon.setImageDrawable(caller_context.getResources().getDrawable(R.drawable.iconcallout));
                } else if (t.state.equalsIgnoreCase("DROPPED")) {
                    // Dropped rows grey out every text view except customerName and mileage.
                    tripViewHolderItem.ticon.setImageDrawable(caller_context.getResources().getDrawable(R.drawable.icondone));
                    tripViewHolderItem.tripNum.setTextColor(Color.DKGRAY);
                    tripViewHolderItem.sharedKey.setTextColor(Color.DKGRAY);
                    tripViewHolderItem.pickupTime.setTextColor(Color.DKGRAY);
                    tripViewHolderItem.dropoffTime.setTextColor(Color.DKGRAY);
                    tripViewHolderItem.pickzone.setTextColor(Color.DKGRAY);
                    tripViewHolderItem.dropzone.setTextColor(Color.DKGRAY);
                    tripViewHolderItem.ambulatory.setTextColor(Color.DKGRAY);
                    tripViewHolderItem.wheelchair.setTextColor(Color.DKGRAY);
                    // A dropped PU node shows only its type. Other dropped nodes show the
                    // distance, here based on actual_Distance, or nothing when SharedKey is "B".
                    if (t.nodeType.equalsIgnoreCase("PU"))
                        tripViewHolderItem.mileage.setText(t.nodeType); // Pick up  only
                    else
                        tripViewHolderItem.mileage.setText(t.SharedKey.equals("B") ? "" : sDistance); // Drop off with distance
                }
            }
        }
        // The same view is returned whether inflated or recycled, with its holder still in the tag
        // for the next bind.
        return v;
    }


}
