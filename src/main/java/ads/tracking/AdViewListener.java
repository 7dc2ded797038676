/*
 * Callbacks a native ad receives from its view: attach, detach, visible percent, impression and
 * click.
 */
package ads.tracking;

import android.view.View;

/**
 * What a native ad hears about the view showing it.
 */
public interface AdViewListener {
    void onViewAttached(View view);

    void onViewDetached(View view);

    int getViewabilityPercent();

    void onImpression();

    void onClick();
}
