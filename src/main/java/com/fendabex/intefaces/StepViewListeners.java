/*
 * Callback pair for a step view: one reports a position, the other passes the step list with two
 * indices.
 */
package com.fendabex.intefaces;

import com.fendabex.model.StepViewModel;

import java.util.List;

public interface StepViewListeners {
    void updatePosition(int position);

    void stateChange(List<StepViewModel> stepViewModels, int adapterPosition, int position);
}
