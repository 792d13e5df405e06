/*
 * Holds a parsed annuity-quote reply. Gson fills each field from the JSON key named in its
 * SerializedName annotation, ErrorCode and ErrorMessage carry the status text, and SchemeLst holds
 * the returned schemes as ID and value pairs. Keys missing from the reply leave their fields null.
 */
package com.fendabex.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckAnnuityQuotesModel {

    @SerializedName("ASPName")
    private String ASPName;
    @SerializedName("ErrorCode")
    private String ErrorCode;
    @SerializedName("ErrorMessage")
    private String ErrorMessage;
    /**
     * The getter and setter pass this list reference through without copying, so a caller's
     * changes to the list show up in the model.
     */
    @SerializedName("SchemeLst")
    private List<SchemeLstDTO> SchemeLst;

    public String getASPName() {
        return ASPName;
    }

    public String getErrorCode() {
        return ErrorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public List<SchemeLstDTO> getSchemeLst() {
        return SchemeLst;
    }

    public void setASPName(String ASPName) {
        this.ASPName = ASPName;
    }

    public void setErrorCode(String ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public void setSchemeLst(List<SchemeLstDTO> SchemeLst) {
        this.SchemeLst = SchemeLst;
    }

    /**
     * One scheme entry, with its ID and value both kept as strings, exactly as they arrive in the
     * JSON.
     */
    public static class SchemeLstDTO {

        @SerializedName("SchemeID")
        private String SchemeID;
        @SerializedName("SchemeValue")
        private String SchemeValue;

        public String getSchemeID() {
            return SchemeID;
        }

        public String getSchemeValue() {
            return SchemeValue;
        }

        public void setSchemeID(String SchemeID) {
            this.SchemeID = SchemeID;
        }

        public void setSchemeValue(String SchemeValue) {
            this.SchemeValue = SchemeValue;
        }
    }
}
