/*
 * Callbacks for moving to the first or last item, or up or down.
 */
package net.valvizo.preload.ui.widget;

public interface BookPageMoveListener {

    void onMoveFirst();

    void onMoveLast();

    void onMoveUp();

    void onMoveDown();

}
