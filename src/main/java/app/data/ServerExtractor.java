/*
 * Rx map step that unwraps the Server in a Data response; DeployConfig.fetchServer uses its
 * stateless shared INSTANCE.
 */
package app.data;

import com.lanvarix.tinter.model.deploy.Server;
import com.lanvarix.tinter.model.http.Data;

import io.reactivex.functions.Function;

public final class ServerExtractor implements Function<Data<Server>, Server> {
    public static final ServerExtractor INSTANCE = new ServerExtractor();

    private ServerExtractor() {
    }

    @Override
    public Server apply(Data<Server> t) {
        return t.res;
    }
}
