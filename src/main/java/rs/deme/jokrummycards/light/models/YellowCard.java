/*
 * Models one yellow card as read from JSON by Gson, with a type, a deck and a list of solutions,
 * and lets it travel between Android components as a Parcelable. toString(Context) turns the card
 * into readable text, either the sun string or each solution's own text joined into one sentence.
 * The parcel layout writes type, deck, a presence byte and then the solutions list, and the Parcel
 * constructor reads them back in the same order.
 */
package rs.deme.jokrummycards.light.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import rs.deme.jokrummycards.light.R;

public class YellowCard implements Parcelable {
    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<YellowCard> CREATOR = new Parcelable.Creator<YellowCard>() {
        public YellowCard createFromParcel(Parcel in) {
            return new YellowCard(in);
        }

        public YellowCard[] newArray(int size) {
            return new YellowCard[size];
        }

    };
    @SerializedName("type")
    public YellowCardType type;
    @SerializedName("deck")
    public YellowCardDeck deck;
    @SerializedName("solutions")
    public List<YellowCardSolution> solutions;

    /**
     * Defaults describe an ORIGINAL-deck card with solutions and an empty list.
     */
    public YellowCard() {
        this.type = YellowCardType.SOLUTIONS;
        this.deck = YellowCardDeck.ORIGINAL;
        this.solutions = new ArrayList<>();
    }

    /**
     * The reading order must match writeToParcel exactly; a 0x01 byte means a list follows,
     * anything else restores null.
     */
    protected YellowCard(Parcel in) {
        type = (YellowCardType) in.readValue(YellowCardType.class.getClassLoader());
        deck = (YellowCardDeck) in.readValue(YellowCardDeck.class.getClassLoader());
        if (in.readByte() == 0x01) {
            solutions = new ArrayList<>();
            in.readList(solutions, YellowCardSolution.class.getClassLoader());
        } else {
            solutions = null;
        }
    }

    public String toString(Context context) {
        String result;

        if (type == YellowCardType.SUN) {
            result = context.getString(R.string.sun);
        } else {
            List<String> descriptions = new ArrayList<>();

            for (YellowCardSolution solution : this.solutions) {
                descriptions.add(solution.toString(context));
            }

            // Joins all but the last description with ", " and adds the last with " and ", e.g. A,
            // B, C become "A, B and C". With one solution its text is used as is; with none,
            // get(0) throws IndexOutOfBoundsException.
            if (descriptions.size() > 1) {
                result = TextUtils.join(", ", descriptions.subList(0, descriptions.size() - 1)) + " and "
                        + descriptions.get(descriptions.size() - 1);
            } else {
                result = descriptions.get(0);
            }
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(type);
        dest.writeValue(deck);
        // A marker byte records null versus present, because the list itself is only written when
        // non-null.
        if (solutions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(solutions);
        }
    }
}
