// Stand-in for UpdatePlugin (org.lzh.framework.updatepluginlib): a small replacement written from the app's calls.
package org.lzh.framework.updatepluginlib.model;

public interface UpdateParser {

    Update parse(String response);
}
