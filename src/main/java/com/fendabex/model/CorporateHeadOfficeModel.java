/*
 * Carries one record of head-office and branch-office names and numbers, mapped by Gson from the
 * JSON keys named in the SerializedName annotations. All five fields are strings, numbers
 * included, so any leading zeros or formatting in the reply are kept. A key absent from the JSON
 * leaves its field null.
 */
package com.fendabex.model;

import com.google.gson.annotations.SerializedName;

public class CorporateHeadOfficeModel {

    /**
     * ChildID is also kept as a string, so the model makes no numeric use of it.
     */
    @SerializedName("ChildID")
    private String ChildID;
    @SerializedName("CorporateBranchOfficeName")
    private String CorporateBranchOfficeName;
    /**
     * The office numbers are stored as text and are never parsed here.
     */
    @SerializedName("CorporateBranchOfficeNumber")
    private String CorporateBranchOfficeNumber;
    @SerializedName("CorporateOfficeName")
    private String CorporateOfficeName;
    @SerializedName("CorporateOfficeNumber")
    private String CorporateOfficeNumber;

    public String getChildID() {
        return ChildID;
    }

    public String getCorporateBranchOfficeName() {
        return CorporateBranchOfficeName;
    }

    public String getCorporateBranchOfficeNumber() {
        return CorporateBranchOfficeNumber;
    }

    public String getCorporateOfficeName() {
        return CorporateOfficeName;
    }

    public String getCorporateOfficeNumber() {
        return CorporateOfficeNumber;
    }

    public void setChildID(String ChildID) {
        this.ChildID = ChildID;
    }

    public void setCorporateBranchOfficeName(String CorporateBranchOfficeName) {
        this.CorporateBranchOfficeName = CorporateBranchOfficeName;
    }

    public void setCorporateBranchOfficeNumber(String CorporateBranchOfficeNumber) {
        this.CorporateBranchOfficeNumber = CorporateBranchOfficeNumber;
    }

    public void setCorporateOfficeName(String CorporateOfficeName) {
        this.CorporateOfficeName = CorporateOfficeName;
    }

    public void setCorporateOfficeNumber(String CorporateOfficeNumber) {
        this.CorporateOfficeNumber = CorporateOfficeNumber;
    }
}
