/*
 * Gson TypeToken for Data<DataList<String>> on the activity side; the activity argument is
 * ignored.
 */
package app.ui.handlers;

import com.google.gson.reflect.TypeToken;

import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.http.DataList;
import com.lanvarix.tinter.ui.activity.ClassifyActivity;

public class ClassifyLabelsResponse extends TypeToken<Data<DataList<String>>> {

    public ClassifyLabelsResponse(ClassifyActivity activity) {
    }
}
