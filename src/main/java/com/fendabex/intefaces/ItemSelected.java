/*
 * Callback for passing a selected list, its position and a type string; implementers may skip
 * sendAction, whose default does nothing.
 */
package com.fendabex.intefaces;

import com.fendabex.model.IdNameSelectedModel;

import java.util.HashMap;
import java.util.List;

public interface ItemSelected {
    void sendData(List<IdNameSelectedModel> stringList, int position, String type);

    default void sendAction(List<HashMap<String,String>> value,int adapterPosition,String type,String action){}

}
