/*
 * Subclassing keeps Data<Template> readable at runtime, so Gson can parse the publish reply.
 */
package app.ui.handlers;

import com.google.gson.reflect.TypeToken;

import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.material.Template;
import com.lanvarix.tinter.ui.activity.PublishActivity;

/**
 * Gson type token for Data<Template>. The activity argument is unused.
 */
public class PublishTemplateResponse extends TypeToken<Data<Template>> {
    public PublishTemplateResponse(PublishActivity activity) {
    }
}
