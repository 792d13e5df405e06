/*
 * Has the same scheme fields as LifeCycleFundShareModel plus a Percentage, all stored as strings
 * with no parsing or checks. Nothing here ties Percentage to the MinValue and MaxValue bounds or
 * to a total across schemes, so any such rule is left to the caller.
 */
package com.fendabex.model;

public class PercentageAllocationModel {

    private String SchemeCode;
    private String SchemeDescription;
    private String AssetCategory;
    private String MinValue;
    private String MaxValue;
    /**
     * Stored as text like the other fields, so a caller must parse it before doing arithmetic.
     */
    private String Percentage;

    public String getAssetCategory() {
        return AssetCategory;
    }

    public String getMaxValue() {
        return MaxValue;
    }

    public String getMinValue() {
        return MinValue;
    }

    public String getPercentage() {
        return Percentage;
    }

    public String getSchemeCode() {
        return SchemeCode;
    }

    public String getSchemeDescription() {
        return SchemeDescription;
    }

    public void setAssetCategory(String AssetCategory) {
        this.AssetCategory = AssetCategory;
    }

    public void setMaxValue(String MaxValue) {
        this.MaxValue = MaxValue;
    }

    public void setMinValue(String MinValue) {
        this.MinValue = MinValue;
    }

    public void setPercentage(String Percentage) {
        this.Percentage = Percentage;
    }

    public void setSchemeCode(String SchemeCode) {
        this.SchemeCode = SchemeCode;
    }

    public void setSchemeDescription(String SchemeDescription) {
        this.SchemeDescription = SchemeDescription;
    }
}
