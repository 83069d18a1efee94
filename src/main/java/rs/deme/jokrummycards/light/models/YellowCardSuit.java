/*
 * The suit rule of a solution, read from JSON as "any", "all" or a suit symbol, with a localized
 * name for each of the four real suits.
 */
package rs.deme.jokrummycards.light.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import rs.deme.jokrummycards.light.R;

public enum YellowCardSuit {
    @SerializedName("any")
    ANY, @SerializedName("♥")
    HEARTS, @SerializedName("♣")
    CLUBS, @SerializedName("♠")
    SPADES, @SerializedName("♦")
    DIAMONDS, @SerializedName("all")
    ALL;

    public String toString(Context context) {
        String res = "";

        // ANY and ALL match no case and return res unchanged; YellowCardSolution asks only the
        // four real suits for a name.
        switch (this) {
            case HEARTS:
                res = context.getString(R.string.hearts);

                break;
            case CLUBS:
                res = context.getString(R.string.clubs);

                break;
            case SPADES:
                res = context.getString(R.string.spades);

                break;
            case DIAMONDS:
                res = context.getString(R.string.diamonds);

                break;
        }

        return res;
    }
}
