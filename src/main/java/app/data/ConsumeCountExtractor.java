/*
 * Rx map step that unwraps the integer in a Data response's res field; Tips.consumeTips uses the
 * single stateless INSTANCE.
 */
package app.data;

import com.lanvarix.tinter.model.http.Data;

import io.reactivex.functions.Function;

public final class ConsumeCountExtractor implements Function<Data<Integer>, Integer> {
    public static final ConsumeCountExtractor INSTANCE = new ConsumeCountExtractor();

    private ConsumeCountExtractor() {
    }

    @Override
    public Integer apply(Data<Integer> o) {
        return o.res;
    }
}
