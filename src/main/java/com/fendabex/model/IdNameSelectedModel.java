/*
 * Holds an id, a name, a second string key and a selection flag for one selectable list item. The
 * flag has two getter names and two setter names, and all four read or write the same field.
 */
package com.fendabex.model;

public class IdNameSelectedModel {

    /**
     * Id defaults to 0 and IsSelected to false until they are set.
     */
    private int Id;
    private String Name;
    private String PK_ID;
    private boolean IsSelected;

    public int getId() {
        return Id;
    }

    public boolean getIsSelected() {
        return IsSelected;
    }

    public String getName() {
        return Name;
    }

    public String getPK_ID() {
        return PK_ID;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public void setIsSelected(boolean IsSelected) {
        this.IsSelected = IsSelected;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public void setPK_ID(String PK_Id) {
        this.PK_ID = PK_Id;
    }

    public void setSelected(boolean selected) {
        IsSelected = selected;
    }
}
