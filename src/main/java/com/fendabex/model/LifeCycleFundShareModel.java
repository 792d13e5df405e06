/*
 * Describes one scheme inside a life-cycle fund: its code, description, asset category, and a
 * minimum and maximum value. All values are strings, so a caller that compares MinValue or
 * MaxValue as numbers must parse them first.
 */
package com.fendabex.model;

public class LifeCycleFundShareModel {

    private String SchemeCode;
    private String SchemeDescription;
    private String AssetCategory;
    /**
     * The range bounds are kept as text, and nothing here checks that MinValue is not above
     * MaxValue.
     */
    private String MinValue;
    private String MaxValue;

    public String getAssetCategory() {
        return AssetCategory;
    }

    public String getMaxValue() {
        return MaxValue;
    }

    public String getMinValue() {
        return MinValue;
    }

    public String getSchemeCode() {
        return SchemeCode;
    }

    public String getSchemeDescription() {
        return SchemeDescription;
    }

    public void setAssetCategory(String assetCategory) {
        AssetCategory = assetCategory;
    }

    public void setMaxValue(String MaxValue) {
        this.MaxValue = MaxValue;
    }

    public void setMinValue(String MinValue) {
        this.MinValue = MinValue;
    }

    public void setSchemeCode(String SchemeCode) {
        this.SchemeCode = SchemeCode;
    }

    public void setSchemeDescription(String schemeDescription) {
        SchemeDescription = schemeDescription;
    }
}
