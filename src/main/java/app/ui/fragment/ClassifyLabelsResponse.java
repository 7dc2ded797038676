/*
 * Subclassing TypeToken keeps Data<DataList<String>> available at runtime, so Gson can parse the
 * generic reply. The constructor ignores its fragment.
 */
package app.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.http.DataList;
import com.lanvarix.tinter.ui.fragment.ClassifyFragment;

/**
 * Reply type of ColorFill.getCategoryList: the category titles.
 */
public class ClassifyLabelsResponse extends TypeToken<Data<DataList<String>>> {

    public ClassifyLabelsResponse(ClassifyFragment fragment) {
    }
}
