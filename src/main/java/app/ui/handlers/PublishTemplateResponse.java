package app.ui.handlers;

import com.google.gson.reflect.TypeToken;

import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.material.Template;
import com.lanvarix.tinter.ui.activity.PublishActivity;

/**
 * Subclass of a_2 parameterized with Data<Template>; it adds no behavior of its own.
 */
public class PublishTemplateResponse extends TypeToken<Data<Template>> {
    public PublishTemplateResponse(PublishActivity activity) {
    }
}
