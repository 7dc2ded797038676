/*
 * As a TypeToken subclass it keeps the full Data<DataList<Template>> type available to Gson. The
 * fragment given to the constructor is neither used nor stored.
 */
package app.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.http.DataList;
import com.lanvarix.tinter.model.material.Template;
import com.lanvarix.tinter.ui.fragment.ClassifyListFragment;

/**
 * Reply type of ColorFill.getList: one page of a category's templates.
 */
public class ClassifyListResponse extends TypeToken<Data<DataList<Template>>> {

    public ClassifyListResponse(ClassifyListFragment fragment) {
    }
}
