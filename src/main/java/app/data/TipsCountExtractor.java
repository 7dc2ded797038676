/*
 * Rx map step that unwraps the integer tips count in a Data response; Tips.fetchTips uses its
 * stateless shared INSTANCE.
 */
package app.data;

import com.lanvarix.tinter.model.http.Data;

import io.reactivex.functions.Function;

public final class TipsCountExtractor implements Function<Data<Integer>, Integer> {
    public static final TipsCountExtractor INSTANCE = new TipsCountExtractor();

    private TipsCountExtractor() {
    }

    @Override
    public Integer apply(Data<Integer> t) {
        return t.res;
    }
}
