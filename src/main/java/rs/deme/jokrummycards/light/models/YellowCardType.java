/*
 * Kind of yellow card: one with solutions, or SUN, which is drawn as a free card.
 */
package rs.deme.jokrummycards.light.models;

import com.google.gson.annotations.SerializedName;

public enum YellowCardType {
    @SerializedName("solutions")
    SOLUTIONS, @SerializedName("sun")
    SUN,
}
