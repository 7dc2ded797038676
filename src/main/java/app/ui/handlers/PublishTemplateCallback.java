package app.ui.handlers;

import c.h.b.c.a_2;

import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.material.Template;
import com.lanvarix.tinter.ui.activity.PublishActivity;

/**
 * Subclass of a_2 parameterized with Data<Template>; it adds no behavior of its own.
 */
public class PublishTemplateCallback extends a_2<Data<Template>> {
    public PublishTemplateCallback(PublishActivity activity) {
    }
}
