/*
 * Rx map step that returns the PopupConf held in a Data response's res field, using one shared
 * INSTANCE since it keeps no state.
 */
package app.data;

import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.promotion.PopupConf;

import io.reactivex.functions.Function;

public final class PopupConfExtractor implements Function<Data<PopupConf>, PopupConf> {
    public static final PopupConfExtractor INSTANCE = new PopupConfExtractor();

    private PopupConfExtractor() {
    }

    @Override
    public PopupConf apply(Data<PopupConf> t) {
        return t.res;
    }
}
