/*
 * Models one requirement on a yellow card, either runs or sets, with a card count, a suit rule,
 * optional ranks and a repeat count, read from JSON by Gson and passed around as a Parcelable.
 * toString(Context) builds the name of a plurals resource from the type, the suit rule and whether
 * ranks exist, gathers format arguments in a matching order and formats that resource with times
 * as the quantity. Parcel writing and reading use one fixed field order.
 */
package rs.deme.jokrummycards.light.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YellowCardSolution implements Parcelable {
    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<YellowCardSolution> CREATOR = new Parcelable.Creator<YellowCardSolution>() {
        public YellowCardSolution createFromParcel(Parcel in) {
            return new YellowCardSolution(in);
        }

        public YellowCardSolution[] newArray(int size) {
            return new YellowCardSolution[size];
        }

    };
    @SerializedName("type")
    public YellowCardSolutionType type;
    /**
     * The JSON key is "number" but the value is held as cards.
     */
    @SerializedName("number")
    public int cards;
    @SerializedName("suit")
    public YellowCardSuit suit;
    @SerializedName("rank")
    public List<String> rank;
    @SerializedName("times")
    public int times;

    /**
     * Defaults stand for one run of three cards of any suit with no rank limits.
     */
    public YellowCardSolution() {
        this.type = YellowCardSolutionType.RUNS;
        this.cards = 3;
        this.suit = YellowCardSuit.ANY;
        this.rank = new ArrayList<>();
        this.times = 1;
    }

    /**
     * Fields are read in the exact order writeToParcel writes them; the byte before rank tells
     * whether the list was null.
     */
    protected YellowCardSolution(Parcel in) {
        type = (YellowCardSolutionType) in.readValue(YellowCardSolutionType.class.getClassLoader());
        cards = in.readInt();
        suit = (YellowCardSuit) in.readValue(YellowCardSuit.class.getClassLoader());
        if (in.readByte() == 0x01) {
            rank = new ArrayList<>();
            in.readList(rank, String.class.getClassLoader());
        } else {
            rank = null;
        }
        times = in.readInt();
    }

    public String toString(Context context) {
        String res;

        // The resource name grows in three parts, e.g. SETS with ALL and no ranks gives
        // "sets_allsuits_noranks", and RUNS with HEARTS and ranks gives "runs_suit_ranks".
        if (this.type == YellowCardSolutionType.RUNS) {
            res = "runs";
        } else {
            res = "sets";
        }

        List<Object> params = new ArrayList<>();

        // Arguments always start with times and cards, so every plurals string must expect them
        // first, then the suit name if any, then the rank arguments.
        params.add(this.times);
        params.add(this.cards);

        switch (this.suit) {
            case ANY:
                // ANY and ALL only change the name and add no argument; the four real suits also
                // add their localized name.
                res += "_nosuit";

                break;
            case ALL:
                res += "_allsuits";

                break;
            case HEARTS:
            case CLUBS:
            case SPADES:
            case DIAMONDS:
                res += "_suit";

                params.add(this.suit.toString(context));

                break;
        }

        if (this.rank.isEmpty()) {
            res += "_noranks";
        } else {
            res += "_ranks";

            // A run gives its first and last rank as bounds, e.g. ranks 3 to 7; a set instead
            // formats the rank through the "rank_" plurals of its first rank, using cards as the
            // quantity.
            if (this.type == YellowCardSolutionType.RUNS) {
                params.add(this.rank.get(0));
                params.add(this.rank.get(this.rank.size() - 1));
            } else {
                params.add(context.getResources().getQuantityString(
                        context.getResources().getIdentifier("rank_" + this.rank.get(0), "plurals",
                                context.getPackageName()), this.cards));
            }
        }

        //noinspection ConstantConditions
        return context.getResources().getQuantityString(
                context.getResources().getIdentifier(res, "plurals", context.getPackageName()),
                this.times, params.toArray(new Object[params.size()]));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor; the byte records whether rank is null
        // before the list is written.
        dest.writeValue(type);
        dest.writeInt(cards);
        dest.writeValue(suit);
        if (rank == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(rank);
        }
        dest.writeInt(times);
    }
}
