package ads.tracking;

import androidx.core.content.FileProvider;

/**
 * The provider of the "youdaosdk" authority that {@link AppDownloader} hands downloaded apps to the installer under;
 * a class of its own because the manifest can declare one provider class only once.
 */
public class DownloadFileProvider extends FileProvider {
}
