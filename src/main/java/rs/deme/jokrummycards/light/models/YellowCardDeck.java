/*
 * Which deck a yellow card comes from, matched to JSON strings by Gson.
 */
package rs.deme.jokrummycards.light.models;

import com.google.gson.annotations.SerializedName;

public enum YellowCardDeck {
    @SerializedName("original")
    ORIGINAL, @SerializedName("extended")
    EXTENDED,
}
