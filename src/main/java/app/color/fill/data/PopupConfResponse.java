package app.color.fill.data;

import com.google.gson.reflect.TypeToken;
import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.promotion.PopupConf;

/**
 * Reply type of ColorFill.getPopupConfV3.
 */
public class PopupConfResponse extends TypeToken<Data<PopupConf>> {
}
