// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib): a small replacement written from the app's calls.
package org.lzh.framework.updatepluginlib;

import org.lzh.framework.updatepluginlib.model.UpdateParser;

/**
 * Only stores the URL and parser in one shared instance; nothing here fetches or parses updates.
 */
public class UpdateConfig {

    private static final UpdateConfig CONFIG = new UpdateConfig();

    private volatile String url;
    private volatile UpdateParser parser;

    private UpdateConfig() {
    }

    public static UpdateConfig getConfig() {
        return CONFIG;
    }

    public UpdateConfig url(String url) {
        this.url = url;
        return this;
    }

    public UpdateConfig jsonParser(UpdateParser parser) {
        this.parser = parser;
        return this;
    }

    String getUrl() {
        return url;
    }

    UpdateParser getParser() {
        return parser;
    }
}
