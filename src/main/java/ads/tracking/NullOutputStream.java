/*
 * Output stream that discards every byte written to it.
 */
package ads.tracking;

import java.io.OutputStream;

public final class NullOutputStream extends OutputStream {
    @Override
    public void write(final int b) {
    }
}
