/*
 * Subclassing TypeToken keeps Data<Server> in the class signature, where Gson reads it at runtime.
 */
package app.data;

import com.google.gson.reflect.TypeToken;
import com.lanvarix.tinter.model.deploy.Server;
import com.lanvarix.tinter.model.http.Data;

public class ServerResponse extends TypeToken<Data<Server>> {

    public ServerResponse() {
    }
}
