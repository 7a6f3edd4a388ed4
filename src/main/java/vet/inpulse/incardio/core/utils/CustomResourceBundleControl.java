/*
 * Lets ResourceBundle.getBundle read .properties files in the character set given to the
 * constructor, by overriding newBundle to decode the resource through an InputStreamReader.
 */
package vet.inpulse.incardio.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class CustomResourceBundleControl extends ResourceBundle.Control {

    /**
     * Charset name handed to InputStreamReader; an unknown name raises
     * UnsupportedEncodingException, an IOException, out of newBundle.
     */
    private final String _charset;

    public CustomResourceBundleControl(final String pCharset) {
        this._charset = pCharset;
    }

    @Override
    public ResourceBundle newBundle(final String baseName,
                                    final Locale locale,
                                    final String format,
                                    final ClassLoader loader,
                                    final boolean reload)
            throws IllegalAccessException, InstantiationException, IOException {

        // Base i18n.messages with locale pt_BR becomes i18n/messages_pt_BR.properties. The format
        // argument is ignored, so only properties files are tried.
        final String bundleName = toBundleName(baseName, locale);
        final String resourceName = toResourceName(bundleName, "properties");

        ResourceBundle result = null;

        InputStream stream = null;
        // Caching is turned off on reload so an edited file is read fresh rather than from a
        // cached URL entry.
        if (reload) {
            final URL url = loader.getResource(resourceName);
            if (url != null) {
                final URLConnection connection = url.openConnection();
                if (connection != null) {
                    connection.setUseCaches(false);
                    stream = connection.getInputStream();
                }
            }
        } else {
            stream = loader.getResourceAsStream(resourceName);
        }

        if (stream != null) {
            try {
                result = new PropertyResourceBundle(new InputStreamReader(stream, _charset));
            } finally {
                stream.close();
            }
        }

        // A null result tells ResourceBundle that no bundle exists for this locale, so lookup
        // moves on to the fallback candidates.
        return result;
    }

}
