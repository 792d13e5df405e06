package com.fendabex;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * When a user scroll of the step strip comes to rest, records which step is the first fully
 * visible one.
 */
class SuperAnnuationScrollListener extends RecyclerView.OnScrollListener {

    private final SuperAnnuation activity;

    public SuperAnnuationScrollListener(SuperAnnuation activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                if (!activity.programaticallyScrolled) { // Only track the visible step after a scroll the user made
                    // This returns RecyclerView.NO_POSITION (-1) when no step is fully visible.
                    activity.currentVisibleItem = activity.linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    activity.handleWritingViewNavigationArrows(false);
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING: // The user moves the RecyclerView manually, so there is no programmatic scroll
                activity.programaticallyScrolled = false;
                break;
        }
    }
}
