/*
 * Has the same id, name, key and selection shape as IdNameSelectedModel, plus a list of
 * LifeCycleFundShareModel entries, so one selectable fund can carry its scheme breakdown.
 * getIsSelected and isSelected read one field, and setIsSelected and setSelected both write it.
 */
package com.fendabex.model;

import java.util.List;

public class LifeCycleFundModel {

    private int Id;
    private String Name;
    private String PK_ID;
    private boolean IsSelected;
    /**
     * Null until setList is called. The getter returns the stored reference itself, not a copy.
     */
    private List<LifeCycleFundShareModel> list;

    public int getId() {
        return Id;
    }

    public boolean getIsSelected() {
        return IsSelected;
    }

    public List<LifeCycleFundShareModel> getList() {
        return list;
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

    public void setList(List<LifeCycleFundShareModel> list) {
        this.list = list;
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
