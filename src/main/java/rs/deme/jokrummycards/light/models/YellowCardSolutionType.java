/*
 * Whether a solution asks for runs or sets, giving the first part of the plurals resource name.
 */
package rs.deme.jokrummycards.light.models;

import com.google.gson.annotations.SerializedName;

public enum YellowCardSolutionType {
    @SerializedName("runs")
    RUNS, @SerializedName("sets")
    SETS,
}
