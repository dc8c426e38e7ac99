/*
 * Holds one string as a parcelable search suggestion whose body is that string. writeToParcel
 * writes it, and CREATOR uses the Parcel constructor to read it back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class ParcelableString implements SearchSuggestion {

    public static final Parcelable.Creator<ParcelableString> CREATOR = new Parcelable.Creator<ParcelableString>() {
        public ParcelableString createFromParcel(Parcel in) {
            return new ParcelableString(in);
        }

        public ParcelableString[] newArray(int size) {
            return new ParcelableString[size];
        }
    };
    private String value;

    public ParcelableString(String value) {
        this.value = value;
    }

    /**
     * Reads the single string written by writeToParcel. Any new field must be written and read in
     * matching order, or the values unpack shifted.
     */
    public ParcelableString(Parcel in) {
        this.value = in.readString();
    }

    @Override
    public String getBody() {
        return value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
