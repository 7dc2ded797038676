/*
 * Subclassing TypeToken keeps Data<Review> in the class signature, where Gson reads it at runtime.
 */
package app.data;

import com.google.gson.reflect.TypeToken;
import com.lanvarix.tinter.model.deploy.Review;
import com.lanvarix.tinter.model.http.Data;

public class ReviewResponse extends TypeToken<Data<Review>> {

    public ReviewResponse() {
    }
}
