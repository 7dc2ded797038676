/*
 * A TypeToken subclass, so Gson keeps the generic type Data<HomePager>. The constructor drops its
 * fragment.
 */
package app.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.lanvarix.tinter.model.http.Data;
import com.lanvarix.tinter.model.material.HomePager;
import com.lanvarix.tinter.ui.fragment.HomeFragment;

/**
 * Reply type of ColorFill.getHomePage.
 */
public class HomePageResponse extends TypeToken<Data<HomePager>> {

    public HomePageResponse(HomeFragment fragment) {
    }
}
