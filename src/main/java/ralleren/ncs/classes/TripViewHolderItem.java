package ralleren.ncs.classes;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one trip_row, looked up once when the row is inflated and kept on it as its tag.
 */
public class TripViewHolderItem {
    public ImageView ticon;
    public ImageView cicon;
    public TextView manID;
    public TextView customerName;
    public TextView tripNum;
    public TextView sharedKey;
    public TextView pickupTime;
    public TextView dropoffTime;
    public TextView pickzone;
    public TextView dropzone;
    public TextView ambulatory;
    public TextView wheelchair;
    public TextView mileage;
    public Button btnTripAction;
}
