/*
 * Rx map step that unwraps the Review in a Data response; DeployConfig.fetchReview uses its
 * stateless shared INSTANCE.
 */
package app.data;

import com.lanvarix.tinter.model.deploy.Review;
import com.lanvarix.tinter.model.http.Data;

import io.reactivex.functions.Function;

public final class ReviewExtractor implements Function<Data<Review>, Review> {
    public static final ReviewExtractor INSTANCE = new ReviewExtractor();

    private ReviewExtractor() {
    }

    @Override
    public Review apply(Data<Review> t) {
        return t.res;
    }
}
