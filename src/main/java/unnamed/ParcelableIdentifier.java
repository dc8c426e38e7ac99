/*
 * Wraps one string as a search suggestion that Android can pass inside a Parcel. writeToParcel
 * stores the string, and CREATOR rebuilds it through the Parcel constructor; getBody returns that
 * string.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class ParcelableIdentifier implements SearchSuggestion {

    public static final Parcelable.Creator<ParcelableIdentifier> CREATOR = new Parcelable.Creator<ParcelableIdentifier>() {
        public ParcelableIdentifier createFromParcel(Parcel in) {
            return new ParcelableIdentifier(in);
        }

        public ParcelableIdentifier[] newArray(int size) {
            return new ParcelableIdentifier[size];
        }
    };
    private String value;

    public ParcelableIdentifier(String value) {
        this.value = value;
    }

    /**
     * Reads the single string that writeToParcel wrote. Adding a field means writing and reading
     * it in the same order in both places.
     */
    public ParcelableIdentifier(Parcel in) {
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
