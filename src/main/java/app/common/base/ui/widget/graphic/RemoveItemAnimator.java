/*
 * Default RecyclerView item animations, except that removals take a fixed 300 ms.
 */
package app.common.base.ui.widget.graphic;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the palette list; GraphicView times the next colour's selection against its
 * remove duration.
 */
public class RemoveItemAnimator extends DefaultItemAnimator {
    public RemoveItemAnimator() {
        setRemoveDuration(300);
    }
}
