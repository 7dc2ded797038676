/*
 * Asks the backend for share data through the same Http request the unlock dialog uses, converts
 * the answer with Data.fromShare, and checks that the result is a valid image. The image file must
 * sit in the download folder and not be empty. blockingFirst makes the request synchronous, and
 * res is the Share carried by the parsed response.
 */
package com.lanvarix.tinter.model.socials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import app.dialog.UnlockShareDataResponse;
import app.net.http.Http;
import server.SketchServerRule;
import welmerio.util.WelmeRioUtils;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    @Rule public final SketchServerRule backend = new SketchServerRule();

    @Test
    public void serversShareTextBecomesAnImageInTheDownloadFolder() throws IOException {
        // The request the unlock dialog makes before it opens the share sheet.
        Share share = Http.apiRequest("ColorFill.getShareData").addStringParam("subjectId", "animals-4")
                .asyncResp(new UnlockShareDataResponse(null)).blockingFirst().res;

        Data data = Data.fromShare(share);

        assertTrue(data.valid());
        assertEquals(Data.TYPE_IMAGE, data.mType);
        assertEquals(share.shareTitle, data.mTitle);
        File image = new File(data.mData.getPath());
        assertEquals(WelmeRioUtils.getDownloadDir(), image.getParentFile());
        assertTrue(image.length() > 0);
    }
}
